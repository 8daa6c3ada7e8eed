/*
 * Wraps the detail screen's network and database work. requestVideo and requestRecommend forward
 * to the base view model's fetch helpers. requestVideo also remembers the loaded film so that
 * submitFeedback can name it, and saveHistory writes one history row.
 */
package com.telbenix.mihua.detail

import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.net.BaseNetViewModel
import com.telbenix.mihua.net.RetrofitHelper
import com.telbenix.mihua.net.SearchApi
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.VideoFilter

/**
 * 详情页的数据：影片详情、同类推荐、播放报错和观看历史。
 */
class VideoRepository : BaseNetViewModel() {
    /** 最近一次加载成功的影片，报错时带上它的 vod_id */
    private var video: VideoEntity? = null

    /** start 先调用，finish 在 success 或 fail 之前调用 */
    fun requestVideo(videoId: Int, start: () -> Unit, finish: () -> Unit,
                     success: (VideoEntity) -> Unit, fail: (String?) -> Unit) {
        start()
        fetchDetailById(videoId, {
            finish()
            // Only the first entity of the result is kept and passed on.
            video = it[0]
            success(it[0])
        }, {
            finish()
            fail(it)
        })
    }

    fun requestRecommend(cid: Int, success: (List<VideoEntity>) -> Unit, fail: (String?) -> Unit) {
        fetchRecommend(cid, success, fail)
    }

    /** 报告当前影片的一集无法播放 */
    fun submitFeedback(episodeName: String, success: () -> Unit, fail: (String?) -> Unit) {
        // Falls back to 0 when no film has loaded yet.
        val vodId = video?.vod_id ?: 0
        request({
            // The body carries the encrypted pair of film id and episode name under "params", and
            // the app's version text under "code".
            val params = mapOf(
                "params" to VideoFilter.encryptPair(vodId, episodeName),
                "code" to DeviceUtils.versionCodeText
            )
            RetrofitHelper.instance.create(SearchApi::class.java).submitFeedback(params)
        }, { success() }, fail)
    }

    /** 记下看到的播放源位置、集数和位置（毫秒）；影片未加载时不记 */
    fun saveHistory(sourceIndex: Int, playIndex: Int, entity: VideoEntity?, progress: Long) {
        entity ?: return
        val history = KHistoryEntity()
        history.vod_id = entity.vod_id
        history.vod_name = entity.vod_name
        history.vod_pic = entity.vod_pic
        history.sourceIndex = sourceIndex
        history.playIndex = playIndex
        history.progress = progress
        // watchTime is the moment of saving, in epoch milliseconds.
        history.watchTime = System.currentTimeMillis()
        KAppDBNew.getInstance().historyDao.insert(history)
    }
}
