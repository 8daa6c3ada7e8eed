/*
 * Static helpers for an activity: hiding the soft keyboard and showing the purchase dialog built
 * by GooglePayDialog.create().
 */
package com.telbenix.mihua.util

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.telbenix.mihua.download.GooglePayDialog

object ActivityHelper {

    // 隐藏当前界面的软键盘
    fun hideSoftInput(activity: Activity) {
        // The decor view stands in when no view has focus.
        DeviceUtils.hideKeyboard(activity, activity.currentFocus ?: activity.window.decorView)
    }

    // 在 activity 上弹出会员购买窗口，tag 为其 Fragment 标签
    fun show(activity: FragmentActivity, tag: String?) {
        GooglePayDialog.create().show(activity.supportFragmentManager, tag)
    }
}
