/*
 * Room DAO for DownloadEntity rows; every method runs synchronously and returns lists or a
 * nullable row. Rows are keyed by downloadUrl, and lists that span videos are ordered by videoId,
 * then episodeIndex.
 */
package com.vallelor.library.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.vallelor.library.db.entity.DownloadEntity

@Dao
interface DownloadDao {
    /**
     * A row whose downloadUrl already exists is replaced as a whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: DownloadEntity)

    /**
     * Matches by downloadUrl; if no such row exists, nothing changes.
     */
    @Update
    fun update(data: DownloadEntity)

    /**
     * Despite the parameter name, this matches downloadUrl, the primary key, so it returns at most
     * one row, or null.
     */
    @Query("SELECT * FROM DownloadEntity WHERE downloadUrl = :id")
    fun findById(id: String): DownloadEntity?

    @Delete
    fun delete(data: DownloadEntity)


    @Query("SELECT * FROM DownloadEntity ORDER BY videoId, episodeIndex")
    fun getAllOrdered(): List<DownloadEntity>

    @Query("SELECT * FROM DownloadEntity")
    fun getAll(): List<DownloadEntity>


    /**
     * Room expands the varargs into the IN list, e.g. findByStates(1, 2) returns rows whose state
     * is 1 or 2.
     */
    @Query("SELECT * FROM DownloadEntity WHERE state IN (:state) ORDER BY videoId, episodeIndex")
    fun findByStates(vararg state: Int): List<DownloadEntity>

    /**
     * Compares videoName, not episodeName, and requires an exact match on both values.
     */
    @Query("SELECT * FROM DownloadEntity WHERE videoName = :albumName AND state = :state")
    fun findByNameAndState(albumName: String, state: Int): List<DownloadEntity>

    /** 选了要下载、还没下完的行 */
    @Query("SELECT * FROM DownloadEntity WHERE state != 4")
    fun getSelected(): List<DownloadEntity>

    /** The finished episodes of one video. */
    @Query("SELECT * FROM DownloadEntity WHERE sourceWebUrl = :source AND videoId = :videoId AND state = 4 ORDER BY episodeIndex")
    fun queryBySource(source: String, videoId: Int): List<DownloadEntity>

}
