/*
 * Custom search toolbar that uses data binding to inflate search_toolbar into itself and exposes
 * its input box and right-hand text view. Its own click handler on that text view finishes the
 * activity found from the context.
 */
package com.telbenix.mihua.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.telbenix.mihua.R
import com.telbenix.mihua.databinding.AbstractSearchTitleBinding
import com.telbenix.mihua.util.ActivityUtils
import kotlinx.android.synthetic.main.search_toolbar.view.*

class SearchTitle(context: Context, attrs: AttributeSet): RelativeLayout(context, attrs) {
    var listener: SearchTitleListener? = null
    var binding: AbstractSearchTitleBinding? = null
    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.search_toolbar, this, true)
        if (binding != null) {
            // 这边取消按钮，目前作用是可以返回上一个页面
            title_cancel_tv.setOnClickListener {
                val activity = ActivityUtils.findActivity(context)
                activity?.finish()
            }
        }
    }

    // Both getters assert binding is non-null and throw if it was never set.
    val inputEt: EditText
        get() = binding!!.searchContentEt

    val rightText: TextView
        get() = binding!!.titleCancelTv
}
