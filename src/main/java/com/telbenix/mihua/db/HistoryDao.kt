/*
 * Room queries on KHistoryEntity: two updateTime-ordered lists capped at 1000 rows, a filter for
 * rows with positive duration, lookup and delete by id, and a replacing insert.
 */
package com.telbenix.mihua.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telbenix.mihua.bean.KHistoryEntity

@Dao
interface HistoryDao {


    /**
     * Oldest first, so once there are more than 1000 rows the newest ones are left out.
     */
    @Query("SELECT * FROM KHistoryEntity ORDER BY updateTime ASC LIMIT 1000")
    fun getAll(): List<KHistoryEntity>


    /**
     * 最大1000条数据
     */
    @Query("SELECT * FROM KHistoryEntity ORDER BY updateTime DESC LIMIT 1000")
    fun getAllRecent(): List<KHistoryEntity>

    /**
     * Unlike the two lists above, this has no limit and no order.
     */
    @Query("SELECT * FROM KHistoryEntity WHERE duration > 0")
    fun getAllPlayable(): List<KHistoryEntity>

    @Query("SELECT * FROM KHistoryEntity WHERE id = :id LIMIT 1")
    fun getById(id: Int): KHistoryEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(video: KHistoryEntity)

    /**
     * Deleting an id that is not present changes nothing.
     */
    @Query("DELETE FROM KHistoryEntity WHERE id = :id")
     fun deleteById(id: Int)
}
