package com.telbenix.mihua.download

import com.vallelor.library.db.entity.DownloadEntity

/**
 * 已完成的剧集列表（DownloadEpisodeAdapter）的点击
 */
interface OnItemClickListener {
    /** 编辑模式下选中的剧集变了 */
    fun onSelectionChanged()

    /** 非编辑模式下点了第 position 行 */
    fun onItemClick(entity: DownloadEntity, position: Int)
}
