/*
 * Room database at version 3 over five entities, built once per process and reached through
 * getDatabase or its alias getInstance. Each DAO has an abstract getter and a property alias, and
 * the JvmName renames stop the property getters from clashing with those methods on the JVM. The
 * build registers two migrations chosen by package name and allows main-thread queries, so DAO
 * calls run synchronously on whatever thread makes them.
 */
package com.telbenix.mihua.db

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import com.telbenix.mihua.App
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.bean.KSearchKeywords
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.common.LoveHistoryMigration2To3
import com.telbenix.mihua.common.VideoMigration1To2

@Database(entities = [KLoveEntity::class,VideoEntity::class,KHistoryEntity::class,KSearchKeywords::class,CategoryCache::class], version = 3, exportSchema = false)
@TypeConverters(
    ListConverter::class,
    )
abstract class KAppDBNew  : RoomDatabase(){

    abstract fun getLoveDao(): LoveDao
    abstract fun getVideoDao(): VideoDao
    abstract fun getHistoryDao(): HistoryDao
    abstract fun getSearchKeywordsDao(): SearchKeywordsDao
    abstract fun getCategoryCacheDao(): CategoryCacheDao
    val loveDao @JvmName("loveDaoProperty") get() = getLoveDao()
    val videoDao @JvmName("videoDaoProperty") get() = getVideoDao()
    val historyDao @JvmName("historyDaoProperty") get() = getHistoryDao()
    val searchKeywordsDao @JvmName("searchKeywordsDaoProperty") get() = getSearchKeywordsDao()
    val categoryCacheDao @JvmName("categoryCacheDaoProperty") get() = getCategoryCacheDao()
    fun searchKeywordsDao() = getSearchKeywordsDao()


    companion object {
        @Volatile
        private var INSTANCE: KAppDBNew? = null
        fun getInstance() = getDatabase()
        fun getDatabase(): KAppDBNew {
            // The Volatile read skips the lock once the instance exists. The second null check
            // inside synchronized stops two threads from building two databases.
            return INSTANCE ?: synchronized(this) {
                // buildDatabase uses the applicationContext of the App instance rather than a
                // shorter-lived context.
                INSTANCE ?: buildDatabase(App.getInstance()).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): KAppDBNew {
            val builder = Room.databaseBuilder(
                context.applicationContext,
                KAppDBNew::class.java,
                "appNewVideo.db"
            )
            // 配置迁移
            builder.addMigrations(
                createMigration(true),
                createMigration(false)
            )
            // Lets callers such as VideoSaver.saveVideo query on the calling thread, including the
            // UI thread.
            builder.allowMainThreadQueries()
            return builder.build()
        }

        // The two app packages apply the same schema changes in opposite version order.
        private fun createMigration(firstStep: Boolean): Migration {
            // For com.lian.apple the order is VideoMigration1To2 then LoveHistoryMigration2To3;
            // any other package gets LoveHistoryMigration1To2 then VideoMigration2To3. In both
            // cases a version 1 database reaches version 3 with the same five columns added.
            return if (TextUtils.equals(com.telbenix.mihua.App.getInstance().packageName,"com.lian.apple")) {
                if (firstStep) VideoMigration1To2() else LoveHistoryMigration2To3()
            } else {
                if (firstStep) LoveHistoryMigration1To2() else VideoMigration2To3()
            }
        }
    }

}
