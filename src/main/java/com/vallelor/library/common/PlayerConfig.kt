package com.vallelor.library.common

import android.content.Context
import com.vallelor.library.settings.SettingsManager

/**
 * 下载与播放的全局设置：是否允许使用移动数据
 */
object PlayerConfig {
    /** 按已保存的设置恢复是否允许移动数据 */
    fun init(context: Context) {
        DownloadUtil.init(context)
        SettingsManager.getInstance().applyPlayMode()
    }

    /** 下载管理器直接读已保存的设置（SettingsManager 刚写入） */
    fun enableNetPlay() = DownloadUtil.updateRequirements()

    fun disableNetPlay() = DownloadUtil.updateRequirements()
}
