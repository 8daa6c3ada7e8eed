/*
 * Builds a fixed category table of JCategoryBean id and name pairs, and maps numeric group ids to
 * display names. getCategories fills ids in blocks. Each loop reads its names from a lazily built
 * list, indexed by subtracting the block's first id, so each list's length must match its id range
 * or the indexing throws. The ids are not contiguous: 18, 20-41, 43-45, 49-52 and 54-90 are never
 * produced.
 */
package com.telbenix.mihua.util

import com.telbenix.mihua.bean.JCategoryBean

object CategoryList {

    private val genreNames by lazy {
        arrayListOf(
            "电影", "剧集", "综艺", "动漫",
            "动作片", "喜剧片", "爱情片", "科幻片", "恐怖片", "奇幻片", "剧情片",
            "国产剧", "香港剧", "台湾剧", "韩国剧", "日本剧", "欧美剧"
        )
    }
    private val welfareNames by lazy { arrayListOf("VIP福利", "写真美女", "展会美女") }
    private val animeNames by lazy {
        arrayListOf(
            "国产动漫", "日本动漫", "欧美动漫", "其他动漫",
            "主播美女", "大陆综艺", "国外综艺", "港台综艺"
        )
    }
    private val documentaryNames by lazy { arrayListOf("纪录片", "动画片", "战争片") }

    /**
     * A new list is built on every call, and entries keep insertion order rather than id order, so
     * 19, 42 and 53 come before 46.
     */
    fun getCategories(): ArrayList<JCategoryBean> {
        val categories = ArrayList<JCategoryBean>()

        // cid 1-17
        for (i in 1..17) {
            val category = JCategoryBean()
            category.list_id = i
            // i runs 1..17 and genreNames has 17 entries, so i - 1 covers indices 0..16.
            category.list_name = genreNames[i - 1]
            categories.add(category)
        }

        // 微电影 (cid 19)
        val cid19 = JCategoryBean()
        cid19.list_id = 19
        cid19.list_name = "微电影"
        categories.add(cid19)

        // 海外剧 (cid 42)
        val cid42 = JCategoryBean()
        cid42.list_id = 42
        cid42.list_name = "海外剧"
        categories.add(cid42)

        // 韩国美女 (cid 53)
        val cid53 = JCategoryBean()
        cid53.list_id = 53
        cid53.list_name = "韩国美女"
        categories.add(cid53)

        // cid 46-48
        for (i in 46..48) {
            val category = JCategoryBean()
            category.list_id = i
            // Offset by 46, so ids 46, 47 and 48 read indices 0, 1 and 2 of the three welfare
            // names; ids 91-98 and 99-101 below use the same scheme.
            category.list_name = welfareNames[i - 46]
            categories.add(category)
        }

        // cid 91-98
        for (i in 91..98) {
            val category = JCategoryBean()
            category.list_id = i
            category.list_name = animeNames[i - 91]
            categories.add(category)
        }

        // cid 99-101
        for (i in 99..101) {
            val category = JCategoryBean()
            category.list_id = i
            category.list_name = documentaryNames[i - 99]
            categories.add(category)
        }

        return categories
    }

    /**
     * Any id outside 1..9, including 0 and negatives, falls through to the else name.
     */
    fun getGroupName(id: Int): String {
        return when (id) {
            1 -> "酷猫"
            2 -> "大虾"
            3 -> "悟空"
            4 -> "播映"
            5 -> "卧龙"
            6 -> "飞影"
            7 -> "幻境"
            8 -> "八戒"
            9 -> "星光"
            else -> "最大"
        }
    }
}
