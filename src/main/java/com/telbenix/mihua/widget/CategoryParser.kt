package com.telbenix.mihua.widget

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.KLoveEntity

/**
 * 分类缓存（JSON）解析
 */
object CategoryParser {

    private inline fun <reified T> parseList(json: String): MutableList<T> =
        Gson().fromJson(json, object : TypeToken<MutableList<T>>() {}.type) ?: mutableListOf()

    fun parse(json: String): MutableList<JCategoryBean> = parseList(json)

    fun parseCategories(json: String?): MutableList<JCategoryBean> = parse(json ?: "")

    /** 云端观看历史（JSON 数组） */
    fun parseHistory(json: String): MutableList<KHistoryEntity> = parseList(json)

    /** 云端收藏（JSON 数组） */
    fun parseLove(json: String): MutableList<KLoveEntity> = parseList(json)
}
