package com.telbenix.mihua.cagegory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.telbenix.mihua.base.BaseFragment

/** 分类页、排行榜的子页，标签文字取自各页的标题 */
class CategoryPagerAdapter(private val fragments: List<BaseFragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = fragments[position].getPageTitle()
}

typealias VideoPagerAdapter = CategoryPagerAdapter
