/*
 * Binds each hot-search keyword to a ranked row with a number and the keyword text. The first
 * three rows each get their own number color, and every later row shares one color.
 */
package com.telbenix.mihua.search

import com.telbenix.mihua.R
import com.telbenix.mihua.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HotSearchAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hot_search) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Position 0 shows as rank 1, so ranks run 1, 2, 3 and so on.
        var index = helper.bindingAdapterPosition + 1
        helper.setText(R.id.num_tv, "${index}")
        helper.setText(R.id.content_tv, item)
        val position = helper.bindingAdapterPosition
        // Positions 0, 1 and 2 pick the three top colors; position 3 onward falls to else.
        helper.setTextColor(R.id.num_tv, when(position) {
            0 -> {
                DeviceUtils.getColorById(R.color.color_dc2932)
            }
            1 -> {
                DeviceUtils.getColorById(R.color.color_e8b661)
            }
            2 -> {
                DeviceUtils.getColorById(R.color.color_99cd78)
            }
            else -> DeviceUtils.getColorById(R.color.color_d3d3d3)
        })
    }
}
