/*
 * Overriding onItemClick or onSelectionChanged instead would bypass the page's methods, because
 * these defaults are the only link between the two sets of names.
 */
package com.telbenix.mihua.download

import com.vallelor.library.db.entity.DownloadEntity

/**
 * 下载中列表的点击：DownloadingAdapter 以 onItemClick/onSelectionChanged 调用，页面实现
 * onTaskClick/onSelectAllRefresh
 */
interface TaskItemListener {
    /** 移动数据下、未允许用流量时点了一个任务 */
    fun onTaskClick(task: DownloadEntity)

    /** 编辑模式下选中的任务变了 */
    fun onSelectAllRefresh()

    fun onItemClick(task: DownloadEntity) = onTaskClick(task)

    fun onSelectionChanged() = onSelectAllRefresh()
}
