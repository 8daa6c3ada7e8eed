package com.telbenix.mihua.bean

import com.telbenix.mihua.net.repository.BaseModel

/**
 * API answer carrying videos: search, list, detail (one entry), recommend and rank.
 */
class JVideoResponse : BaseModel() {
    /**
     * Null when the server sent no list.
     */
    val data: List<VideoEntity>? = null
}
