/*
 * Room database holding the single DownloadEntity table at schema version 2, reached through a
 * lazily built singleton. init only stores the Application; the first read of instance builds
 * "newDownload.db" with the 1→2 migration, using double-checked locking so concurrent first
 * readers share one database.
 */
package com.vallelor.library.db

import android.app.Application
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import com.vallelor.library.db.entity.DownloadEntity
import androidx.room.RoomDatabase
import com.vallelor.library.db.dao.DownloadDao

@Database(entities = [DownloadEntity::class], version = 2, exportSchema = false)
abstract class DownloadDb : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao

    /**
     * Property form of the Room-generated abstract method, for callers that prefer field syntax.
     */
    val downloadDao: DownloadDao get() = downloadDao()

    companion object {
        @JvmStatic
        fun getInstance(): DownloadDb = instance

        // Renamed for the JVM so its getter does not clash with getInstance() above.
        @get:JvmName("instance")
        val instance: DownloadDb
            get() {
                // The unlocked read is the fast path; the second check under the lock stops two
                // racing threads from each building a database.
                return database ?: synchronized(this) {
                    database ?: buildDatabase(requireApplication().applicationContext)
                        .also { database = it }
                }
            }

        private var application: Application? = null

        // Volatile so a database stored inside the lock is visible to the unlocked first read on
        // other threads.
        @Volatile
        private var database: DownloadDb? = null

        fun init(application: Application) {
            setApplication(application)
        }

        private fun setApplication(application: Application) {
            this.application = application
        }

        // Throws NullPointerException if instance is read before init.
        private fun requireApplication(): Application = application!!
        private fun buildDatabase(context: Context): DownloadDb {
            return Room.databaseBuilder(context.applicationContext, DownloadDb::class.java, "newDownload.db")
                .addMigrations(DownloadDbMigration())
                .allowMainThreadQueries()
                .build()
        }
    }
}
