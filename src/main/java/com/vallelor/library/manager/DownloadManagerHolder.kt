package com.vallelor.library.manager

import android.content.Context
import com.vallelor.library.common.DownloadUtil
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity

/**
 * 下载任务的管理入口
 */
class DownloadManagerHolder private constructor() {

    fun init(context: Context) {
        DownloadUtil.init(context)
    }

    fun startDownload(entity: DownloadEntity) = DownloadDb.instance.downloadDao.insert(entity)

    companion object {
        private val holder = DownloadManagerHolder()

        @JvmStatic
        fun getInstance(): DownloadManagerHolder = holder
    }
}
