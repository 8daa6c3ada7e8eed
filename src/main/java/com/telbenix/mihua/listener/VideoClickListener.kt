/*
 * A video click contract plus its one shown implementation, which passes only the tapped video's
 * vod_id to VideoPlayActivity.launchDetail.
 */
package com.telbenix.mihua.listener

import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.detail.VideoPlayActivity

/**
 * 点击一部影片
 */
interface VideoClickListener {
    fun onVideoClick(videoBean: VideoEntity)
}

/** Opens the tapped video's screen: the lists' click. */
object OpenVideoDetail : VideoClickListener {
    override fun onVideoClick(videoBean: VideoEntity) = VideoPlayActivity.launchDetail(videoBean.vod_id)
}
