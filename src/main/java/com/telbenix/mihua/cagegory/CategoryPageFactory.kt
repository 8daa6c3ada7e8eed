package com.telbenix.mihua.cagegory

import com.telbenix.mihua.base.BaseFragment

/** 首页的"分类"标签页：不带标题栏的分类浏览 */
object CategoryPageFactory {
    fun create(): BaseFragment = CategoryFragmentNew()
}
