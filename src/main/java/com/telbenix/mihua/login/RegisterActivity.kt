/*
 * Registers an account by email. Tapping register_bt reads three trimmed fields and validates them
 * in validateAndRegister. It then picks one of three dialogs based on how many registrations
 * AppConfig counts for today. The dialogs that allow continuing call checkEmailAvailable, which
 * queries the LeanCloud Login class; if no row has that email, registerAccount saves a new one. If
 * the query fails with the daily-quota message, registerOffline stores the account locally
 * instead. loadingView also works as a busy flag, and every Rx subscription goes into disposables,
 * which onDestroy disposes.
 */
package com.telbenix.mihua.login

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.leancloud.AVObject
import cn.leancloud.AVQuery
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.bean.LoginBean
import com.telbenix.mihua.util.AppConfig
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.WeChatLauncher
import com.telbenix.mihua.widget.LoadingProgress
import com.gsh.dialoglibrary.TipDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

@Route(path = "/activity/register")
class RegisterActivity : BaseActivity() {
    /**
     * Collects the query and save subscriptions so they can be disposed together when the activity
     * is destroyed.
     */
    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int {
        return R.layout.activity_register
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.register_bt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The loader is shown from checkEmailAvailable until a result comes back, so a
                // visible loader means a check or save is in progress and a second tap is ignored.
                if (findViewById<LoadingProgress>(R.id.loadingView).isShowing()) {
                    return
                }
                val email = findViewById<EditText>(R.id.email_et).text.toString().trim()
                val pwd = findViewById<EditText>(R.id.pwd_et).text.toString().trim()
                val nick = findViewById<EditText>(R.id.nick_et).text.toString().trim()
                validateAndRegister(email, pwd, nick)
            }
        })
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.login_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/activity/login").navigation()
                finish()
            }
        })
    }

    private fun validateAndRegister(email: String, pwd: String, nick: String) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast("Email或密码为空!")
        } else if (!TextUtils.isEmpty(nick) && nick.length > 25) {
            ToastUtils.showToast("您输入的昵称超过25个字符,请重新输入!")
        } else if (email.length > 36 || pwd.length > 36 || pwd.length < 8) {
            //邮箱地址最大整长度字符为36
            ToastUtils.showToast("Email或密码长度不合法!")
        } else if (!DeviceUtils.instance.isValidEmail(email)) {
            ToastUtils.showToast("Email格式不正确!")
        } else if (!DeviceUtils.instance.isNotQqEmail(email)) {
            ToastUtils.showToast("暂不支持QQ邮箱注册,请改用其他邮箱,并确保真实有效!")
        } else {
            //统计当天注册邮箱个数
            val todayRegisterCount = AppConfig.getInstance().getTodayRegisterCount()
            // With 5 or more registrations today, only the blocking dialog appears. With 3 or 4,
            // the user must confirm another registration. With 0 to 2, only a reminder is shown
            // before the check.
            if (todayRegisterCount >= 5) {
                //提示过多注册账号
                showTooManyAccountsDialog()
            } else if (todayRegisterCount > 2) {
                //提示已经注册过多个
                showConfirmDuplicateDialog(email, pwd, nick)
            } else {
                //提示验证邮箱有效性
                showEmailVerifyDialog(email, pwd, nick)
            }
        }
    }

    /**
     * This dialog has no path to registration; its confirm button opens WeChat through
     * WeChatLauncher and cancel does nothing.
     */
    private fun showTooManyAccountsDialog() {
        val dialog = TipDialog(
            this, DeviceUtils.instance.getStringRes(R.string.dialog_title),
            "您今天已经注册过多个账号,暂时不能注册,如有需要请明天再注册",
            "联系客服", DeviceUtils.instance.getStringRes(R.string.search_cancel),
            object : TipDialog.OnClickListener {
                override fun onConfirm() {
                    //联系客服
                    WeChatLauncher.launchWeChat(this@RegisterActivity)
                }

                override fun onCancel() {

                }
            })
        dialog.show()
    }

    private fun showConfirmDuplicateDialog(email: String, pwd: String, nick: String) {
        val dialog = TipDialog(
            this, DeviceUtils.instance.getStringRes(R.string.dialog_title),
            "您已经注册过多个账号了,确定还要再注册吗?",
            DeviceUtils.instance.getStringRes(R.string.confirm),
            DeviceUtils.instance.getStringRes(R.string.search_cancel),
            object : TipDialog.OnClickListener {
                override fun onConfirm() {
                    //检查邮箱是否可用
                    checkEmailAvailable(email, pwd, nick)
                }

                override fun onCancel() {

                }
            })
        dialog.show()
    }

    /**
     * Both buttons lead to checkEmailAvailable, so this dialog delays the check but cannot cancel
     * it. The null second label is passed as-is to TipDialog.
     */
    private fun showEmailVerifyDialog(email: String, pwd: String, nick: String) {
        val dialog = TipDialog(
            this, "温馨提示",
            "请确保邮箱真实有效,以方便以后密码找回",
            getString(R.string.i_know), null,
            object : TipDialog.OnClickListener {
                override fun onConfirm() {
                    //检查邮箱是否可用
                    checkEmailAvailable(email, pwd, nick)
                }

                override fun onCancel() {
                    //检查邮箱是否可用
                    checkEmailAvailable(email, pwd, nick)
                }
            })
        dialog.show()
    }

    private fun checkEmailAvailable(email: String, pwd: String, nick: String) {
        // 显示加载进度条
        findViewById<LoadingProgress>(R.id.loadingView).show()
        // LeanCloud 查询
        val query = AVQuery<AVObject>("Login")
        query.whereEqualTo("email", email)
        // Only whether the address is taken is needed, not that account's other fields.
        query.selectKeys(listOf("email"))
        query.findInBackground().subscribe(object : Consumer<List<AVObject?>?> {
            override fun accept(t: List<AVObject?>?) {
                Log.d("MainActivity", "获取数据成功：${t?.size}")
                // A null or empty list means no Login row has this email, so registration
                // proceeds. Any match stops with a toast asking the user to log in or use another
                // email.
                if (t == null || t.isEmpty()) {
                    //注册邮箱
                    registerAccount(email, pwd, nick)
                } else {
                    findViewById<LoadingProgress>(R.id.loadingView).hide()
                    ToastUtils.showToast("Email已经存在,请登录或者更换Email注册")
                }
            }
        }, object : Consumer<Throwable?> {
            override fun accept(t: Throwable?) {
                findViewById<LoadingProgress>(R.id.loadingView).hide()
                // Only this exact quota-exceeded message falls back to local registration. Any
                // other error, or a null message, just asks the user to retry.
                if (t?.message != null && "The daily quota of API calls is exceeded." == t?.message) {
                    //注册邮箱
                    registerOffline(email, pwd, nick)
                } else {
                    ToastUtils.showToast("网络异常,请重试!")
                }
                Log.d("MainActivity", "获取数据失败：" + t?.message)
            }
        }).let { disposables.add(it) }
    }

    private fun registerAccount(email: String, pwd: String, nick: String) {
        // Writes to the same Login class that checkEmailAvailable queries, so this email will
        // count as taken in later checks. nick is stored only when non-empty.
        val login = AVObject("Login")
        login.put("email", email)
        login.put("pwd", pwd)
        if (!TextUtils.isEmpty(nick)) {
            login.put("nick", nick)
        }
        login.saveInBackground().subscribe(object : Consumer<AVObject?> {
            override fun accept(t: AVObject?) {
                // LeanCloud 隐藏、关闭加载进度条
                findViewById<LoadingProgress>(R.id.loadingView).hide()
                // A null saved object is treated the same as a save error.
                if (t == null) {
                    ToastUtils.showToast("网络异常,请重试!")
                } else {
                    // The count is raised only here, after a successful online save. Failed saves
                    // and offline registrations never add to the daily total that
                    // validateAndRegister compares against 2 and 5.
                    AppConfig.getInstance().incrementRegisterCount()
                    // 在这里处理保存成功的结果
                    ToastUtils.showToast("注册成功!")
                    //保存用户信息
                    AppConfig.getInstance().setEmail(email)
                    AppConfig.getInstance().setPassword(pwd)
                    AppConfig.getInstance().setNick(nick)
                    // The LeanCloud objectId is stored as the login id. registerOffline never
                    // calls setLoginId.
                    AppConfig.getInstance().setLoginId(t.objectId)
                    finish()
                }
            }
        }, object : Consumer<Throwable?> {
            override fun accept(t: Throwable?) {
                // LeanCloud 隐藏、关闭加载进度条
                findViewById<LoadingProgress>(R.id.loadingView).hide()
                // 在这里处理保存失败的情况
                ToastUtils.showToast("网络异常,请重试!")
            }
        }).let { disposables.add(it) }
    }

    private fun registerOffline(email: String, pwd: String, nick: String) {
        // This path is used when the cloud quota is exhausted. The account is kept only through
        // AppConfig.saveLogin and the current-user fields, with no server row and no change to the
        // daily count.
        val bean = LoginBean()
        bean.setEmail(email)
        bean.setPwd(pwd)
        bean.setNick(nick)
        AppConfig.getInstance().saveLogin(bean)
        ToastUtils.showToast("注册成功!")
        //保存用户信息
        AppConfig.getInstance().setEmail(email)
        AppConfig.getInstance().setPassword(pwd)
        AppConfig.getInstance().setNick(nick)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing after super.onDestroy stops pending query and save callbacks from touching the
        // views of a destroyed activity.
        disposables.dispose()
    }
}
