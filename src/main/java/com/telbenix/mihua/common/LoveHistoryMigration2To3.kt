/*
 * Room migration from version 2 to 3 that adds nullable vod_name and vod_pic text columns to
 * KLoveEntity and KHistoryEntity, leaving existing rows NULL.
 */
package com.telbenix.mihua.common

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class LoveHistoryMigration2To3 : Migration(2, 3) {
    /**
     * The statements match LoveHistoryMigration1To2, and only the version range differs.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        //KLoveEntity
        database.execSQL("ALTER TABLE KLoveEntity ADD COLUMN vod_name TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KLoveEntity ADD COLUMN vod_pic TEXT DEFAULT NULL")
        //KHistoryEntity
        database.execSQL("ALTER TABLE KHistoryEntity ADD COLUMN vod_name TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KHistoryEntity ADD COLUMN vod_pic TEXT DEFAULT NULL")
    }
}
