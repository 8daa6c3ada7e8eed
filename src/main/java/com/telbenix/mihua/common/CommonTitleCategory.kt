/*
 * Title bar variant with back and search icons that reports clicks to an OnCategoryActionListener
 * without passing the clicked view. The hide and show methods switch the whole bar between GONE
 * and VISIBLE.
 */
package com.telbenix.mihua.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.telbenix.mihua.R

/**
 * Title bar with back and search icons; clicks go to listener, read at click time, so null means
 * no action.
 */
class CommonTitleCategory : RelativeLayout{
    constructor(context: Context) : super(context) { init(null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(attrs) }


    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_commontitle_category, this, true)
        findViewById<ImageView>(R.id.search_iv).setOnClickListener {
            listener?.onSearchClick()
        }
        findViewById<ImageView>(R.id.back_iv_history).setOnClickListener {
            listener?.onBackClick()
        }
    }
    var listener:OnCategoryActionListener?=null
    /**
     * Both callbacks default to doing nothing, so a listener can handle just one of the two icons.
     */
    abstract class OnCategoryActionListener{
        open fun onBackClick(){}
        open fun onSearchClick(){}
    }

    fun hide() {
        // GONE also frees the bar's space in the parent layout.
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }
}
