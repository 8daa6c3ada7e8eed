package com.telbenix.mihua.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 观看历史
 *
 * One row per video: vod_id is the key, stored in the column id that HistoryDao matches.
 * vod_name and vod_pic came with LoveHistoryMigration1To2 / LoveHistoryMigration2To3 and are
 * nullable TEXT.
 */
@Entity(tableName = "KHistoryEntity")
class KHistoryEntity {

    @PrimaryKey
    @ColumnInfo(name = "id")
    var vod_id: Int = 0

    var vod_name: String? = null
    var vod_pic: String? = null

    /**
     * Milliseconds since the epoch of the last watch; HistoryDao orders by it.
     */
    var updateTime: Long = 0

    /**
     * Playback position and episode length, both in milliseconds; HistoryDao.getAllPlayable skips
     * rows whose duration is not positive.
     */
    var progress: Long = 0
    var duration: Long = 0

    var playIndex: Int = 0
    var sourceIndex: Int = 0

    /**
     * List selection in edit mode; not stored.
     */
    @Ignore
    var isSelected: Boolean = false

    /**
     * 观看时间, the name the players and the history list use; the same value as updateTime, so
     * what is written here is what HistoryDao sorts on. Not a column and not in JSON.
     */
    var watchTime: Long
        get() = updateTime
        set(value) {
            updateTime = value
        }
}
