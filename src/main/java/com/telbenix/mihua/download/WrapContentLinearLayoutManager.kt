/*
 * A linear layout manager that swallows index errors thrown while laying out children, so a frame
 * with mismatched data is skipped instead of crashing.
 */
package com.telbenix.mihua.download

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表在进度事件里就地改动时，布局可能遇到已变的数据：这一帧的 IndexOutOfBoundsException 不让应用崩溃
 */
class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The error is only printed and nothing is rethrown, so this layout pass simply ends
            // early.
            e.printStackTrace()
        }
    }
}
