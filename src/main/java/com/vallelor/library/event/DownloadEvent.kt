package com.vallelor.library.event

import com.vallelor.library.db.entity.DownloadEntity

/**
 * 下载进度或状态有变化时发出（EventBus），带上变化的行
 */
class DownloadEvent(val downloads: List<DownloadEntity>) {
    val entities: List<DownloadEntity> get() = downloads

    override fun toString(): String = "DownloadEvent(downloads=$downloads)"
}
