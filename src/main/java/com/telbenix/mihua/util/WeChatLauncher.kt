/*
 * Starts the launcher activity of the app with package com.tencent.mm by its explicit component,
 * in a new task.
 */
package com.telbenix.mihua.util

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent

import androidx.fragment.app.FragmentActivity

object WeChatLauncher {
    fun launchWeChat(activity: FragmentActivity) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = componentName
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If that activity is missing, startActivity throws ActivityNotFoundException and a
            // toast tells the user the app is not installed.
            ToastUtils.show("发现您手机没有安装微信耶")
        }
    }
}
