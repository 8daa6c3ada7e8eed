/*
 * Lets Room store a list of VideoEntity as one JSON text column and read it back, with null
 * mapping to null in both directions.
 */
package com.telbenix.mihua.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telbenix.mihua.bean.VideoEntity

/**
 * CategoryCache.videos 存为一列 JSON 文本
 */
class ListConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromVideos(videos: ArrayList<VideoEntity>?): String? = videos?.let { gson.toJson(it) }

    @TypeConverter
    fun toVideos(json: String?): ArrayList<VideoEntity>? =
        json?.let { gson.fromJson(it, object : TypeToken<ArrayList<VideoEntity>>() {}.type) }
}
