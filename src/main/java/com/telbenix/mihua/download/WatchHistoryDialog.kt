/*
 * Shows a resume prompt whose film name and play action come only from newInstance. They are kept
 * in plain fields, not in the fragment's arguments.
 */
package com.telbenix.mihua.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.VideoEntity

/**
 * 首页的"继续观看"：上次看的影片名和播放按钮，点播放交给 onPlay 并关闭
 */
class WatchHistoryDialog : DialogFragment() {
    /**
     * When this is null, the name view is left empty, because onViewCreated reads vod_name through
     * a safe call.
     */
    private var entity: VideoEntity? = null
    private var onPlay: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_watch_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.watch_name_tv).text = entity?.vod_name
        view.findViewById<View>(R.id.watch_play_tv).setOnClickListener {
            onPlay?.invoke()
            // Dismisses after running onPlay, and allows state loss so that a tap after the host
            // has saved its state does not throw.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(entity: VideoEntity, onPlay: () -> Unit): WatchHistoryDialog = WatchHistoryDialog().apply {
            this.entity = entity
            this.onPlay = onPlay
        }
    }
}
