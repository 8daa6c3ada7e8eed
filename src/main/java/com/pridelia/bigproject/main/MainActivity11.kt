/*
 * Runs the main menu screen. On creation it wires four menu rows to one click handler and starts a
 * background query for the first "Update" record. That query stores the server's pay settings in
 * CleanPrefs. If the record's app code is above the installed version code, it offers an update
 * dialog that opens an app market. The activity is registered with EventBus from onCreate to
 * onDestroy, so a LoginSuccessEvent posted while it lives closes it. onDestroy also disposes the
 * pending query.
 */
package com.pridelia.bigproject.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import cn.leancloud.AVObject
import cn.leancloud.AVQuery
import com.alibaba.android.arouter.facade.annotation.Route
import com.telbenix.mihua.App
import com.telbenix.mihua.login.LoginSuccessEvent
import com.pridelia.bigproject.HowToUseFragment
import com.pridelia.bigproject.MeActivity1
import com.pridelia.bigproject.SettingActivity1
import com.pridelia.bigproject.StartUseActivity1
import com.pridelia.bigproject.base.BaseActivity1
import com.pridelia.bigproject.util.AppMarketOpener
import com.pridelia.bigproject.util.AppUtils
import com.pridelia.bigproject.util.CleanPrefs
import com.gsh.dialoglibrary.ConfirmDialog
import com.mu.lan.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/activity1/secondse")
class MainActivity11 : BaseActivity1(), View.OnClickListener {
    /**
     * Handle to the running update query, kept so onDestroy can dispose it and no result arrives
     * after the activity is gone.
     */
    private var updateQuery: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main1)
        start_use_rl.setOnClickListener(this)
        browser_rl.setOnClickListener(this)
        settings_rl.setOnClickListener(this)
        about_me_rl.setOnClickListener(this)
        checkUpdate()
        start_use_rl.postDelayed({}, 1000)

        // Registration is paired with unregister in onDestroy; without it EventBus would keep a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        updateQuery?.dispose()
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusFinishMain(event: LoginSuccessEvent) {
        finish()
    }

    private fun checkUpdate() {
        // Only the first returned row is read; an empty or null result leaves prefs and UI
        // untouched.
        updateQuery = AVQuery<AVObject>("Update").findInBackground().subscribe({ it ->
            Log.d("MainActivity", "获取数据成功：$it")
            if (it == null || it.isEmpty()) return@subscribe
            val obj = it[0]
            val msg = obj.getString("msg")
            val type = obj.getInt("type")
            val pkgName = obj.getString("package_name")
            val payPrices = obj.getString("pay_prices1")
            val appCode = obj.getInt("app_code")
            val showPay = obj.getInt("show_pay")
            val freeTime = obj.getInt("free_time")
            // Pay settings are saved before the version check, so they refresh even when no update
            // is offered.
            CleanPrefs.getInstance().showPay = showPay
            CleanPrefs.getInstance().setFreeTime(freeTime)
            CleanPrefs.getInstance().payPrice = payPrices
            // Example: server app_code 12 and installed 12 gives no dialog, while 13 shows it;
            // getVersionCode returns 0 on lookup failure, so any positive code would then prompt.
            if (appCode <= AppUtils.getVersionCode(App.getInstance())) return@subscribe
            showUpdateDialog(msg, type, pkgName)
        }, {
            Log.d("MainActivity", "获取数据失败：${it.message}")
        })
    }

    private fun showUpdateDialog(msg: String?, type: Int, pkgName: String?) {
        // Only types 1 and 2 produce a dialog; type 2 passes null instead of a cancel label, while
        // type 1 passes one.
        if (type != 1 && type != 2) return
        val content = if (TextUtils.isEmpty(msg)) "app更新提示，修复近期用户反馈的bug，提升使用流畅度" else msg
        // An empty server package name falls back to this app's own package.
        val pkg = if (TextUtils.isEmpty(pkgName)) packageName else pkgName
        ConfirmDialog(this, "新版本更新", content, "确定", if (type == 2) null else "取消", object : ConfirmDialog.OnDialogClickListener {
            override fun onConfirm() {
                AppMarketOpener.openAppMarket(this@MainActivity11, pkg)
            }

            override fun onCancel() {}
        }).show()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.start_use_rl -> {
                startActivity(Intent(this, StartUseActivity1::class.java))
            }
            R.id.browser_rl -> {
                showHowToUseDialog()
            }
            R.id.settings_rl -> {
                startActivity(Intent(this, SettingActivity1::class.java))
            }
            R.id.about_me_rl -> {
                startActivity(Intent(this, MeActivity1::class.java))
            }
        }
    }

    private fun showHowToUseDialog() {
        // A dialog already shown under the same tag is removed in the same transaction, so at most
        // one copy is on screen; the back-stack entry lets Back pop it.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val exist = supportFragmentManager.findFragmentByTag("tag_fragment_report")
        if (exist != null) {
            fragmentTransaction.remove(exist)
        }
        fragmentTransaction.addToBackStack(null)
        HowToUseFragment.newInstance().show(fragmentTransaction, "tag_fragment_report")
    }
}
