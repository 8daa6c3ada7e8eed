/*
 * Room migration from version 2 to 3 that adds nullable url7, url8 and url9 columns to
 * KVideoEntity. KAppDBNew runs it after LoveHistoryMigration1To2 for packages other than
 * com.lian.apple.
 */
package com.telbenix.mihua.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class VideoMigration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE KVideoEntity ADD COLUMN url7 TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KVideoEntity ADD COLUMN url8 TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KVideoEntity ADD COLUMN url9 TEXT DEFAULT NULL")
    }
}
