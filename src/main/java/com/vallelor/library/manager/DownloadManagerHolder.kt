package com.vallelor.library.manager

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager as ExoDownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.util.Util
import com.vallelor.library.common.DownloadUtil
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import com.vallelor.library.event.DownloadEvent
import org.greenrobot.eventbus.EventBus

/**
 * 下载任务的管理入口：把任务交给 ExoPlayer 的 DownloadManager，让 DownloadDb 的行跟上它的状态，
 * 并用 DownloadEvent 通知界面。行的状态：0 等待，1 暂停，2 开始中，3 下载中（有速度和百分比），
 * 4 完成，5 失败。
 */
class DownloadManagerHolder private constructor() : ExoDownloadManager.Listener {
    private val handler = Handler(Looper.getMainLooper())
    private var manager: ExoDownloadManager? = null
    /** 下载地址 → 上次取样的字节数和时间，用来算速度 */
    private val samples = HashMap<String, LongArray>()
    private var reportsPaused = false

    private val ticker = object : Runnable {
        override fun run() {
            handler.removeCallbacks(this)
            if (reportsPaused) return
            val downloads = manager?.currentDownloads?.filter { it.state == Download.STATE_DOWNLOADING } ?: return
            if (downloads.isEmpty()) return
            post(downloads.mapNotNull { sync(it) })
            handler.postDelayed(this, 1000L)
        }
    }

    /** PlayerConfig.init 已把 Application 交给 DownloadUtil */
    fun init(context: Context) {
    }

    /** 开始执行下载（重复调用无害） */
    fun start() {
        val downloadManager = DownloadUtil.getDownloadManager()
        if (manager !== downloadManager) {
            manager?.removeListener(this)
            downloadManager.addListener(this)
            manager = downloadManager
        }
        downloadManager.resumeDownloads()
        ticker.run()
    }

    /**
     * 新任务存入数据库并排队；已有的任务在等待或下载时暂停，暂停或失败时继续
     */
    fun startDownload(entity: DownloadEntity) {
        start()
        val stored = DownloadDb.instance.downloadDao.findById(entity.downloadUrl)
        if (stored != null && stored.state in listOf(0, 2, 3)) {
            manager!!.setStopReason(entity.downloadUrl, STOP_REASON_PAUSED)
            return
        }
        entity.state = 0
        entity.speed = 0
        DownloadDb.instance.downloadDao.insert(entity)
        val request = DownloadRequest.Builder(entity.downloadUrl, Uri.parse(entity.downloadUrl))
            .setData(Util.getUtf8Bytes("${entity.videoName} ${entity.episodeName}"))
            .build()
        manager!!.addDownload(request, Download.STOP_REASON_NONE)
    }

    /** 全部开始：暂停和失败的任务重新排队 */
    fun startDownloads() {
        DownloadDb.instance.downloadDao.findByStates(1, 5).forEach { startDownload(it) }
    }

    /** true 时不再按秒报告进度（界面不在前台），false 时恢复 */
    fun setPaused(paused: Boolean) {
        reportsPaused = paused
        if (!paused) ticker.run()
    }

    /** 删除任务、已下载的内容和数据库的行 */
    fun deleteEntities(entities: List<DownloadEntity>) {
        start()
        for (entity in entities) {
            manager!!.removeDownload(entity.downloadUrl)
            DownloadDb.instance.downloadDao.delete(entity)
            samples.remove(entity.downloadUrl)
        }
    }

    fun deleteTasks(entities: List<DownloadEntity>) = deleteEntities(entities)

    /** 把 DownloadManager 手上所有任务的状态写回数据库，并通知界面 */
    fun refreshEntities() {
        start()
        post(manager!!.currentDownloads.mapNotNull { sync(it) })
    }

    fun save() = refreshEntities()

    override fun onDownloadChanged(downloadManager: ExoDownloadManager, download: Download, finalException: Exception?) {
        sync(download)?.let { post(listOf(it)) }
        ticker.run()
    }

    /** 一个任务的状态写进它的行；行已删除时为 null */
    private fun sync(download: Download): DownloadEntity? {
        val dao = DownloadDb.instance.downloadDao
        val entity = dao.findById(download.request.id) ?: return null
        val now = SystemClock.elapsedRealtime()
        val bytes = download.bytesDownloaded
        val last = samples[entity.downloadUrl]
        if (last != null && now > last[1]) {
            entity.speed = (bytes - last[0]) * 1000 / (now - last[1])
        }
        samples[entity.downloadUrl] = longArrayOf(bytes, now)
        entity.state = stateOf(download)
        entity.bytesDownloaded = bytes
        if (download.contentLength > 0) entity.contentLength = download.contentLength
        entity.percentDownloaded = if (entity.state == 4) 100f else download.percentDownloaded
        if (entity.state == 4) {
            entity.contentLength = bytes
            entity.speed = 0
            samples.remove(entity.downloadUrl)
        }
        dao.update(entity)
        return entity
    }

    private fun post(entities: List<DownloadEntity>) {
        if (entities.isNotEmpty()) EventBus.getDefault().post(DownloadEvent(entities))
    }

    /** 同一个管理入口，供以 DownloadManagerHolder.DownloadManager.getInstance() 调用的代码 */
    object DownloadManager {
        @JvmStatic
        fun getInstance(): DownloadManagerHolder = holder
    }

    companion object {
        private val holder = DownloadManagerHolder()

        /** 用户暂停的任务在 DownloadManager 里的 stopReason */
        const val STOP_REASON_PAUSED = 1

        @JvmStatic
        fun getInstance(): DownloadManagerHolder = holder

        @get:JvmName("instance")
        val instance: DownloadManagerHolder
            get() = holder

        /** ExoPlayer 的任务状态对应到行的状态码 */
        @JvmStatic
        fun stateOf(download: Download): Int = when (download.state) {
            Download.STATE_QUEUED -> 0
            Download.STATE_DOWNLOADING, Download.STATE_RESTARTING -> if (download.bytesDownloaded > 0) 3 else 2
            Download.STATE_COMPLETED -> 4
            Download.STATE_FAILED -> 5
            else -> 1
        }
    }
}
