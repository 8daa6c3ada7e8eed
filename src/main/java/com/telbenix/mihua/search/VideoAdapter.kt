package com.telbenix.mihua.search

import android.text.TextUtils
import android.view.View
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Implementing LoadMoreModule gives the adapter the loadMoreModule that the fragment uses for
 * paging.
 */
class VideoAdapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_search),
    LoadMoreModule {

    private var itemListener: SearchEventListener? = null

    /**
     * Binds one VideoEntity into a recycled row. The click listeners are set again on every bind
     * so that a reused holder opens its current item and not an earlier one.
     */
    override fun convert(holder: BaseViewHolder, videoBean: VideoEntity) {

        // Poster, play button and whole row all open the detail screen with the same vod_id.
        holder.getView<View>(R.id.video_pic_iv).setOnClickListener{
            VideoPlayActivity.launchDetail(videoBean.vod_id)
        }
        holder.setText(R.id.video_name_tv, videoBean.vod_name)
        // Year and actor text is written only when the value is non-empty; a recycled row's is cleared first.
        holder.setText(R.id.video_year_tv, "")
        holder.setText(R.id.video_actor_tv, "")
        if(!TextUtils.isEmpty(videoBean.vod_year)) {
            holder.setText(R.id.video_year_tv, "年份: ${videoBean.vod_year}")
        }
        if(!TextUtils.isEmpty(videoBean.vod_actor)) {
            holder.setText(R.id.video_actor_tv, "演员: ${videoBean.vod_actor}")
        }
        holder.setText(R.id.video_score_tv, videoBean.vod_remarks)
        // The poster comes from vod_pic and falls back to another image when loading fails.
        ImageLoader.displayWithFallback(holder.getView(R.id.video_pic_iv), videoBean.vod_pic)

        holder.getView<View>(R.id.start_play_tv).setOnClickListener{
            VideoPlayActivity.launchDetail(videoBean.vod_id)
        }

        holder.itemView.setOnClickListener {
            VideoPlayActivity.launchDetail(videoBean.vod_id)
        }

        holder.getView<View>(R.id.start_download_tv).setOnClickListener {
            // The extra true argument is the only difference from the other entry points into the
            // detail screen.
            VideoPlayActivity.launchDetail(videoBean.vod_id, true)
        }

    }

    /**
     * This stores the listener passed in by the fragment, and null clears it.
     */
    fun setItemListener(listener: SearchEventListener?) {
        itemListener = listener
    }
}
