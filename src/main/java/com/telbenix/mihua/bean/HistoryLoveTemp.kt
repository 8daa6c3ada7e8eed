package com.telbenix.mihua.bean

/**
 * 云端历史和收藏
 *
 * Both texts are URL-encoded (UTF-8) JSON arrays: history of KHistoryEntity objects, love of
 * KLoveEntity objects, with the entities' own field names (vod_id, vod_name, vod_pic, updateTime,
 * and for history progress, duration, playIndex, sourceIndex). Either may be null or empty.
 */
class HistoryLoveTemp {
    var history: String? = null
    var love: String? = null
}
