/*
 * Gives each tab of a ViewPager-bound TabLayout a custom view, inflated from item_find_top_tab,
 * that holds the fragment's page title and an indicator image. Tabs are built by
 * setupWithViewPager from the pager's adapter, and titles come from fragments at the same index,
 * so that list must be at least as long as the tab count. A selected tab shows 18sp bold text with
 * shape_tab_yes; an unselected tab shows 16sp regular text with shape_tab_no.
 */
package com.telbenix.mihua.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.util.Logger
import com.google.android.material.tabs.TabLayout

class FindTabLayout : TabLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setupWithFragments(viewPager: ViewPager, fragments: ArrayList<BaseFragment>) {
        // Creates the tabs the loop walks over; if the adapter gives no pages, tabCount is 0 and
        // setup stops at the next check.
        super.setupWithViewPager(viewPager)
        val count = tabCount
        if (count <= 0) {
            return
        }
        var i = 0
        while (i < count) {
            val pageTitle = fragments[i].getPageTitle()

            val tab = getTabAt(i)
            if (null != tab) {
                // Inflated with no parent, so the tab applies its own layout params once the view
                // is set as its custom view.
                val tabView = LayoutInflater.from(context).inflate(R.layout.item_find_top_tab, null)
                val tabTitleText = tabView.findViewById<TextView>(R.id.tab_content_text)
                val tabTitleImage = tabView.findViewById<View>(R.id.tab_content_image)

                tabTitleText.text = pageTitle
                tab.customView = tabView
                // The first tab gets the selected style directly, because the listener below is
                // added after the tabs exist and misses the initial selection.
                if (0 == i) {
                    tabTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    tabTitleText.typeface = Typeface.DEFAULT_BOLD
                    tabTitleImage?.setBackgroundColor(resources.getColor(android.R.color.white))
                    tabTitleImage?.background = resources.getDrawable(R.drawable.shape_tab_yes)
                }
            }
            i++
        }
        // Every call registers one more listener; repeated setup stacks them, and each one
        // restyles the same tab.
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                android.util.Log.d("TopTabLayout", " onTabSelected " + tab)
                val tabTitleText: TextView? = tab?.customView?.findViewById(R.id.tab_content_text)
                val tabTitleImage: View? = tab?.customView?.findViewById(R.id.tab_content_image)

                tabTitleText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tabTitleText?.typeface = Typeface.DEFAULT_BOLD

                tabTitleImage?.background = resources.getDrawable(R.drawable.shape_tab_yes)
            }

            override fun onTabUnselected(tab: Tab?) {
                android.util.Log.d("TopTabLayout", " onTabUnselected " + tab)
                val tabTitleText: TextView? = tab?.customView?.findViewById(R.id.tab_content_text)
                val tabTitleImage: View? = tab?.customView?.findViewById(R.id.tab_content_image)

                tabTitleText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tabTitleText?.typeface = Typeface.DEFAULT
                tabTitleImage?.setBackgroundColor(resources.getColor(android.R.color.transparent))
                tabTitleImage?.background = resources.getDrawable(R.drawable.shape_tab_no)
            }

            override fun onTabReselected(tab: Tab?) {
                Logger.logDebug("TopTabLayout onTabReselected " + tab)
            }
        })
    }
}
