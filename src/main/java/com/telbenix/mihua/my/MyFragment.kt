/*
 * Shows the account tab, and every view access goes through the binding inflated in onCreateView
 * with non-null assertions, so listeners, refreshes and resumes must only run while the view
 * exists. refreshUserInfo rebuilds the avatar, name, VIP expiry and picture-in-picture toggle from
 * login and VIP state. It runs on view creation, on each resume and whenever a MyEmptyHolder event
 * arrives. Clicks open activities by explicit intent or by ARouter path, and actions that need an
 * account send guests to the login route first. EventBus registration in onViewCreated is undone
 * in onDestroyView.
 */
package com.telbenix.mihua.my

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.App
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.databinding.FragmentMeBinding
import com.telbenix.mihua.download.DownloadDetailActivity
import com.telbenix.mihua.history.HistoryActivity
import com.telbenix.mihua.util.ActivityHelper
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.VipUtils
import com.telbenix.mihua.widget.LoadingProgress
import com.bumptech.glide.Glide
import com.vallelor.library.settings.SettingsManager
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment(), View.OnClickListener {

    // Repeated entries weight the random pick towards some tips
    private val loveTips: List<String> by lazy {
        // The list has 18 entries: tips 1, 5 and 6 appear three times each, a 3 in 18 chance
        // apiece; tips 3, 4 and 7 appear twice; tips 2, 8 and 9 appear once. The strings are
        // resolved on first use, not when the fragment is constructed.
        arrayListOf(
            DeviceUtils.getStringRes(R.string.love_tips1),
            DeviceUtils.getStringRes(R.string.love_tips1),
            DeviceUtils.getStringRes(R.string.love_tips1),

            DeviceUtils.getStringRes(R.string.love_tips2),

            DeviceUtils.getStringRes(R.string.love_tips3),
            DeviceUtils.getStringRes(R.string.love_tips3),

            DeviceUtils.getStringRes(R.string.love_tips4),
            DeviceUtils.getStringRes(R.string.love_tips4),

            DeviceUtils.getStringRes(R.string.love_tips5),
            DeviceUtils.getStringRes(R.string.love_tips5),
            DeviceUtils.getStringRes(R.string.love_tips5),

            DeviceUtils.getStringRes(R.string.love_tips6),
            DeviceUtils.getStringRes(R.string.love_tips6),
            DeviceUtils.getStringRes(R.string.love_tips6),

            DeviceUtils.getStringRes(R.string.love_tips7),
            DeviceUtils.getStringRes(R.string.love_tips7),
            DeviceUtils.getStringRes(R.string.love_tips8),
            DeviceUtils.getStringRes(R.string.love_tips9)
        )
    }


    /**
     * Writes the download-type box straight into the net-play setting with no login or VIP check.
     * Because onResume sets the box from that same setting, any callback it triggers writes back
     * the value just read.
     */
    private object DownloadTypeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            SettingsManager.getInstance().setNetPlay(isChecked)
        }
    }

    private var binding: FragmentMeBinding? = null

    private var viewCache: HashMap<Int, View>? = null

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun getLoadingProgress(): LoadingProgress? {
        return null
    }

    companion object {
        fun newInstance(): MyFragment {
            return MyFragment()
        }

        fun create(): MyFragment = newInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {

       // attachToParent is false because the fragment framework attaches the returned root itself.
       binding=FragmentMeBinding.inflate(inflater,container,false)


        return binding?.root
    }

    /**
     * Every binding!! here assumes onCreateView has already inflated the layout.
     */
    override fun initListener() {
        super.initListener()
        binding!!.historyRl.setOnClickListener(this)
        binding!!.settingIv.setOnClickListener(this)
        binding!!.downloadRl.setOnClickListener(this)
        binding!!.feedbackRl.setOnClickListener(this)
        binding!!.updateAppRl.setOnClickListener(this)
        binding!!.searchIv.setOnClickListener(this)
        binding!!.storeRl.setOnClickListener(this)
        binding!!.loginLl.setOnClickListener(this)
        binding!!.payMoneyTv.setOnClickListener(this)
        binding!!.accountIv.setOnClickListener(this)
        binding!!.mmRl.setOnClickListener(this)
        binding!!.downloadTypeCb.setOnCheckedChangeListener(DownloadTypeListener)
        // Non-VIP users cannot keep the box checked: a check is undone and the membership dialog
        // is shown. The undo re-enters this listener with false, which changes nothing. For VIP
        // users every change is saved to AppPrefs, including the one refreshUserInfo makes when it
        // sets the box.
        binding!!.ppCb.setOnCheckedChangeListener { _, isChecked ->
            if (!VipUtils.isVipActive()) {
                if (isChecked) {
                    // Only members may turn this on: undo the check and offer membership
                    if (binding!!.ppCb.isChecked) {
                        binding!!.ppCb.isChecked = false
                    }
                    showVipDialog()
                }
            } else {
                AppPrefs.getInstance().isPpModel = isChecked
            }
        }
    }


    /**
     * Dispatches on view id. History and download open activities by explicit intent; the other
     * ids go through ARouter paths or the helpers below. Ids without a branch are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.history_rl -> {
                Intent().apply {
                    setClass(requireActivity(), HistoryActivity::class.java)
                    startActivity(this)
                }
            }

            R.id.download_rl -> {
                Intent().apply {
                    setClass(requireActivity(), DownloadDetailActivity::class.java)
                    startActivity(this)
                }
            }
            // The feedback row and the update row (through rateApp) both open the market listing
            // for this app's own package.
            R.id.feedback_rl -> {
                DeviceUtils.openMarket(activity,App.getInstance().packageName)
            }
            R.id.setting_iv -> {
                ARouter.getInstance().build("/activity/setting").navigation()
            }
            R.id.update_app_rl -> {
                rateApp()
            }

            R.id.search_iv -> {
                ARouter.getInstance().build("/activity/search").navigation()
            }

            R.id.store_rl -> {
                ARouter.getInstance().build("/activity/love").navigation()
            }
            R.id.pay_money_tv -> {
                onPayClick()
            }

            R.id.mm_rl -> {
                onMemberClick()
            }

            // Three-way branch: guests go to login, VIP users get a random tip, and other
            // logged-in users get a fixed toast. Random.nextInt(18) yields 0 to 17, so the index
            // is always in range; the catch only prints the trace if showing the toast fails.
            R.id.account_iv -> {
                if (!VipUtils.hasLoginInfo()) {
                    ARouter.getInstance().build("/activity/login").navigation()
                } else {
                    if (VipUtils.isVipActive()) {
                        try {
                            ToastUtils.show(loveTips.get(Random.nextInt(loveTips.size)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtils.show("我饿了,想吃会员")
                    }
                }
            }

            // Same branching as account_iv, line for line.
            R.id.login_ll -> {
                if (!VipUtils.hasLoginInfo()) {
                    ARouter.getInstance().build("/activity/login").navigation()
                } else {
                    if (VipUtils.isVipActive()) {
                        try {
                            ToastUtils.show(loveTips.get(Random.nextInt(loveTips.size)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtils.show("我饿了,想吃会员")
                    }
                }
            }
        }
    }


    /**
     * Unregistering here stops MyEmptyHolder events from reaching refreshUserInfo once the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        clearCache()
    }

    /**
     * The handler is selected by the MyEmptyHolder parameter type alone. MAIN mode delivers the
     * event on the UI thread whatever thread posted it, and the view updates in refreshUserInfo
     * need that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(emptyHolder: MyEmptyHolder) {
        refreshUserInfo()
    }

    /**
     * Re-reads the net-play setting and the login state on every return, so changes made
     * elsewhere, such as logging out in SettingsActivity, show up here.
     */
    override fun onResume() {
        super.onResume()

        binding!!.downloadTypeCb.apply {
            isChecked = SettingsManager.getInstance().isNetPlay
        }
        refreshUserInfo()
    }


    private fun updateVersionText() {
        binding!!.versionTv.text = DeviceUtils.getVersionName(App.getInstance())
    }


    /**
     * Logged-in users reach the VIP purchase dialog through openVipPage; guests are sent to login.
     */
    private fun onPayClick() {
        if (VipUtils.hasLoginInfo()) {
            openVipPage()
        } else {
            ARouter.getInstance().build("/activity/login").navigation()
        }
    }

    private fun openVipPage() {
        if (VipUtils.hasLoginInfo()) {
            // The dialog is shown only when the host is alive and is a BaseActivity; otherwise the
            // click does nothing. The null check comes first so requireActivity cannot throw.
            if (null != activity && !requireActivity().isFinishing && !requireActivity().isDestroyed && activity is BaseActivity) {
                (activity as BaseActivity).showGoogleDialog()
            }
        } else {
            ARouter.getInstance().build("/activity/login").navigation()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the panel as soon as the view exists; onResume refreshes it again afterwards.
        refreshUserInfo()

        // A long press on the avatar copies the e-mail; see LongClickListener.
        binding!!.accountIv.setOnLongClickListener(LongClickListener())
        updateVersionText()
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this)
    }


    private fun rateApp() {

        DeviceUtils.openMarket(activity,App.getInstance().packageName)
    }

    private fun showVipDialog() {
        // The dialog is built on the host activity, so nothing is shown once that activity is
        // gone.
        if (!isActivityAlive()) {
            return
        }
        com.gsh.dialoglibrary.ChoiceDialog(
            activity,
            DeviceUtils.getStringRes(R.string.dialog_title),
            DeviceUtils.getStringRes(R.string.p_in_p_tips),
            DeviceUtils.getStringRes(R.string.get_vip_c),
            DeviceUtils.getStringRes(R.string.search_cancel),
            object : com.gsh.dialoglibrary.ChoiceDialog.OnClickListener {
                // onPositive() routes through onPayClick to login or the VIP dialog. onNegative() does nothing.
                override fun onPositive() {
                    onPayClick()
                }

                override fun onNegative() {
                }
            }
        ).show()
    }

    private fun onMemberClick() {
        // Opens the pay sheet through ActivityHelper only while the host activity is alive.
        if (isActivityAlive().not()) return
        showPaySheet()
    }

    private fun isActivityAlive(): Boolean {
        // activity is checked first, so requireActivity, which throws when the fragment is
        // detached, is only reached when a host exists.
        return activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed
    }

    private inner class LongClickListener : View.OnLongClickListener {
        /**
         * Returns true in both cases, so the long press is always consumed and no click on the
         * avatar follows it; guests get no action.
         */
        override fun onLongClick(v: View): Boolean {
            if (!VipUtils.hasLoginInfo()) {
                return true
            }
            copyEmail()
            return true
        }
    }

    private fun refreshUserInfo() {
        // The toggle keeps its saved value only for VIP users and is forced off for everyone else;
        // setting it here fires the ppCb listener.
        binding!!.ppCb.isChecked = if (VipUtils.isVipActive()) {
            AppPrefs.getInstance().isPpModel
        } else {
            false
        }

        // Three states: logged in with an unexpired VIP time, logged in without one, and guest.
        // Each state sets the avatar, the name text and its size, the badge, the expiry line and
        // the pay button label.
        if (VipUtils.hasLoginInfo()) {
            val vipTime: Long = AppPrefs.getInstance().vipTime
            val displayName = getDisplayName()
            // vipTime is in seconds and is compared with the clock converted to seconds. With
            // vipTime 1000 and a clock of 999500 ms (999 s), VIP is shown; at 1000500 ms (1000 s)
            // it is not. This branch reads the stored time, not VipUtils.isVipActive.
            if (vipTime > (System.currentTimeMillis() / 1000)) {
                Glide.with(context!!).load(R.mipmap.user_login2).into(binding!!.accountIv)
                binding!!.userEmailTv.text = String.format(
                    DeviceUtils.getStringRes(R.string.vip_user_space),
                    displayName
                )
                binding!!.userEmailTv.textSize = 13f
                binding!!.payMoneyTv.visibility = View.VISIBLE
                binding!!.vipIv.visibility = View.VISIBLE
                binding!!.payMoneyTv.text = DeviceUtils.getStringRes(R.string.continue_pay)

                binding!!.freeTimeTv.visibility = View.VISIBLE
                binding!!.freeTimeTv.text = String.format(
                    DeviceUtils.getStringRes(R.string.vip_time),
                    DeviceUtils.formatDate(vipTime * 1000L)
                )
            } else {
                Glide.with(context!!).load(R.mipmap.user_login).into(binding!!.accountIv)
                binding!!.freeTimeTv.visibility = View.GONE
                binding!!.userEmailTv.textSize = 13f
                binding!!.vipIv.visibility = View.GONE
                binding!!.userEmailTv.text = displayName
                binding!!.payMoneyTv.visibility = View.VISIBLE
                binding!!.payMoneyTv.text = DeviceUtils.getStringRes(R.string.get_vip)
            }
        } else {

            binding!!.vipIv.visibility = View.GONE
            binding!!.freeTimeTv.visibility = View.GONE
            Glide.with(context!!).load(R.mipmap.account).into(binding!!.accountIv)
            binding!!.userEmailTv.text = DeviceUtils.getStringRes(R.string.login_go)
            // Guests see the login prompt at 17sp, while both logged-in states use 13sp.
            binding!!.userEmailTv.textSize = 17f
            binding!!.payMoneyTv.visibility = View.VISIBLE
            binding!!.payMoneyTv.text = DeviceUtils.getStringRes(R.string.get_vip)
        }
    }

    private fun showPaySheet() {

        ActivityHelper.show(requireActivity(),null)
    }

    private fun copyEmail() {
        // Copies the stored e-mail, not the nickname that the panel may show, and confirms with a
        // toast.
        val systemService = App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)
        (systemService as ClipboardManager).text = AppPrefs.getInstance().email
        ToastUtils.show(DeviceUtils.getStringRes(R.string.email_already_ok))
    }

    // Prefers the nickname over the e-mail, cut to 30 characters
    private fun getDisplayName(): String? {
        // An empty or null nick falls back to the e-mail, which must then be non-null or the !!
        // throws. A 35-character nick returns its first 30 characters, a nick of "ann" returns
        // "ann", and with no nick a 12-character e-mail is returned unchanged.
        var name = AppPrefs.getInstance().email
        val nick = AppPrefs.getInstance().nick
        if (TextUtils.isEmpty(nick)) {
            if (name!!.length > 30) {
                name = name.substring(0, 30)
            }
        } else if (nick!!.length > 30) {
            name = nick.substring(0, 30)
        } else {
            name = nick
        }
        return name
    }

}
