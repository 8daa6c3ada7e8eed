/*
 * Simulates progress for an item cast to a device. stopLocalPlayback starts a main-thread tick
 * that adds one second to position each second and reports it to every listener, until the item's
 * duration is reached. initialize must run first to create the handler, and the other calls change
 * the position and the running flag that the tick reads.
 */
package com.telbenix.mihua.detail

import android.os.Handler
import android.os.Looper
import com.yanbo.lib_screen.manager.ClingManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 投屏播放：手机停下后，ClingManager 发给设备的条目在设备上播放，每秒向监听者报告一次缓冲和
 * 位置（毫秒，与 PlayVideoView 相同）。手机上的播放由 PlayVideoView 自己负责。
 */
class PlayerManager private constructor() {
    private val listeners = CopyOnWriteArrayList<PlayerEventListener>()
    private var handler: Handler? = null
    private var remotePlaying = false

    /** 设备上的位置（毫秒）；投屏前设为手机上的位置，设备从那里接着播 */
    var position = 0L

    private val tick = object : Runnable {
        override fun run() {
            if (!remotePlaying) return
            val total = totalMillis()
            position += 1000L
            // total in 1..position means the duration is known and position has reached it. For
            // example, total 2930000 with position 2930500 clamps position to 2930000 and stops. A
            // total of 0 never stops the tick.
            if (total in 1..position) {
                position = total
                remotePlaying = false
            }
            report(total)
            if (remotePlaying) handler?.postDelayed(this, 1000L)
        }
    }

    fun initialize() {
        stopRemotePlayback()
        handler = Handler(Looper.getMainLooper())
    }

    fun addListener(listener: PlayerEventListener) {
        listeners.add(listener)
    }

    /** 手机停止播放，设备上已有的条目开始播放；设备已在播放时（停止投屏）设备停下 */
    fun stopLocalPlayback() {
        if (remotePlaying) return stopRemotePlayback()
        if (ClingManager.getInstance().remoteItem == null) return
        remotePlaying = true
        handler?.postDelayed(tick, 1000L)
    }

    /** 结束投屏播放，位置回到 0 */
    fun stopRemotePlayback() {
        remotePlaying = false
        handler?.removeCallbacks(tick)
        position = 0
    }

    /** 设备上跳到 progress 毫秒 */
    fun seekTo(progress: Int) {
        position = progress.coerceAtLeast(0).toLong()
        report(totalMillis())
    }

    fun release() {
        stopRemotePlayback()
        listeners.clear()
    }

    private fun report(total: Long) {
        for (listener in listeners) {
            listener.onBuffer(100)
            listener.onProgress(position, total, format(position), format(total))
        }
    }

    /** 条目的时长 "00:48:50" 换成毫秒，读不出为 0 */
    private fun totalMillis(): Long {
        val parts = ClingManager.getInstance().remoteItem?.duration?.split(":") ?: return 0
        // Each part shifts the running sum by 60: "00:48:50" gives 0, then 48, then 48*60+50 =
        // 2930 seconds, which is 2930000 ms. Any part that isn't a number returns 0.
        return 1000 * parts.fold(0L) { sum, part -> sum * 60 + (part.toLongOrNull() ?: return 0) }
    }

    private fun format(millis: Long) = (millis / 1000).let {
        // For example, 90500 ms becomes 90 s and prints as 00:01:30.
        String.format("%02d:%02d:%02d", it / 3600, it / 60 % 60, it % 60)
    }

    companion object {
        private val manager = PlayerManager()

        @JvmStatic
        fun getInstance(): PlayerManager = manager
    }
}
