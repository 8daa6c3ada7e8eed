/*
 * Checks that database files written at schema version 1 still open under today's Room schemas,
 * with their rows kept. version1() writes a raw SQLite file at the app's database path from the
 * given statements and stamps user_version 1. The app's own accessors, or a Room builder given
 * explicit migrations, then open that file and run the migrations, and the DAOs read the rows
 * back. Fresh.singletons() in @Before makes sure each test opens its own new instance rather than
 * reusing one from an earlier test.
 */
package com.telbenix.mihua.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.telbenix.mihua.App
import com.telbenix.mihua.common.LoveHistoryMigration2To3
import com.telbenix.mihua.common.VideoMigration1To2
import com.telbenix.mihua.db.KAppDBNew
import com.vallelor.library.db.DownloadDb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Version 1 files open under today's schema, their rows kept. */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @Before
    fun setUp() = Fresh.singletons()

    /**
     * getDatabasePath gives the same path Room resolves for the name; mkdirs creates the databases
     * directory when it is absent.
     */
    private fun version1(name: String, vararg sql: String) {
        val file = App.instance.getDatabasePath(name).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            sql.forEach { db.execSQL(it) }
            // The version is set after the statements. Room reads this user_version to decide that
            // migrations must start from 1.
            db.version = 1
        }
    }

    /**
     * These are the version 1 tables, with one row for id 7 in the love, history and video tables.
     * The dollar sign in url1 is escaped so Kotlin keeps it as text.
     */
    private fun videoDbVersion1(name: String) = version1(name,
        "CREATE TABLE `KLoveEntity` (`vod_id` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`vod_id`))",
        "CREATE TABLE `KHistoryEntity` (`id` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `playIndex` INTEGER NOT NULL, `sourceIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE `KVideoEntity` (`id` INTEGER NOT NULL, `vod_cid` INTEGER NOT NULL, `vod_name` TEXT, `vod_pic` TEXT, `vod_actor` TEXT, `vod_director` TEXT, `vod_year` TEXT, `vod_area` TEXT, `vod_remarks` TEXT, `url1` TEXT, `url2` TEXT, `url3` TEXT, `url4` TEXT, `url5` TEXT, `url6` TEXT, `updateTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `playIndex` INTEGER NOT NULL, `sourceIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE `KSearchKeywords` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT, `updateTime` INTEGER NOT NULL)",
        "CREATE TABLE `category_cache` (`name` TEXT NOT NULL, `videos` TEXT, PRIMARY KEY(`name`))",
        "INSERT INTO KLoveEntity VALUES (7, 100)",
        "INSERT INTO KHistoryEntity VALUES (7, 200, 5, 9, 1, 2)",
        "INSERT INTO KVideoEntity (id, vod_cid, vod_name, url1, updateTime, progress, playIndex, sourceIndex) VALUES (7, 5, 'x', 'e1\$u', 0, 0, 0, 0)")

    /**
     * The love row's updateTime of 100 must come back as addTime, so the migration carries that
     * value into the renamed column. History gains a vod_name column that starts null. The video
     * row keeps url1 and gains a url9 column that is null.
     */
    private fun assertRowsKept(db: KAppDBNew) {
        assertEquals(100, db.loveDao.getById(7)!!.addTime)
        assertNull(db.historyDao.getById(7)!!.vod_name)
        val video = db.videoDao.getById(7)!!
        assertEquals("e1\$u", video.url1)
        assertNull(video.url9)
    }

    @Test
    fun videoDatabaseMigratesFromVersion1() {
        videoDbVersion1("appNewVideo.db")
        assertRowsKept(KAppDBNew.getInstance())
    }

    @Test
    fun theOtherPackagesStepsReachTheSameSchema() {
        videoDbVersion1("lian.db")
        val db = Room.databaseBuilder(App.instance, KAppDBNew::class.java, "lian.db")
            .addMigrations(VideoMigration1To2(), LoveHistoryMigration2To3()).allowMainThreadQueries().build()
        assertRowsKept(db)
        // This instance is not the singleton, so Fresh.singletons() would not close it.
        db.close()
    }

    @Test
    fun downloadDatabaseMigratesFromVersion1() {
        // Version 1 of the download database has only DownloadEntity. After migration, its row
        // must be found by its key 'u' with filePath '/f', and a downloadPcEntity table with five
        // columns must exist.
        version1("newDownload.db",
            "CREATE TABLE `DownloadEntity` (`downloadUrl` TEXT NOT NULL, `state` INTEGER NOT NULL, `percentDownloaded` REAL NOT NULL, `bytesDownloaded` INTEGER NOT NULL, `episodeName` TEXT, `videoName` TEXT, `contentLength` INTEGER NOT NULL, `sourceWebUrl` TEXT NOT NULL, `videoId` INTEGER NOT NULL, `episodeIndex` INTEGER NOT NULL, `category` INTEGER, `image` TEXT, `playProgress` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `albumTotalLength` INTEGER NOT NULL, `albumCount` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `dlVersion` INTEGER NOT NULL, `filePath` TEXT, PRIMARY KEY(`downloadUrl`))",
            "INSERT INTO DownloadEntity VALUES ('u', 4, 100, 9, 'e1', 'v', 9, 's', 7, 1, 5, NULL, 0, 0, 9, 1, 0, 1, '/f')")
        assertEquals("/f", DownloadDb.instance.downloadDao.findById("u")!!.filePath)
        // The new table is checked with a raw query through the open helper, so the check does not
        // depend on any DAO.
        DownloadDb.instance.openHelper.readableDatabase
            .query("SELECT * FROM downloadPcEntity").use { assertEquals(5, it.columnCount) }
    }
}
