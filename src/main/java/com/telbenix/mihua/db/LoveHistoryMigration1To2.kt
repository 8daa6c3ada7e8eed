/*
 * Room migration from version 1 to 2 that adds nullable vod_name and vod_pic columns to
 * KLoveEntity and KHistoryEntity. KAppDBNew uses it for packages other than com.lian.apple and
 * runs VideoMigration2To3 after it.
 */
package com.telbenix.mihua.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class LoveHistoryMigration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        //KLoveEntity
        database.execSQL("ALTER TABLE KLoveEntity ADD COLUMN vod_name TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KLoveEntity ADD COLUMN vod_pic TEXT DEFAULT NULL")
        //KHistoryEntity
        database.execSQL("ALTER TABLE KHistoryEntity ADD COLUMN vod_name TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KHistoryEntity ADD COLUMN vod_pic TEXT DEFAULT NULL")
    }
}
