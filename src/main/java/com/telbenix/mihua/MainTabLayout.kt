/*
 * Attaches a TabLayout to a ViewPager, then replaces each generated tab with a custom view holding
 * an icon and a title. The tabs themselves come from the pager's adapter through
 * setupWithViewPager, so that adapter must already be set before setupTabs runs. The five titles
 * and five icons are matched to pages only by index.
 */
package com.telbenix.mihua

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.util.DeviceUtils
import com.google.android.material.tabs.TabLayout

class MainTabLayout : TabLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    fun setupTabs(viewPager: ViewPager?, fragmentList: List<BaseFragment>) {
        super.setupWithViewPager(viewPager)
        val titles = arrayOf( DeviceUtils.getStringRes(R.string.tv),DeviceUtils.getStringRes(R.string.movies),DeviceUtils.getStringRes(R.string.variety_simple),DeviceUtils.getStringRes(R.string.category),DeviceUtils.getStringRes(R.string.me))
        titles.forEachIndexed { index, title ->
            val tab = getTabAt(index)
            // Inflated without a parent, so the tab applies its own layout params; if getTabAt
            // returned null, this view is built and then dropped.
            val rootView = LayoutInflater.from(context).inflate(R.layout.main_tab, null, false)
            tab?.customView = rootView
            val iconIv = rootView.findViewById<ImageView>(R.id.main_tab_iv)
            val titleTv = rootView.findViewById<TextView>(R.id.main_tab_tv)
            // The icon order here must match both the titles array and the adapter's fragment
            // order, since nothing but position ties them together.
            when(index){
                0-> iconIv.background =
                context.resources.getDrawable(R.drawable.selector_tab_jv)
                1-> iconIv.background =
                    context.resources.getDrawable(R.drawable.selector_tab_movie)
                2-> iconIv.background =
                    context.resources.getDrawable(R.drawable.selector_tab_zy)
                3-> iconIv.background =
                    context.resources.getDrawable(R.drawable.selector_tab_category)
                4-> iconIv.background =
                    context.resources.getDrawable(R.drawable.selector_tab_me)
            }
            titleTv.text = title
        }
    }
}
