/*
 * Stamps a VideoEntity with the current time and writes it synchronously through the shared
 * database, then returns that same object. Null input returns null and writes nothing.
 */
package com.telbenix.mihua.db

import com.telbenix.mihua.bean.VideoEntity
import java.util.Calendar

object VideoSaver {

    fun saveVideo(videoEntity: VideoEntity?): VideoEntity? {
        if (videoEntity!=null){
            // Stores whole seconds as an Int, so 1700000000123 ms becomes 1700000000.
            videoEntity.updateTime = (Calendar.getInstance().timeInMillis / 1000).toInt()
            // A REPLACE insert overwrites any existing row with the same key.
            KAppDBNew.getDatabase().getVideoDao().insert(videoEntity)
            return videoEntity
        }
        return null
    }

}
