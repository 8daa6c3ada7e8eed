package com.telbenix.mihua.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.util.DeviceUtils

class SearchDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerPaint: Paint = Paint()
    private val dividerHeight: Int

    init {
        val res = context.resources
        val color = res.getColor(R.color.color_F6F6F6)
        dividerPaint.color = color
        dividerHeight = DeviceUtils.dpToPx(1f)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val deviceUtils = DeviceUtils
        val animSpec = deviceUtils.dpToPx(10f)
        val startX = left + animSpec
        val right = parent.width - parent.paddingRight
        val endX = right - deviceUtils.dpToPx(10f)
        // The list's first and last rows get no divider
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == 0 || position == state.itemCount - 1) continue
            val top = child.bottom + deviceUtils.dpToPx(8f)
            val bottom = top + dividerHeight
            val startXFloat = startX.toFloat()
            val topFloat = top.toFloat()
            val endXFloat = endX.toFloat()
            val bottomFloat = bottom.toFloat()
            c.drawRect(
                startXFloat, topFloat, endXFloat, bottomFloat,
                dividerPaint
            )
        }
    }
}
