/*
 * Home screen logic that keeps no state except one network callback. Notice parsing and tab
 * grouping are pure functions, selectVideo reads the history table off the main thread, and
 * observeNetwork registers a callback that onCleared removes.
 */
package com.telbenix.mihua.home

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.viewModelScope
import com.telbenix.mihua.App
import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.net.BaseNetViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页：公告解析、分类分组（顺序同底部标签：剧集、电影、综艺）、上次观看的视频、网络变化
 */
class MainViewModel : BaseNetViewModel() {
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /** notice 为 "id&最低版本号&内容"；空或不足三段时为 null */
    fun parseNotice(notice: String?): List<String>? {
        if (notice.isNullOrBlank()) return null
        // limit 3 keeps any later ampersands inside the content, so "5&120&a&b" yields [5, 120,
        // a&b]. "5&120" gives only two parts, so the result is null.
        return notice.split("&", limit = 3).takeIf { it.size == 3 }
    }

    /** 每个标签一个顶级分类（list_id 即接口的 type），按标签顺序 */
    fun groupCategories(categories: List<JCategoryBean>): List<JCategoryBean> =
        TAB_TYPES.mapNotNull { type -> categories.firstOrNull { it.list_id == type } }

    /** 最近一条观看记录对应的视频，没有时为 null；回调在主线程 */
    fun selectVideo(callback: (VideoEntity?) -> Unit) {
        viewModelScope.launch {
            val video = withContext(Dispatchers.IO) {
                // Takes the first row of getAllRecent as the latest one and copies only its id,
                // name and picture.
                KAppDBNew.getInstance().historyDao.getAllRecent().firstOrNull()?.let { history ->
                    VideoEntity().apply {
                        vod_id = history.vod_id
                        vod_name = history.vod_name
                        vod_pic = history.vod_pic
                    }
                }
            }
            callback(video)
        }
    }

    /** 网络连上或断开时回调（true 为连上），只注册一次，ViewModel 清除时注销 */
    fun observeNetwork(onChange: (Boolean) -> Unit) {
        // A second call returns here, so its onChange is never used.
        if (networkCallback != null) return
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = onChange(true)
            override fun onLost(network: Network) = onChange(false)
        }.also { connectivity().registerNetworkCallback(NetworkRequest.Builder().build(), it) }
    }

    private fun connectivity() = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun onCleared() {
        // There is nothing to unregister when observeNetwork was never called.
        networkCallback?.let { connectivity().unregisterNetworkCallback(it) }
    }

    companion object {
        /** 剧集、电影、综艺 */
        val TAB_TYPES = listOf(2, 1, 3)
    }
}
