/*
 * Provides the settings screen at its router path, with its layout supplied through
 * getLayoutResId. Four rows share one click handler: disclaimer opens DisclaimerActivity, clear
 * empties the cache directory, share delegates to AppInfo, and logout clears the stored login
 * data. The logout button's visibility follows VipUtils.hasLoginInfo and is recomputed when the
 * views are set up and after each logout. The title bar's back button closes the screen.
 */
package com.telbenix.mihua.my

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.util.AppInfo
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.VipUtils

@Route(path = "/activity/setting")
class SettingsActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
        super.initData()
        findViewById<RelativeLayout>(R.id.clear_rl).setOnClickListener(this)
        findViewById<TextView>(R.id.logout_tv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.disclaimer_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.app_share_rl).setOnClickListener(this)
        findViewById<CommonTitle>(R.id.common_title_history).setListener(object : CommonTitle.OnTitleClickListener() {
            override fun onBackClick(v: View) {
                this@SettingsActivity.finish()
            }
        })
    }

    override fun initViews() {
        super.initViews()
        updateLogoutVisibility()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.disclaimer_rl -> {
                val intent = Intent()
                intent.setClass(this, DisclaimerActivity::class.java)
                startActivity(intent)
            }
            R.id.clear_rl -> {
                // Deletes the contents of cacheDir but keeps the directory itself. listFiles
                // returns null if the directory cannot be read, and the success toast is shown
                // whatever the deletions returned.
                cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                ToastUtils.show(getString(R.string.clear_data_success))
            }

            R.id.app_share_rl -> {
                shareApp()
            }

            R.id.logout_tv -> {
                // Login data is cleared before the visibility check so that the check sees the
                // logged-out state; MyFragment picks up the change in its next onResume.
                AppPrefs.getInstance().clearLoginData()
                updateLogoutVisibility()
                ToastUtils.show(DeviceUtils.getStringRes(R.string.logout_success))
            }
        }
    }

    private fun updateLogoutVisibility() {
        if (VipUtils.hasLoginInfo()) {
            findViewById<TextView>(R.id.logout_tv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.logout_tv).visibility = View.GONE
        }
    }

    private fun shareApp() {
       AppInfo.shareApp(this)
    }
}
