/*
 * Room row that stores a list of VideoEntity under a name in the category_cache table.
 */
package com.telbenix.mihua.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.telbenix.mihua.bean.VideoEntity

@Entity(tableName = "category_cache")
public class CategoryCache {

    /**
     * The name is the key and is not generated, so a second insert with the same name replaces the
     * row.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "name")
    var name: String = ""

    @ColumnInfo(name = "videos")
    var videos: ArrayList<VideoEntity>? = null

}
