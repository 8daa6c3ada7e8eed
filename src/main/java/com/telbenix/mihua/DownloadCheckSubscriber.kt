/*
 * Reports, once per subscription and without completing, whether the download manager holds any
 * download that is downloading, queued or restarting; every other state counts as inactive.
 * MainActivity runs it on a background thread and passes the result to ExitProcessConsumer to
 * decide whether the process exits.
 */
package com.telbenix.mihua

import com.vallelor.library.common.DownloadUtil
import com.google.android.exoplayer2.offline.Download
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

// Emits whether any download is queued, running or restarting
object DownloadCheckSubscriber : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val currentDownloads = DownloadUtil.getDownloadManager().currentDownloads
        // An empty list emits false at once.
        if (currentDownloads.isEmpty()) {
            if (!emitter.isDisposed) {
                emitter.onNext(false)
            }
            return
        }
        var downloading = false
        for (download in currentDownloads) {
            // Stops at the first active download because one is enough.
            if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_QUEUED || download.state == Download.STATE_RESTARTING) {
                downloading = true
                break
            }
        }
        if (!emitter.isDisposed) {
            emitter.onNext(downloading)
        }
    }
}
