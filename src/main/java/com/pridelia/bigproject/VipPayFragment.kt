/*
 * Shows a centered dialog where the user buys a VIP activation code through Alipay and then
 * redeems it. When the view is created, the price line is built from the configured multiplier at
 * the position passed in the arguments. The three clickable views redeem an entered code, copy a
 * contact string, or copy a payee account and open Alipay. Redemption runs as a chain: a LeanCloud
 * query on the Vip class finds the code, the new expiry is saved on the user's Login object,
 * cached locally and broadcast as a VipEvent, and then the code object is deleted. The loading
 * view serves as the busy flag for that chain.
 */
package com.pridelia.bigproject

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.ClipboardManager
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.leancloud.AVObject
import cn.leancloud.AVQuery
import com.telbenix.mihua.App
import com.pridelia.bigproject.event.VipEvent
import com.pridelia.bigproject.util.AlipayChecker
import com.pridelia.bigproject.util.AppMarketOpener
import com.pridelia.bigproject.util.CleanPrefs
import com.pridelia.bigproject.util.PayUtils
import com.pridelia.bigproject.util.ToastUtil
import com.telbenix.mihua.widget.LoadingProgress
import com.mu.lan.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class VipPayFragment : DialogFragment(), View.OnClickListener {

    companion object {

        /**
         * The position is stored in the arguments bundle, so it survives when the system
         * re-creates the fragment. onCreateView reads it back and falls back to 1.
         */
        fun newInstance(payPosition: Int): VipPayFragment {
            val fragment = VipPayFragment()
            val args = Bundle()
            args.putInt("key_pay_position", payPosition)
            fragment.arguments = args
            return fragment
        }

    }

    private lateinit var rootView: View
    private var payPosition: Int = 1
    private var cancelable: Boolean = true
    /**
     * This flag is flipped on every poll tick and picks which of the two toasts the next tick
     * shows.
     */
    private var alipayCopied: Boolean = false
    private var pollCount = 0
    private var pollDisposable: Disposable? = null
    /**
     * Keeps the formatted price so the poll toasts in openAlipay can repeat it after onCreateView
     * has run.
     */
    private var priceText = "7"


    /**
     * Subscriber for deleteVipCode; its emitted value carries nothing the dialog needs.
     */
    private object IgnoreResultConsumer : Consumer<Int> {
        override fun accept(integer: Int) {
        }
    }

    /** Errors of the follow-up activation code deletion are ignored. */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The click listeners are wired here, so rootView must be inflated before any onClick can
        // run.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_please1, container, false)
        rootView.findViewById<View>(R.id.input_code_tv).setOnClickListener(this)
        rootView.findViewById<View>(R.id.click_wx_tv).setOnClickListener(this)
        rootView.findViewById<View>(R.id.to_buy_tv).setOnClickListener(this)

        val position = arguments?.getInt("key_pay_position", 1) ?: 1
        payPosition = position
        //价格 = 7 × 配置的倍数，缺省倍数为 1
        val tempPrices = PayUtils.parsePayPrices()
        var multiplier = "1"
        if (tempPrices != null && tempPrices.isNotEmpty()) {
            // A position at or beyond the list size falls back to "1". For example, a list of
            // three entries with position 3 uses "1".
            multiplier = if (payPosition < tempPrices.size) {
                tempPrices[payPosition]
            } else {
                "1"
            }
        }

        // A multiplier of "1.5" gives 10.5 and shows "10.5". A non-numeric value makes toFloat
        // throw, and the text becomes "7".
        priceText = try {
            String.format("%.1f", multiplier.toFloat() * 7)
        } catch (e: Exception) {
            e.printStackTrace()
            "7"
        }
        val text = "使用支付宝购买激活码,您需点击「<strong><font color=\"#000000\" st>购买激活码</font></strong>」按钮跳转到支付宝，并转账支付${priceText}元"
        val priceTv = rootView.findViewById<TextView>(R.id.zfb_top_tv)
        // fromHtml turns the strong and font tags into styled spans instead of showing them as raw
        // text.
        priceTv.text = Html.fromHtml(text)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(false)
            val displayMetrics = DisplayMetrics()
            val activity = activity!!
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val window = dialog.window
            if (window != null) {
                window.setDimAmount(0.8f)
                window.setGravity(Gravity.CENTER)
                // The dialog takes 88% of the screen width, so a 1080 px wide screen gives 950 px.
                window.setLayout((displayMetrics.widthPixels * 0.88f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.input_code_tv -> {
                // While the loader is showing, a query or save is still running, so a second tap
                // is ignored.
                val isLoading = rootView.findViewById<LoadingProgress>(R.id.loadingView).isShowing()
                if (isLoading) return
                submitActivationCode()
            }

            R.id.click_wx_tv -> copyWxNumber()
            R.id.to_buy_tv -> openAlipay()

        }
    }

    private fun submitActivationCode() {
        val pwdEditText = rootView.findViewById<EditText>(R.id.pwd_code_et)
        val pwdStr = pwdEditText.text.toString().trim()
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtil.show("激活码不能为空")
            return
        }
        rootView.findViewById<LoadingProgress>(R.id.loadingView).show()
        // This query runs asynchronously. Each callback path (empty result, error, save result)
        // must hide the loader itself.
        AVQuery<AVObject>("Vip").whereEqualTo("code", pwdStr)
            .findInBackground()
            .subscribe(object : Consumer<MutableList<AVObject>> {
                override fun accept(avObjects: MutableList<AVObject>?) {
                    if (avObjects == null || avObjects.isEmpty()) {
                        rootView.findViewById<LoadingProgress>(R.id.loadingView).hide()
                        ToastUtil.show("激活码错误1")
                        return
                    }

                    // Only the first matching Vip object is used, even if the code matches more
                    // than one.
                    val avVip = avObjects[0]
                    val month = avVip.getInt("month")
                    // Each month counts as 31 days, so month 1 gives 2,678,400,000 ms. The toLong
                    // comes before the multiplication because that product already exceeds Int
                    // range for a single month.
                    val inputTime = month.toLong() * 31 * 24 * 60 * 60 * 1000
                    // The cached vipTime is in seconds, so it is scaled to ms. The result is the
                    // remaining time, which is zero or negative when the VIP has expired or was
                    // never set.
                    val oldTime = CleanPrefs.getInstanceLazy().vipTime * 1000 - System.currentTimeMillis()

                    // With 10 days still remaining and month 1, the new expiry is now plus 41
                    // days. With an expired or unset VIP, it is now plus 31 days.
                    var finalTime: Long = if (oldTime > 0) {
                        //已经激活过,加上时间就行了
                        inputTime + oldTime + System.currentTimeMillis()
                    } else {
                        //没有激活过 加当前时间
                        inputTime + System.currentTimeMillis()
                    }

                    // The expiry is converted back to seconds, the same unit that
                    // CleanPrefs.vipTime holds and that saveVipTime writes to the server.
                    val vipTimeSecond = finalTime / 1000
                    val objectId = avVip.objectId
                    saveVipTime(vipTimeSecond, objectId)
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    rootView.findViewById<LoadingProgress>(R.id.loadingView).hide()
                    ToastUtil.show("网络异常,请重试")
                }
            })
    }

    private fun saveVipTime(vipTime: Long, objectId: String) {
            val loginId = CleanPrefs.getInstanceLazy().loginId
        // The loader was shown by submitActivationCode, so each early return must hide it.
        if (TextUtils.isEmpty(loginId)) {
            rootView.findViewById<LoadingProgress>(R.id.loadingView).hide()
            ToastUtil.show("请先登录后再激活!")
            return
        }
        // This references the existing Login row by id, so only the vipTime field is sent in the
        // save.
        val instance = AVObject.createWithoutData("Login", loginId)
        instance.put("vipTime", vipTime)
        instance.saveInBackground().subscribe(object : Consumer<AVObject> {
            override fun accept(avObject: AVObject?) {
                rootView.findViewById<LoadingProgress>(R.id.loadingView).hide()
                // The local cache changes only after the server save succeeds, so a failed save
                // leaves the old expiry in place.
                CleanPrefs.getInstanceLazy().vipTime = vipTime
                ToastUtil.show(getString(R.string.pay_success))
                org.greenrobot.eventbus.EventBus.getDefault().post(VipEvent())
                //激活成功后删除激活码
                deleteVipCode(objectId)
                // dismiss runs right after the delete starts. The deletion completes on its own,
                // and its result is ignored.
                dismiss()
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable?) {
                rootView.findViewById<LoadingProgress>(R.id.loadingView).hide()
                // A failed save keeps the already computed expiry and object id, so a retry does
                // not query the code again or recompute the time.
                showRetryDialog(vipTime, objectId)
            }
        })
    }

    private fun showRetryDialog(vipTime: Long, objectId: String) {
        // PromptDialog needs a live activity. Without one, the retry is dropped and the loader
        // stays hidden.
        if (isActivityAlive()) {
            val top = AppMarketOpener.getString(R.string.dialog_title)
            val content = "网络异常,请刷新支付结果"
            val done = AppMarketOpener.getString(R.string.confirm)
            com.gsh.dialoglibrary.PromptDialog(activity, top, content, done, null, object : com.gsh.dialoglibrary.PromptDialog.OnClickListener {
                // Both buttons resubmit the same values, so each further failure opens this dialog
                // again.
                override fun onPositive() {
                    saveVipTime(vipTime, objectId)
                }

                override fun onNegative() {
                    saveVipTime(vipTime, objectId)
                }
            }).show()
        }
    }

    private fun copyWxNumber() {
        val cm = App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setText(getString(R.string.wx_num))

        ToastUtil.show("积目目自动滑微信号demo_wx_account已经复制到您的粘贴板")
    }

    private fun deleteVipCode(code: String) {
        // delete runs synchronously inside create on the io scheduler. Its parameter receives the
        // Vip object id, not the code text.
        Observable.create<Int> {
            if (!TextUtils.isEmpty(code)) AVObject.createWithoutData("Vip", code)
                .delete()
            // One value is emitted after the delete to signal completion. An error thrown by
            // delete goes to IgnoreErrorConsumer instead.
            if (!it.isDisposed) it.onNext(1)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
            IgnoreResultConsumer,
            IgnoreErrorConsumer
        )
    }

    private fun openAlipay() {
        // Disposing and resetting here makes a repeated tap restart the reminder sequence rather
        // than run two in parallel.
        pollDisposable?.dispose()
        pollCount = 0
        alipayCopied = false
        val cm = App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setText("payee@mail.example")

        // The reminders are scheduled only when Alipay actually opened; otherwise the user only
        // gets a hint to open it manually.
        if (AlipayChecker.openAlipay(context)) {
            ToastUtil.showLong("积目目自动滑支付宝账号payee@mail.example已经复制到您的粘贴板")
            // 每 2 秒轮流提示账号和转账说明，共 3 次
            pollDisposable = Flowable.interval(2L, 2L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        // Ticks fire at 2, 4 and 6 s and show the transfer text, then the account,
                        // then the transfer text again. At 8 s pollCount is 3, so the subscription
                        // disposes itself.
                        if (pollCount >= 3) {
                            pollDisposable?.dispose()
                            return
                        }
                        if (alipayCopied) {
                            ToastUtil.showLong("积目目自动滑支付宝账号payee@mail.example已经复制到您的粘贴板")
                        } else {
                            ToastUtil.showLong("请给积目目自动滑转账$priceText，积目目自动滑很快会通过支付宝给您发送激活码")
                        }
                        pollCount++
                        alipayCopied = !alipayCopied
                    }
                })
        } else {
            ToastUtil.show("未能打开支付宝，请手动打开")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending reminder ticks so they do not fire toasts after the dialog is gone.
        pollDisposable?.dispose()
    }

    private fun isActivityAlive(): Boolean {
        val activity = getActivity()
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

}
