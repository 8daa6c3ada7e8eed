package com.pridelia.bigproject.util

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils

/* 工具面沿用视频面 com.telbenix.mihua.util 的同一批工具，只是名字不同 */
typealias LocaleWrapper = com.telbenix.mihua.util.LocaleWrapper
typealias ToastUtil = ToastUtils
typealias ToastTips = ToastUtils

fun isNetworkConnected(): Boolean = DeviceUtils.isNetworkConnected()

/** 打开系统的网络设置 */
fun openNetworkSettings(context: Context) {
    context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
}
