/*
 * Room queries on KLoveEntity keyed by vod_id. It offers two lists capped at 300 rows in opposite
 * updateTime order, lookup and delete by vod_id, and insert, update and delete of whole entities.
 */
package com.telbenix.mihua.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.telbenix.mihua.bean.KLoveEntity

@Dao
interface LoveDao {
    @Query("SELECT * FROM KLoveEntity ORDER BY updateTime ASC LIMIT 300")
    fun getAll(): List<KLoveEntity>
    /**
     * Alias for getAll, so the rows come oldest first.
     */
    fun queryAll() = getAll()

    @Query("SELECT * FROM KLoveEntity ORDER BY updateTime DESC LIMIT 300")
    fun getAllRecent(): List<KLoveEntity>

    /**
     * Returns null when no row has this vod_id.
     */
    @Query("SELECT * FROM KLoveEntity WHERE vod_id = :vodId LIMIT 1")
    fun getById(vodId: Int): KLoveEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(video: KLoveEntity)

    /**
     * Matches the row by primary key and changes nothing if that row is absent.
     */
    @Update
    fun update(video: KLoveEntity)

    @Delete
    fun delete(video: KLoveEntity)

    @Query("DELETE FROM KLoveEntity WHERE vod_id = :id")
    fun deleteById(id: Int)
}
