/*
 * Fetches video lists from the SearchApi service, reports them through caller-supplied success and
 * fail callbacks, and stores some results in the local KAppDBNew database. Each network method
 * passes three lambdas to the inherited request: one builds the API call from a
 * VideoFilter-encoded argument plus DeviceUtils.versionCodeText, one inspects the response's data,
 * and one forwards an error message. Detail results are written to the video table with a
 * timestamp. Home lists are cached per type under "home_data_pre" plus the type, which
 * fetchHomeListFromDB reads back. Missing data reaches fail with a null message.
 */
package com.telbenix.mihua.net

import androidx.lifecycle.viewModelScope
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.db.CategoryCache
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.Logger
import com.telbenix.mihua.util.VideoFilter
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseNetViewModel : BaseViewModel() {
    /**
     * Stamps each entity with the current time in whole seconds before inserting it one at a time,
     * so 5,999 ms becomes 5; a null list does nothing. The inserts are blocking, so this is called
     * only through updateDB on the IO dispatcher.
     */
    private fun saveVideoEntities(videoEntities: List<VideoEntity>?) {
        videoEntities?.let {
            val calendar = Calendar.getInstance()
            val timeStamp = (calendar.timeInMillis / 1000).toInt()

            videoEntities.forEach {
                it.updateTime = timeStamp
                KAppDBNew.getInstance().videoDao.insert(it)
            }
        }
    }

    private fun doSearch(key: String, page: Int, success: (List<VideoEntity>) -> Unit, fail: (String?) -> Unit) {

        request({
            RetrofitHelper.instance.create(SearchApi::class.java)
                .search(VideoFilter.encryptPair(key, page), DeviceUtils.versionCodeText)

        }, {
            // Only null data counts as failure here, so an empty result list still reaches
            // success.
            if (it.data == null) {
                fail.invoke(null)
            } else {
                success.invoke(it.data)
            }

        }, {
            fail.invoke(it)
        })
    }

    private fun updateDB(list: List<VideoEntity>?) {
        // The save runs on its own coroutine, so callers such as fetchDetailById invoke success
        // without waiting for the insert to finish.
        viewModelScope.launch(Dispatchers.IO) {
            saveVideoEntities(list)
        }
    }

    fun fetchDetailById(vid: Int, success: (List<VideoEntity>) -> Unit, fail: (String?) -> Unit) {
        request({
            RetrofitHelper.instance.create(SearchApi::class.java)
                .fetchDetail(VideoFilter.encrypt(vid), DeviceUtils.versionCodeText)
        }, {
            // Both null and empty data fail here, and only a non-empty list is written to the
            // database.
            if (it.data.isNullOrEmpty()) {
                fail.invoke(null)
            } else {
                updateDB(list = it.data)
                success.invoke(it.data)
            }
        }, {
            fail.invoke(it)
        })
    }

    /**
     * Reads the cache row that fetchListWithDetail writes for the same type. The lookup runs on
     * IO, while the callbacks run back on viewModelScope's dispatcher.
     */
    fun fetchHomeListFromDB(type: Int, success: (ArrayList<VideoEntity>) -> Unit, fail: () -> Unit) {
        viewModelScope.launch {
            val data = withContext(Dispatchers.IO) {
                KAppDBNew.getInstance().categoryCacheDao.getByName("home_data_pre$type")
            }
            if (data != null) {
                // A missing row and a row with no videos both end in fail.
                if (data.videos.isNullOrEmpty()) {
                    fail.invoke()
                } else {
                    success.invoke(data.videos!!)
                }
            } else {
                fail.invoke()
            }
        }
    }

    fun searchNet(key: String, page: Int, success: (List<VideoEntity>) -> Unit, fail: (String?) -> Unit) {
        doSearch(key, page, {
            success.invoke(it)
        }, {
            fail.invoke(it)
        })
    }

    /**
     * @param type : 类型
     * @param cid : 作品分类id
     * @param year ：年份
     * @param areaType : 区域分类
     * @param page : 分页
     */
    fun fetchListByPage(type: Int, cid: Int, year: String, areaType: Int, page: Int,
                         success: (ArrayList<VideoEntity>) -> Unit, fail: (String?) -> Unit) {
        request({
            Logger.logDebug("fetchListByPage params, all=$type,cid=$cid,areaType=$areaType,year=$year,page=$page")
            RetrofitHelper.instance.create(SearchApi::class.java)
                .fetchListByPage(VideoFilter.encryptJoined(type, cid, year, areaType, page), DeviceUtils.versionCodeText)

        }, {
            if (it.data == null) {
                fail.invoke(null)
            } else {
                success.invoke(it.data as ArrayList<VideoEntity>)
            }

        }, {
            fail.invoke(it)
        })
    }

    /**
     * The page argument is fixed at 1, so this always asks for the first page of the given type.
     */
    fun fetchListWithDetail(type:Int, success: (List<VideoEntity>) -> Unit,fail: (String?) -> Unit) {
        request({
            RetrofitHelper.instance.create(SearchApi::class.java)
                .fetchListWithDetail(
                    VideoFilter.encryptPair(type, 1),
                    DeviceUtils.versionCodeText
                )
        }, {
            val list = it.data
            if (list.isNullOrEmpty()) {
                fail.invoke(null)
            } else {
                // 加入缓存
                withContext(Dispatchers.IO) {
                    val cacheItem = CategoryCache()
                    cacheItem.videos = list as ArrayList<VideoEntity>?
                    cacheItem.name = "home_data_pre$type"
                    KAppDBNew.getInstance().categoryCacheDao.insert(cacheItem)
                }
                success.invoke(list)
            }
        }, {
            fail.invoke(it)
        })
    }

    fun fetchRecommend(type: Int, success: (ArrayList<VideoEntity>) -> Unit,
                       fail: (String?) -> Unit) {
        request({
            RetrofitHelper.instance.create(SearchApi::class.java)
                .fetchRecommend(
                    VideoFilter.encrypt(type),
                    DeviceUtils.versionCodeText
                )
        }, {
            // A null or empty list is reported as a failure with a null message.
            if (it.data.isNullOrEmpty()) {
                fail.invoke(null)
            } else {
                withContext(Dispatchers.IO) {

                }
                success.invoke(it.data as ArrayList<VideoEntity>)
            }
        }, {
            fail.invoke(it)
        })
    }
}
