package com.telbenix.mihua.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.util.DeviceUtils

/**
 * 网格间距：每格四周各留 spacing 的一半，相邻两格相距 spacing。
 */
class GridSpacingDecoration(private val spacing: Int = DeviceUtils.dpToPx(6f)) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = spacing / 2
        outRect.set(half, half, half, half)
    }
}
