/*
 * ViewPager whose single-argument setCurrentItem always jumps without animation; the two-argument
 * overload keeps its normal behavior.
 */
package com.telbenix.mihua.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class HomeScrollViewPager : ViewPager {

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
