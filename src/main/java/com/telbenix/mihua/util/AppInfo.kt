/*
 * Collects small app-wide helpers that read this app's own package through App.app: resolving its
 * display label, setting system UI visibility flags on an activity's window, and building a share
 * message. shareApp relies on getAppName to fill its text, and each helper falls back quietly
 * instead of throwing.
 */
package com.telbenix.mihua.util

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import com.telbenix.common.R
import com.telbenix.mihua.App

/**
 * App的信息
 */
object AppInfo {

    fun getAppName(): String {
        var packageManager: PackageManager? = null
        // If the package lookup throws NameNotFoundException, appInfo is null and the movie_single
        // string is returned; the same string is used when the label itself comes back null.
        val appInfo: ApplicationInfo? = try {
            packageManager = App.app.packageManager
            packageManager.getApplicationInfo(App.app.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return appInfo?.let {
            val label = packageManager?.getApplicationLabel(it)
            label?.toString() ?: App.app.getString(R.string.movie_single)
        } ?: App.app.getString(R.string.movie_single)
    }

    /**
     * 设置系统UI可见性：API 19及以上隐藏导航栏（沉浸式），hideStatusBar为true时同时隐藏状态栏
     */
    fun setImmersiveMode(activity: Activity, hideStatusBar: Boolean) {
        try {
            val window = activity.window
            val decorView = window.decorView
            val currentAndroidVer = Build.VERSION.SDK_INT
            // The raw flag values go straight onto the decor view: below KITKAT only 8 is set,
            // otherwise hideStatusBar picks between 4102 and 4098.
            if (currentAndroidVer < Build.VERSION_CODES.KITKAT) {
                decorView.systemUiVisibility = 8
            } else if (currentAndroidVer >= Build.VERSION_CODES.KITKAT) {
                decorView.systemUiVisibility = if (hideStatusBar) 4102 else 4098
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareApp(activity: Activity) {
        val shareFormat = DeviceUtils.getStringById(R.string.app_share_content)
        // Sharing is skipped entirely while DeviceUtils.channelName is empty; otherwise the
        // app_share_content format receives the app name first and the package name second.
        if (TextUtils.isEmpty(DeviceUtils.channelName)) {
            return
        }
        val packageName = App.app.packageName
        val title = App.app.getString(R.string.app_share)
        val text = App.app.getString(R.string.share_content)
        val textFormat = String.format(shareFormat, getAppName(), packageName)
        ToastUtils.share(activity, title, text, textFormat)
    }
}
