package com.telbenix.mihua.utils

import android.content.Context
import android.net.ConnectivityManager
import com.telbenix.mihua.App
import com.telbenix.mihua.util.DeviceUtils

/**
 * 下载前的网络判断
 */
object NetworkGate {
    fun isAvailable(): Boolean = DeviceUtils.isNetworkConnected()

    /**
     * 已联网但不是 Wi-Fi（移动数据）：只许 Wi-Fi 下载的规则在此时生效。
     */
    fun isWifiOnly(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected && info.type != ConnectivityManager.TYPE_WIFI
    }
}
