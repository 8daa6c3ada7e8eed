package com.telbenix.mihua.cagegory

import androidx.lifecycle.MutableLiveData
import com.telbenix.mihua.net.BaseNetViewModel

/**
 * 分类页共用：各页的分页列表，以及"回到顶部"点击（值为被点时当前页的序号）
 */
class CategoryViewModel : BaseNetViewModel() {
    private val topClick = MutableLiveData<Int>()

    fun topClickEvent(): MutableLiveData<Int> = topClick

    companion object {
        /** 页序号对应的接口 type：电影、剧集、动漫、综艺（同分类页和排行榜的标签顺序） */
        val TYPES = intArrayOf(1, 2, 4, 3)
    }
}
