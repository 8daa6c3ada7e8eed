/*
 * One row per download, keyed by downloadUrl, in a table named after the class. Mutable fields
 * with defaults let Room fill instances column by column. The empty-string default key means a
 * caller must set downloadUrl before insert, or the DAO's REPLACE insert overwrites any other row
 * left with the empty key.
 */
package com.vallelor.library.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class DownloadEntity {
    @PrimaryKey
    var downloadUrl: String = ""
    var state: Int = 0
    var percentDownloaded: Float = 0.0f
    var bytesDownloaded: Long = 0
    var episodeName: String? = null
    var videoName: String? = null
    var contentLength: Long = 0
    /**
     * Non-null default; queryBySource matches this column exactly, so rows left at the default
     * only match that same string.
     */
    var sourceWebUrl: String = "unknow"
    /**
     * videoId and episodeIndex together give the DAO's sort order, grouping a video's episodes in
     * sequence.
     */
    var videoId: Int = 0
    var episodeIndex: Int = 0
    /**
     * Nullable, yet it starts at 0 rather than null.
     */
    var category: Int? = 0
    var image: String? = null
    var playProgress: Long = 0
    var speed: Long = 0
    var albumTotalLength: Long = 0
    var albumCount: Int = 0
    var isSelected: Boolean = false
    var dlVersion: Int = 0
    var filePath: String? = null

    override fun toString(): String {
        return "DownloadEntity(downloadUrl=$downloadUrl, state=$state, percentDownloaded=$percentDownloaded, bytesDownloaded=$bytesDownloaded, episodeName=$episodeName, videoName=$videoName, contentLength=$contentLength, sourceWebUrl='$sourceWebUrl', videoId=$videoId, episodeIndex=$episodeIndex, category=$category, image=$image, playProgress=$playProgress, speed=$speed, albumTotalLength=$albumTotalLength, albumCount=$albumCount, isSelected=$isSelected, dlVersion=$dlVersion, filePath=$filePath)"
    }
}
