/*
 * Stores KVideoEntity rows, replacing a row whose key conflicts, and reads one row by id. The read
 * returns null when the row is absent, and queryById is an alias for it.
 */
package com.telbenix.mihua.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telbenix.mihua.bean.VideoEntity

@Dao
interface VideoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(video: VideoEntity)

    @Query("SELECT * FROM KVideoEntity WHERE id = :id LIMIT 1")
    fun getById(id: Int):VideoEntity?
    fun queryById(id: Int) = getById(id)
}
