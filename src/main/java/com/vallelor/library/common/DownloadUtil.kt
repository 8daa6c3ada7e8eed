package com.vallelor.library.common

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.vallelor.library.settings.SettingsManager
import java.io.File
import java.util.concurrent.Executors

/**
 * ExoPlayer 的下载管理器，进程内只建一次
 */
@SuppressLint("StaticFieldLeak")
object DownloadUtil {
    private lateinit var context: Context
    private var downloadManager: DownloadManager? = null
    private var cache: SimpleCache? = null
    private var database: ExoDatabaseProvider? = null

    fun init(context: Context) {
        // 管理器和缓存属于建它们的 Application：换了 Application（测试宿主每个用例一个）就先放掉
        if (this::context.isInitialized && this.context !== context.applicationContext) release()
        this.context = context.applicationContext
    }

    @Synchronized
    fun release() {
        downloadManager?.release()
        downloadManager = null
        cache?.release()
        cache = null
        database = null
    }

    @JvmStatic
    @Synchronized
    fun getDownloadCache(): SimpleCache {
        return cache ?: SimpleCache(File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads"),
            NoOpCacheEvictor(), database()).also { cache = it }
    }

    @JvmStatic
    @Synchronized
    fun getDownloadManager(): DownloadManager {
        return downloadManager ?: DownloadManager(context, database(), getDownloadCache(),
            DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2)).also {
            it.requirements = requirements()
            downloadManager = it
        }
    }

    /** 缓存和下载管理器共用一个数据库 */
    private fun database() = database ?: ExoDatabaseProvider(context).also { database = it }

    /** 允许移动数据时有网络即可下载，否则只用不计流量的网络（Wi-Fi） */
    private fun requirements() = Requirements(
        if (SettingsManager.getInstance().isNetPlay) Requirements.NETWORK else Requirements.NETWORK_UNMETERED)

    /** PlayerConfig 改了是否允许移动数据后，已建的下载管理器跟着改 */
    @Synchronized
    fun updateRequirements() {
        downloadManager?.requirements = requirements()
    }
}

/** DownloadApp.getDownloadManager() 即 DownloadUtil.getDownloadManager() */
typealias DownloadApp = DownloadUtil
