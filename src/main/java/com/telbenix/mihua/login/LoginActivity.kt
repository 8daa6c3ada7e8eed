/*
 * Signs a user in by checking an email and password against the cloud Login table, then loads the
 * user's data before entering the app. A tap on login_bt trims both fields and passes them to
 * attemptLogin. attemptLogin validates them, queries for a row matching both values and, on a hit,
 * saves the account fields into AppPrefs. fetchUserDataThenEnter then asks LoginViewModel for
 * history and favourites. Success posts LoginSuccessEvent and restarts at SplashActivity; failure
 * offers a retry loop or a path that enters without that data.
 */
package com.telbenix.mihua.login

import android.content.Intent
import android.text.TextUtils
import android.util.Log

import cn.leancloud.AVObject
import cn.leancloud.AVQuery

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.R
import com.telbenix.mihua.SplashActivity
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/activity/login")
class LoginActivity : BaseActivity() {
    /**
     * Deferred until the viewModel getter is first read, which happens only after a successful
     * login query.
     */
    private val viewModelLazy = lazy { createViewModel(LoginViewModel::class.java) }

    private val viewModel: LoginViewModel
        get() = viewModelLazy.value

    private val disposables = CompositeDisposable()

    private fun attemptLogin(email: String, password: String) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast("Email或密码为空!")
            return
        }
        // The email may be at most 36 characters and the password 8 to 36. For example, a
        // 7-character password is rejected here even if it is otherwise well formed.
        if (email.length > 36 || password.length > 36 || password.length < 8) {
            ToastUtils.showToast("Email或密码长度不合法!")
            return
        }
        if (!DeviceUtils.instance.isValidEmail(email)) {
            ToastUtils.showToast("Email格式不正确!")
            return
        }
        loadingView.show()

        val query = AVQuery<AVObject>("Login")
        query.whereEqualTo("email", email)
        // The cloud matches the password; the stored one is not sent back.
        query.whereEqualTo("pwd", password)
        // Limits the returned fields to nick and vipTime; objectId is also read below as the
        // account id.
        query.selectKeys(listOf("nick", "vipTime"))

       // The first callback handles a finished query and the second a query error; both hide
       // loadingView first.
       val disposable= query.findInBackground().subscribe({ objects ->
            loadingView.hide()
            Log.d("MainActivity", "获取数据成功：${objects?.size ?: 0}")
            if (objects == null || objects.isEmpty()) {
                ToastUtils.showToast("账号或者密码输入有误,请重试!")
                return@subscribe
            }

            val jsonObject = objects[0]
            val nick = jsonObject.getString("nick")
            val vipTime = jsonObject.getLong("vipTime")
            val id = jsonObject.objectId
            // Stores the email and password as typed, so the next initData can prefill the email.
            // loginId takes the row's objectId.
            AppPrefs.getInstance().email = email
            AppPrefs.getInstance().password = password
            AppPrefs.getInstance().nick = nick
            AppPrefs.getInstance().loginId = id
            AppPrefs.getInstance().vipTime = vipTime
            fetchUserDataThenEnter()
        }, { throwable ->
            loadingView.hide()
            ToastUtils.showToast("网络异常,请重试!")
            Log.d("MainActivity", "获取数据失败：" + throwable.message)
        })

        disposables.add(disposable)



    }

    /**
     * The ok button runs the retry callback, and cancel moves on to showReloginDialog instead of
     * re-fetching.
     */
    private fun showFetchFailedDialog(retry: () -> Unit) {
        val dialog = com.kongzue.dialog.v3.MessageDialog.show(
            this@LoginActivity,
            getString(R.string.dialog_title),
            "获取您的观看历史和播单失败,请重试",
            getString(R.string.confirm),
            getString(R.string.cancel)
        )
        dialog.setOnOkButtonClickListener { _, _ ->
            retry.invoke()
            false
        }
        dialog.setOnCancelButtonClickListener { _, _ ->
            showReloginDialog()
            false
        }
    }

    private fun showReloginDialog() {
        val dialog = com.kongzue.dialog.v3.MessageDialog.show(
            this@LoginActivity,
            getString(R.string.dialog_title),
            "如果之后需要获取您的观看历史和播单,您需要重新登录",
            "知道了"
        )
        // Not cancelable, so the user must press the single button. That button enters the app
        // just as a successful fetch does, only without the fetched data.
        dialog.setCancelable(false)
        dialog.setOnOkButtonClickListener { _, _ ->
            EventBus.getDefault().post(LoginSuccessEvent())
            val intent = Intent()
            intent.setClass(this@LoginActivity, SplashActivity::class.java)
            startActivity(intent)
            finish()
            ToastUtils.showToast("登录成功!")
            false
        }
    }

    /**
     * Each failure shows a dialog whose retry calls this method again, so the user can loop until
     * the fetch succeeds or choose to cancel.
     */
    private fun fetchUserDataThenEnter() {
        viewModel.fetchHistoryLove(
            success = {
                EventBus.getDefault().post(LoginSuccessEvent())
                val intent = Intent()
                intent.setClass(this@LoginActivity, SplashActivity::class.java)
                startActivity(intent)
                finish()
                ToastUtils.showToast("登录成功!")
            },
            fail = {
                showFetchFailedDialog {
                    fetchUserDataThenEnter()
                }
            }
        )
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_login
    }

    override fun initData() {
        super.initData()
        val email = AppPrefs.getInstance().email
        if (!TextUtils.isEmpty(email)) {
            email_et.setText(email)
            // Focus goes to the password field because the email is already filled in.
            pwd_et.requestFocus()
        }
        login_bt.setOnClickListener {
            if (loadingView.isShowing) {
                return@setOnClickListener
            }
            val emailTrim = email_et.text.toString().trim()
            val pwdTrim = pwd_et.text.toString().trim()
            attemptLogin(emailTrim, pwdTrim)
        }
        register_tv.setOnClickListener{
            // Both links navigate by route and then finish, so this screen does not remain
            // underneath.
            ARouter.getInstance().build("/activity/register").navigation()
            finish()
        }
        login_forget_tv.setOnClickListener{
            ARouter.getInstance().build("/activity/forget").navigation()
            finish()
        }
        back_iv.setOnClickListener{finish()}
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread wherever the event is posted;
     * ForgetPwdActivity posts it before opening registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: CloseLoginEvent) {
        this@LoginActivity.finish()
    }

    /**
     * Returning true opts this activity into BaseActivity's EventBus handling, which onEventBus
     * relies on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops callbacks from a pending login query after the activity is destroyed.
        disposables.dispose()
    }


}
