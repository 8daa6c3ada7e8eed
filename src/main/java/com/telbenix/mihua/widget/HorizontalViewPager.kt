/*
 * ViewPager whose page changes never animate and whose touch handling comes down to a single
 * on/off switch.
 */
package com.telbenix.mihua.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * For disable the gesture with user.
 */
class HorizontalViewPager : ViewPager {
    /**
     * Starts false, so by default the pager claims no touch events and its children receive them.
     */
    private var slideEnabled = false

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    /**
     * Both overloads ignore the requested animation, so a smoothScroll of true still jumps at
     * once.
     */
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, false)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // super is never called, so ViewPager's own drag paging never runs; returning true only
        // makes the pager take the gesture from its children.
        return slideEnabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return slideEnabled
    }

    fun setSlide(enable: Boolean) {
        slideEnabled = enable
    }
}
