/*
 * Displays the disclaimer screen, which is opened by its router path or from SettingsActivity. The
 * title bar's back button closes the screen, and a text view shows the localized version label
 * followed directly by the app's version name. It supplies no loading view.
 */
package com.telbenix.mihua.my

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.telbenix.mihua.App
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.widget.LoadingProgress

@Route(path = "/activity/disclaimer")
class DisclaimerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)
        findViewById<CommonTitle>(R.id.title_us).setListener(object : CommonTitle.OnTitleClickListener() {
            override fun onBackClick(v: View) {
                super.onBackClick(v)
                this@DisclaimerActivity.finish()
            }
        })

        // No separator is inserted between label and version name, so any space between them must
        // be part of the string resource.
        findViewById<TextView>(R.id.version_tv).apply {
            text="${getString(R.string.version)}${DeviceUtils.getVersionName(App.getInstance())}"
        }
    }

    override fun getLoadingView(): LoadingProgress? {
        return null
    }
}
