/*
 * Draws a thin light-grey line under the rows of a RecyclerView, inset 10dp from each padded edge.
 * getItemOffsets reserves dividerHeight below every child, and onDraw paints the lines on the
 * RecyclerView's canvas in its own draw pass.
 */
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
    /**
     * Set once in init and used both as the bottom offset and as the drawn line's thickness.
     */
    private val dividerHeight: Int

    init {
        dividerPaint.color = context.resources.getColor(R.color.color_F6F6F6)
        dividerHeight = DeviceUtils.dpToPx(1f)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Applies to every row, including the first and last rows that onDraw skips, so the
        // spacing stays the same for all rows.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val startX = left + DeviceUtils.dpToPx(10f)
        val right = parent.width - parent.paddingRight
        val endX = right - DeviceUtils.dpToPx(10f)
        // The list's first and last rows get no divider
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // Uses the adapter position rather than the child index, so the skip test stays
            // correct while scrolled.
            val position = parent.getChildAdapterPosition(child)
            // state.itemCount is the total number of items, so with 20 items positions 0 and 19
            // get no line.
            if (position == 0 || position == state.itemCount - 1) continue
            // The line starts 8dp below the child's bottom edge rather than right at it.
            val top = child.bottom + DeviceUtils.dpToPx(8f)
            val bottom = top + dividerHeight
            c.drawRect(
                startX.toFloat(), top.toFloat(), endX.toFloat(), bottom.toFloat(),
                dividerPaint
            )
        }
    }
}
