/*
 * Serves a fixed list of ready-made fragments to a ViewPager, one page per entry, and only the
 * page on screen is resumed.
 */
package com.telbenix.mihua

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.telbenix.mihua.base.BaseFragment

class MainPagerAdapter(fm: FragmentManager, fragmentList: List<BaseFragment>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = fragmentList

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position, so the list order must not change while the adapter is attached.
        return position.toLong()
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
