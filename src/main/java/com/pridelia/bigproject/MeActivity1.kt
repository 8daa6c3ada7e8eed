/*
 * Shows the account screen: the login state, the membership state and a pay or login button, all
 * read from CleanPrefs and PayUtils.isLoggedIn. refreshLoginState redraws the screen. It runs in
 * onCreate, in onResume, after logout, and when a VipEvent arrives. onCreate registers the
 * activity on the default EventBus and onDestroy unregisters it, so the two subscriber methods
 * only receive events while the activity exists. A LoginSuccessEvent closes the screen instead of
 * redrawing it. Every click goes through onClick, which hands off to login, the pay dialog or the
 * market rating page.
 */
package com.pridelia.bigproject

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telbenix.mihua.login.LoginActivity
import com.telbenix.mihua.login.LoginSuccessEvent
import com.bumptech.glide.Glide
import com.pridelia.bigproject.base.BaseActivity1
import com.pridelia.bigproject.event.VipEvent
import com.pridelia.bigproject.util.AppMarketOpener
import com.pridelia.bigproject.util.AppUtils
import com.pridelia.bigproject.util.CleanPrefs
import com.pridelia.bigproject.util.PayUtils
import com.pridelia.bigproject.util.ToastUtil
import com.mu.lan.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeActivity1 : BaseActivity1(), View.OnClickListener {

    private var versionView: TextView? = null

    /**
     * There are three cases: logged in with vipTime still in the future, logged in without a
     * current membership, and logged out. Each branch sets visibility and text itself, so calling
     * this again after the state changes leaves no stale views from the previous state.
     */
    private fun refreshLoginState() {
        val cleanPrefs = CleanPrefs.instance
        var email = cleanPrefs.email
        if (PayUtils.isLoggedIn) {
            findViewById<TextView>(R.id.logout_tv).visibility = View.VISIBLE
            val vipTime = cleanPrefs.vipTime
            // The displayed email is cut to its first 30 characters, so a 42-character address
            // shows only 30 characters.
            if (email!!.length > 30) {
                email = email.substring(0, 30)
            }
            if (vipTime > System.currentTimeMillis() / 1000) {
                findViewById<TextView>(R.id.login_tv).visibility = View.GONE
                findViewById<TextView>(R.id.free_time_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.user_email_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.pay_money_tv).visibility = View.VISIBLE
                Glide.with(this).load(R.mipmap.user_login2).into(findViewById<ImageView>(R.id.account_iv))
                findViewById<TextView>(R.id.user_email_tv).text = "会员 $email"
                findViewById<TextView>(R.id.pay_money_tv).text = "续费"
                val freeTimeView = findViewById<TextView>(R.id.free_time_tv)
                freeTimeView.text = "有效期限: " + AppUtils.formatDate(vipTime * 1000)
            } else {
                findViewById<TextView>(R.id.login_tv).visibility = View.GONE
                findViewById<TextView>(R.id.user_email_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.free_time_tv).visibility = View.GONE
                Glide.with(this).load(R.mipmap.logo).into(findViewById<ImageView>(R.id.account_iv))
                findViewById<TextView>(R.id.user_email_tv).text = email
                // When showPay is 0 the pay button is hidden. Any other value shows it with the
                // open-membership label.
                if (cleanPrefs.showPay == 0) {
                    findViewById<TextView>(R.id.pay_money_tv).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.pay_money_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.pay_money_tv).text = "开通会员"
                }
            }
        } else {
            findViewById<TextView>(R.id.login_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.free_time_tv).visibility = View.GONE
            findViewById<TextView>(R.id.user_email_tv).visibility = View.GONE
            findViewById<TextView>(R.id.pay_money_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.logout_tv).visibility = View.GONE
            Glide.with(this).load(R.drawable.account).into(findViewById<ImageView>(R.id.account_iv))
            findViewById<TextView>(R.id.user_email_tv).text = "点击登录"
            if (cleanPrefs.showPay == 0) {
                findViewById<TextView>(R.id.pay_money_tv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.pay_money_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.pay_money_tv).text = "开通会员"
            }
        }
    }

    /**
     * Logged-in users get the pay dialog. Everyone else is sent to login first.
     */
    private fun payOrLogin() {
        if (PayUtils.isLoggedIn) {
            showPayDialog()
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * First tries a market: URI for this package. If no installed app handles it, the
     * ActivityNotFoundException falls back to the Play Store web page for the same package id.
     */
    private fun openMarketRating() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri).apply {
            // NO_HISTORY keeps the market activity out of the history stack. NEW_DOCUMENT together
            // with MULTIPLE_TASK opens it as a separate task.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
        try {
            startActivity(goToMarket)
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)))
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
        }
    }

    override fun onClick(v: View?) {
        // The rate and feedback entries lead to the same market page, and the avatar and login
        // text both open LoginActivity.
        when (v!!.id) {
            R.id.rate_us_layout -> openMarketRating()
            R.id.account_iv -> startActivity(Intent(this, LoginActivity::class.java))
            R.id.history_back_iv -> finish()
            R.id.login_tv -> startActivity(Intent(this, LoginActivity::class.java))
            R.id.feed_back_ll -> openMarketRating()
            R.id.pay_money_tv -> payOrLogin()
            R.id.logout_tv -> {
                // Prefs are cleared before the redraw, so refreshLoginState sees the logged-out
                // state at once.
                CleanPrefs.instance.clearLoginData()
                refreshLoginState()
                ToastUtil.show("退出登录成功!")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about1)
        findViewById<LinearLayout>(R.id.rate_us_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.history_back_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.wx_ll).setOnClickListener(this)
        versionView = findViewById(R.id.app_version)
        findViewById<LinearLayout>(R.id.feed_back_ll).setOnClickListener(this)
        findViewById<TextView>(R.id.pay_money_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.logout_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.login_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.account_iv).setOnClickListener(this)
        versionView?.text = AppMarketOpener.versionName(this)
        // Registration is paired with the unregister in onDestroy. It comes before the first
        // refreshLoginState, so a VipEvent posted after this point is received.
        EventBus.getDefault().register(this)
        refreshLoginState()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any posted LoginSuccessEvent instance closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusFinishMain(event: LoginSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: VipEvent) {
        // A VipEvent redraws the screen in place, so a new vipTime shows without reopening it.
        refreshLoginState()
    }

    override fun onResume() {
        super.onResume()
        // Redrawing on every resume picks up login or membership changes made on other screens.
        refreshLoginState()
    }
}
