package com.vallelor.library.common

import android.content.Context
import com.vallelor.library.settings.SettingsManager

/**
 * 下载与播放的全局设置：是否允许使用移动数据
 */
object PlayerConfig {
    @Volatile
    var isNetPlayEnabled: Boolean = false
        private set

    /** 按已保存的设置恢复是否允许移动数据 */
    fun init(context: Context) {
        DownloadUtil.init(context)
        SettingsManager.getInstance().applyPlayMode()
    }

    fun enableNetPlay() {
        isNetPlayEnabled = true
        DownloadUtil.updateRequirements()
    }

    fun disableNetPlay() {
        isNetPlayEnabled = false
        DownloadUtil.updateRequirements()
    }
}
