package com.telbenix.mihua.util

import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.bean.VideoEntity

/**
 * VideoBean过滤
 */
object VideoFilter {
    val instance get() = this
    fun isBlocked(videoBean: VideoEntity): Boolean {
        val str1 = AppPrefs.getInstance().blackClass
        val str2 = AppPrefs.getInstance().blackMovie
        val str3 = AppPrefs.getInstance().blackArea
        if (!str1.isNullOrEmpty()) {
            val strArray1 = str1.split("&")
            for (str21 in strArray1) {
                if (str21 == videoBean.vod_cid.toString()) return true
            }
        }
        if (!str2.isNullOrEmpty()) {
            val strArray1 = str2.split("&")
            for (str21 in strArray1) {
                if (str21 == videoBean.vod_id.toString()) return true
            }
        }
        if (!str3.isNullOrEmpty()) {
            val strArray1 = str3.split("&")
            for (str21 in strArray1) {
                if (str21 == videoBean.vod_area) return true
            }
        }
        return false
    }

    fun encrypt(p:Any):String{
       return DESUtils.encrypt(p.toString())
    }
    fun encryptPair(p1:Any,p2:Any):String{
        return  DESUtils.encrypt(p1.toString()+"_"+p2)
    }


    fun encryptJoined(vararg  params: Any): String {
        var data=""
        params.forEachIndexed { index, a->
            data = if(index==params.size-1) { "${data}${a}" } else "${data}${a}_"
        }
        return  DESUtils.encrypt(data)
    }
    fun filterVideos(data: List<VideoEntity>): List<VideoEntity > {
        if (data.isEmpty()) return data
        val filterArea = AppPrefs.getInstance().blackArea
        if (filterArea.isNullOrEmpty()) return data
        val b = filterArea.split("&")

        return   data.filter {
            checkArea(it, b)
        }

    }


    fun filterCategories(data:ArrayList<JCategoryBean>):List<JCategoryBean>{
        val categories =   AppPrefs.getInstance().blackClass
        if (categories.isNullOrEmpty()) return data
        val cc = categories.split("&")
       return  data.filter {
            checkCategory(it,cc)
        }
    }

    fun filterVideoIds(data:List<VideoEntity>):List<VideoEntity>{
        if (data.isEmpty()) return data
        val blackMovies =   AppPrefs.getInstance().blackMovie
        if (blackMovies.isNullOrEmpty()) return data
        val bb = blackMovies.split("&")
       return data.filter {
            checkVideoId(it,bb)
        }
    }


    // 定义辅助函数 检查 VideoBean 是否被过滤
    private fun checkArea(item: VideoEntity, list: List<String?>?): Boolean {
        if (list.isNullOrEmpty()) return true
        for (value in list) {
            if (value == item.vod_area) return false
        }
        return true
    }


    private fun checkCategory(list: JCategoryBean, categories: List<String?>?): Boolean {
        if (categories == null || categories.isEmpty())  return true
        for (c in categories) {
            if (c == list.list_id.toString()) return false
        }
        return true
    }

    private fun checkVideoId(item: VideoEntity, blackMovies: List<String?>?): Boolean {
        if (blackMovies == null || blackMovies.isEmpty()) return true
        for (v in blackMovies) {
            if (v == item.vod_id.toString()) return false
        }
        return true
    }
}
