package com.telbenix.mihua.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 影片信息
 *
 * One video as the API returns it, also cached in the KVideoEntity table. Gson reads the fields by
 * their own names, so JSON carries vod_id, while the table keeps that value in the column id
 * (VideoDao matches `id` against a vod_id).
 *
 * url1..url9 are the play lists of the nine source slots, one "name$url" row per episode, rows
 * separated by "\r\n" or "\n". url7..url9 came with schema version 2 or 3 (VideoMigration1To2 /
 * VideoMigration2To3), so they are nullable TEXT like the other text columns.
 *
 * Serializable so it can travel in a Bundle to the detail dialogs.
 */
@Entity(tableName = "KVideoEntity")
class VideoEntity : Serializable {

    @PrimaryKey
    @ColumnInfo(name = "id")
    var vod_id: Int = 0

    /**
     * 作品分类id, see CategoryList.
     */
    var vod_cid: Int = 0
    var vod_name: String? = null
    var vod_pic: String? = null
    var vod_actor: String? = null
    var vod_director: String? = null
    var vod_year: String? = null
    var vod_area: String? = null

    /**
     * 更新状态, e.g. "更新至12集".
     */
    var vod_remarks: String? = null

    var url1: String? = null
    var url2: String? = null
    var url3: String? = null
    var url4: String? = null
    var url5: String? = null
    var url6: String? = null
    var url7: String? = null
    var url8: String? = null
    var url9: String? = null

    /**
     * Seconds since the epoch of the last local save (VideoSaver, BaseNetViewModel); the API does
     * not send it.
     */
    var updateTime: Int = 0

    /**
     * Local playback state copied from the history row: progress in milliseconds, the episode
     * index, and the source position in display order.
     */
    var progress: Long = 0
    var playIndex: Int = 0
    var sourceIndex: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
