package com.telbenix.mihua.widget

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telbenix.mihua.bean.JCategoryBean

/**
 * 分类缓存（JSON）解析
 */
object CategoryParser {

    fun parse(json: String): MutableList<JCategoryBean> =
        Gson().fromJson(json, object : TypeToken<MutableList<JCategoryBean>>() {}.type) ?: mutableListOf()

    fun parseCategories(json: String?): MutableList<JCategoryBean> = parse(json ?: "")
}
