/*
 * Receives the playback reports that PlayerManager sends on each tick.
 */
package com.telbenix.mihua.detail

/**
 * PlayerManager 的播放报告：缓冲百分比，以及位置和总长（毫秒）与它们的 "00:01:30" 文本。
 */
interface PlayerEventListener {
    fun onBuffer(percent: Int)

    fun onProgress(currentPos: Long, totalPos: Long, currentText: String, totalText: String)
}
