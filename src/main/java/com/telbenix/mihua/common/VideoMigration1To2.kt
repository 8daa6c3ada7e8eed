/*
 * Room migration from version 1 to 2 that adds nullable url7, url8 and url9 columns to
 * KVideoEntity, leaving existing rows NULL.
 */
package com.telbenix.mihua.common

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class VideoMigration1To2 : Migration(1, 2) {
    /**
     * The package check in KAppDBNew decides whether this class or VideoMigration2To3 runs.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE KVideoEntity ADD COLUMN url7 TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KVideoEntity ADD COLUMN url8 TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE KVideoEntity ADD COLUMN url9 TEXT DEFAULT NULL")
    }
}
