package com.telbenix.mihua

import com.vallelor.library.common.DownloadUtil
import com.google.android.exoplayer2.offline.Download
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

// Emits whether any download is queued, running or restarting
object DownloadCheckSubscriber : ObservableOnSubscribe<Boolean> {
    /**
     * Emits exactly one value and never completes.
     */
    override fun subscribe(e: ObservableEmitter<Boolean>) {
        val currentDownloads = DownloadUtil.getDownloadManager().currentDownloads
        if (currentDownloads.isEmpty()) {
            if (!e.isDisposed) {
                e.onNext(false)
            }
            return
        }
        var downloading = false
        for (it in currentDownloads) {
            // Completed, failed or stopped downloads count as idle.
            if (it.state == Download.STATE_DOWNLOADING || it.state == Download.STATE_QUEUED || it.state == Download.STATE_RESTARTING) {
                downloading = true
                break
            }
        }
        if (!e.isDisposed) {
            e.onNext(downloading)
        }
    }
}
