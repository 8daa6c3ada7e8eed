package com.telbenix.mihua.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 收藏
 *
 * One row per video, keyed by vod_id, so favouriting a video twice replaces its row and
 * LoveDao.update/delete find it by vod_id. vod_name and vod_pic came with
 * LoveHistoryMigration1To2 / LoveHistoryMigration2To3 and are nullable TEXT.
 */
@Entity(tableName = "KLoveEntity")
class KLoveEntity {

    @PrimaryKey
    var vod_id: Int = 0

    var vod_name: String? = null
    var vod_pic: String? = null

    /**
     * Seconds since the epoch when the video was favourited; LoveDao orders by it.
     */
    var updateTime: Int = 0

    /**
     * List selection in edit mode; not stored.
     */
    @Ignore
    var isSelected: Boolean = false

    /**
     * 收藏时间, the name the detail page and the list use; the same value as updateTime, so what is
     * written here is what LoveDao sorts on. Not a column and not in JSON.
     */
    var addTime: Int
        get() = updateTime
        set(value) {
            updateTime = value
        }
}
