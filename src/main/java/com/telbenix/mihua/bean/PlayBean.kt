package com.telbenix.mihua.bean

/**
 * 一集
 *
 * One episode parsed from a "name$url" row of a VideoEntity play list (url1..url9).
 */
class PlayBean {
    /**
     * Episode label, the part before "$", e.g. "第01集".
     */
    var videoSeries: String? = null
    var url: String? = null
    var videoName: String? = null
    var coverPic: String? = null
    var vod_id: Int = 0
    var vod_cid: Int = 0

    /**
     * Source slot number 1..9, i.e. which urlN the row came from.
     */
    var sourceIndex: Int = 0

    /**
     * Highlighted in the playlist.
     */
    var selected: Boolean = false
}
