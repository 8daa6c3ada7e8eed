/*
 * Lets a user recover a password by email. The reset button checks the typed address and looks for
 * a matching row in the cloud Login table. It then passes the email and that row's stored pwd
 * value to the view model's sendEmail, which reports back through a success callback and a failure
 * callback. The shared loadingView marks a request in flight: every path hides it in the end, and
 * the click handler ignores taps while it shows. If no account matches, a register prompt appears;
 * the contact link copies a string resource to the clipboard.
 */
package com.telbenix.mihua.login

import android.content.Context
import android.text.ClipboardManager
import android.text.TextUtils
import android.util.Log

import cn.leancloud.AVObject
import cn.leancloud.AVQuery

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.App
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.util.ActivityHelper
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.gsh.dialoglibrary.PromptDialog

import kotlinx.android.synthetic.main.activity_forget.*

import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

@Route(path = "/activity/forget")
class ForgetPwdActivity : BaseActivity() {
    /**
     * Built only on first access through the viewModel getter, so no view model exists until a
     * lookup finds an account.
     */
    private val viewModelLazy = lazy { createViewModel(ForgetModel::class.java) }
    /**
     * Collects the query subscriptions so onDestroy can cancel any lookup still pending.
     */
    private val disposables = CompositeDisposable()


    private fun copyEmail() {
        val clipboard = App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = DeviceUtils.instance.getStringRes(R.string.email)
        // Posting on resetTv with a 1500 ms delay makes the confirmation toast appear 1.5 s after
        // the copy rather than at once.
        resetTv.postDelayed({
            ToastUtils.showToast(DeviceUtils.instance.getStringRes(R.string.email_already_ok))
        }, 1500)
        // Hides the keyboard so it does not stay open over the screen after the dialog closes.
        ActivityHelper.hideSoftInput(this@ForgetPwdActivity)
    }

    private fun showContactDialog() {
        PromptDialog(this, getString(R.string.tips), "发送邮件找回密码", "确定", "取消", object : PromptDialog.OnClickListener {
            override fun onPositive() {
                copyEmail()
            }

            override fun onNegative() {}
        }).show()
    }

    private fun queryAccountByEmail(email: String) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast("Email为空!")
            return
        }
        // Addresses longer than 50 characters are rejected before the format check, so an overlong
        // input never reaches isValidEmail or the query.
        if (email.length > 50) {
            ToastUtils.showToast("Email长度不合法!")
            return
        }
        if (!DeviceUtils.instance.isValidEmail(email)) {
            ToastUtils.showToast("Email格式不正确!")
            return
        }
        loadingView.show()
        val query = AVQuery<AVObject>("Login")
        query.whereEqualTo("email", email)

        // The first callback handles a finished query and the second a query error; every branch
        // eventually calls loadingView.hide.
        val disposable=query.findInBackground().subscribe({ objects ->
            Log.d("MainActivity", "获取数据成功：${objects?.size ?: 0}")
            if (objects == null || objects.isEmpty()) {
                loadingView.hide()
                showRegisterPrompt()
                return@subscribe
            }
            // Only the email is filtered on, so if several rows match, the first one returned is
            // used.
            val account = objects[0]
            val pwd = account.getString("pwd")
            // loadingView stays visible until sendEmail calls back, so resetTv taps are ignored
            // for the whole lookup-and-send sequence.
            viewModel.sendEmail(email, pwd, {
                loadingView.hide()
                showPasswordSentDialog(email)
            }, {
                loadingView.hide()
                ToastUtils.showToast("网络异常,请重试!")
            })
        }, {
            loadingView.hide()
            ToastUtils.showToast("网络异常,请重试!")
        })
        disposables.add(disposable)

    }

    private fun showRegisterPrompt() {
        PromptDialog(
            this@ForgetPwdActivity, "提示", "您输入的邮箱没有注册过app,是否现在注册？", "去注册", "取消", object : PromptDialog.OnClickListener {
                override fun onPositive() {
                    ARouter.getInstance().build("/activity/register").navigation()
                    // Posting CloseLoginEvent lets a LoginActivity still on the back stack finish
                    // itself before registration opens; this screen then finishes too.
                    EventBus.getDefault().post(CloseLoginEvent())
                    finish()
                }

                override fun onNegative() {}
            }
        ).show()
    }

    private fun showPasswordSentDialog(email: String) {
        PromptDialog(
            this, "提示", "密码已经通过后台系统发送到您" + email + "的邮箱了,请查看邮箱!", null,
            DeviceUtils.instance.getStringRes(R.string.i_know), object : PromptDialog.OnClickListener {
                override fun onPositive() {
                    // The positive action reuses copyEmail, so it copies the string resource and
                    // shows the delayed toast.
                    copyEmail()
                }

                override fun onNegative() {}
            }
        ).show()

    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_forget
    }

    override fun initData() {
        super.initData()
        val email = AppPrefs.getInstance().email
        // A remembered email from AppPrefs prefills the field and takes focus; an empty value
        // leaves the field blank.
        if (!TextUtils.isEmpty(email)) {
            email_et.setText(email)
            email_et.requestFocus()
        }
        resetTv.setOnClickListener{
            // Stops a second query from starting while one is running, because loadingView shows
            // for the full request.
            if (loadingView.isShowing){
                return@setOnClickListener
            }
            queryAccountByEmail(email_et.text.toString().trim())
        }
        contact_user.setOnClickListener{showContactDialog()}
        back_iv.setOnClickListener{finish()}
    }

    private val viewModel: ForgetModel
        get() = viewModelLazy.value

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops callbacks from a pending lookup, so they do not touch views after the
        // activity is destroyed.
        disposables.dispose()
    }
}
