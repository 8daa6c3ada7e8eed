/*
 * Reads the installed app's version code, with 0 when the package lookup fails, and formats
 * millisecond timestamps as year-month-day text.
 */
package com.pridelia.bigproject.util

import android.content.Context
import android.content.pm.PackageManager
import java.text.SimpleDateFormat
import java.util.Date

object AppUtils {

    /**
     * 获取应用程序版本号
     */
    fun getVersionCode(context: Context): Int {
        val pm = context.packageManager
        return try {
            val packInfo = pm.getPackageInfo(context.packageName, 0)
            packInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }

    }

    /**
     * 将毫秒时间戳格式化为 yyyy-MM-dd
     */
    fun formatDate(millis: Long): String {
        // A new formatter per call, using the default locale and time zone, so the date shown
        // depends on the device's zone.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(Date(millis))
    }
}
