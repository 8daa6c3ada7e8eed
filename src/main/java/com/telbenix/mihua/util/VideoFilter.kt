/*
 * Decides which videos and categories are hidden, using three '&'-separated blacklists read from
 * AppPrefs on every call: category ids, video ids and areas. isBlocked tests one VideoEntity
 * against all three lists. Each filter function applies one list to a collection through a private
 * check helper that returns true to keep an item. The encrypt helpers turn values into text, join
 * them with underscores and pass the result to DESUtils.encrypt.
 */
package com.telbenix.mihua.util

import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.bean.VideoEntity

/**
 * VideoBean过滤
 */
object VideoFilter {
    val instance get() = this
    fun isBlocked(videoBean: VideoEntity): Boolean {
        val blackClasses = AppPrefs.getInstance().blackClass
        val blackMovies = AppPrefs.getInstance().blackMovie
        val blackAreas = AppPrefs.getInstance().blackArea
        // Ids are compared as strings, so with blackClass "3&7" a video whose vod_cid is 7 matches
        // "7" and is blocked; checks run category, id, area and stop at the first hit.
        if (!blackClasses.isNullOrEmpty()) {
            val cids = blackClasses.split("&")
            for (cid in cids) {
                if (cid == videoBean.vod_cid.toString()) return true
            }
        }
        if (!blackMovies.isNullOrEmpty()) {
            val vodIds = blackMovies.split("&")
            for (vodId in vodIds) {
                if (vodId == videoBean.vod_id.toString()) return true
            }
        }
        if (!blackAreas.isNullOrEmpty()) {
            val areas = blackAreas.split("&")
            for (area in areas) {
                if (area == videoBean.vod_area) return true
            }
        }
        return false
    }

    fun encrypt(value:Any):String{
       return DESUtils.encrypt(value.toString())
    }
    fun encryptPair(first:Any,second:Any):String{
        return  DESUtils.encrypt(first.toString()+"_"+second)
    }


    /**
     * An underscore goes only between parameters, so encryptJoined(1, "a", 2) encrypts "1_a_2",
     * the same shape encryptPair gives for two values.
     */
    fun encryptJoined(vararg  params: Any): String {
        var data=""
        params.forEachIndexed { index, param->
            data = if(index==params.size-1) { "${data}${param}" } else "${data}${param}_"
        }
        return  DESUtils.encrypt(data)
    }
    fun filterVideos(data: List<VideoEntity>): List<VideoEntity > {
        // When the list is empty or no area blacklist is set, the input list itself is returned
        // rather than a copy.
        if (data.isEmpty()) return data
        val filterArea = AppPrefs.getInstance().blackArea
        if (filterArea.isNullOrEmpty()) return data
        val blackAreas = filterArea.split("&")

        return   data.filter {
            checkArea(it, blackAreas)
        }

    }


    fun filterCategories(data:ArrayList<JCategoryBean>):List<JCategoryBean>{
        val categories =   AppPrefs.getInstance().blackClass
        if (categories.isNullOrEmpty()) return data
        val blackClasses = categories.split("&")
       return  data.filter {
            checkCategory(it,blackClasses)
        }
    }

    fun filterVideoIds(data:List<VideoEntity>):List<VideoEntity>{
        if (data.isEmpty()) return data
        val blackMovies =   AppPrefs.getInstance().blackMovie
        if (blackMovies.isNullOrEmpty()) return data
        val blackMovieIds = blackMovies.split("&")
       return data.filter {
            checkVideoId(it,blackMovieIds)
        }
    }


    // 定义辅助函数 检查 VideoBean 是否被过滤
    private fun checkArea(item: VideoEntity, list: List<String?>?): Boolean {
        // Returns false on the first entry equal to the item's area, which makes filter drop it.
        if (list.isNullOrEmpty()) return true
        for (value in list) {
            if (value == item.vod_area) return false
        }
        return true
    }


    private fun checkCategory(category: JCategoryBean, categories: List<String?>?): Boolean {
        if (categories == null || categories.isEmpty())  return true
        for (cid in categories) {
            if (cid == category.list_id.toString()) return false
        }
        return true
    }

    private fun checkVideoId(item: VideoEntity, blackMovies: List<String?>?): Boolean {
        if (blackMovies == null || blackMovies.isEmpty()) return true
        for (vodId in blackMovies) {
            if (vodId == item.vod_id.toString()) return false
        }
        return true
    }
}
