package com.vallelor.library.manager

import android.content.Context
import com.vallelor.library.common.DownloadUtil

/**
 * 下载任务的管理入口
 */
class DownloadManagerHolder private constructor() {

    fun init(context: Context) {
        DownloadUtil.init(context)
    }

    companion object {
        private val holder = DownloadManagerHolder()

        @JvmStatic
        fun getInstance(): DownloadManagerHolder = holder
    }
}
