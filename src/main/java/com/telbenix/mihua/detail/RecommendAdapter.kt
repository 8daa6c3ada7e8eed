/*
 * Fills each recommendation row with the title and cover from its VideoEntity; BaseQuickAdapter
 * calls convert for every row it binds.
 */
package com.telbenix.mihua.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.listener.VideoClickListener
import com.telbenix.mihua.util.ImageLoader

/**
 * 同类推荐：封面和片名，点一项交给 VideoClickListener。
 */
class RecommendAdapter(beans: ArrayList<VideoEntity>) :
    BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_recommend, beans) {
    private var clickListener: VideoClickListener? = null

    fun setClickListener(listener: VideoClickListener?) {
        clickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: VideoEntity) {
        holder.setText(R.id.video_name_tv, item.vod_name)
        ImageLoader.displayWithFallback(holder.getView(R.id.video_pic_iv), item.vod_pic)
        // The listener is read at click time, so one set after binding still receives clicks; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener { clickListener?.onVideoClick(item) }
    }
}
