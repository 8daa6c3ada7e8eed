package com.telbenix.mihua.listener

import com.telbenix.mihua.bean.VideoEntity

/**
 * 点击一部影片
 */
interface VideoClickListener {
    fun onVideoClick(videoBean: VideoEntity)
}
