/*
 * Room migration from schema 1 to 2 that adds a `downloadPcEntity` table keyed by videoId; IF NOT
 * EXISTS makes a repeat run harmless.
 */
package com.vallelor.library.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DownloadDbMigration : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `downloadPcEntity` (`videoId` TEXT NOT NULL, `downloadUrl` TEXT, `position` TEXT, `videoName` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`videoId`))")
    }
}
