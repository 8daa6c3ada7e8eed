package com.pridelia.bigproject.util

import android.content.Context
import com.telbenix.mihua.App
import com.telbenix.mihua.util.DeviceUtils

/**
 * 工具面的应用市场、屏幕与资源工具；视频面 DeviceUtils 已有的事交给它做。
 */
object AppMarketOpener {
    fun openAppMarket(context: Context?, packageName: String?) = DeviceUtils.openMarket(context, packageName)

    fun versionName(context: Context): String = DeviceUtils.getVersionName(context)

    fun getStringRes(id: Int): String = DeviceUtils.getStringRes(id)

    fun getString(id: Int): String = DeviceUtils.getStringById(id)

    fun getScreenHeight(): Int = DeviceUtils.getScreenHeight()

    fun dpToPx(dp: Float): Int = DeviceUtils.dpToPx(dp)

    /** 系统状态栏高度（像素），系统没有这个尺寸时为 0 */
    fun getStatusBarHeight(): Int {
        val resources = App.instance.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
