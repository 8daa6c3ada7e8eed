/*
 * Singleton view click listener that calls startDownloads on the shared DownloadManagerHolder
 * instance on each tap.
 */
package com.telbenix.mihua.download

import android.view.View
import com.vallelor.library.manager.DownloadManagerHolder

/**
 * 开始下载
 *
 */
object StartDownloadListener : View.OnClickListener {

    override fun onClick(v: View) {
        DownloadManagerHolder.instance.startDownloads()
    }
}
