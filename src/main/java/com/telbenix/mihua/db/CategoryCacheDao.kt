/*
 * Writes category_cache rows by name, replacing any row with the same name. getByName returns null
 * when no row matches.
 */
package com.telbenix.mihua.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CategoryCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cache: CategoryCache)

    @Query("SELECT * FROM category_cache WHERE name = :name LIMIT 1")
    fun getByName(name: String): CategoryCache?
}
