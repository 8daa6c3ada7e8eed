/*
 * Shows one row per downloaded video from a SparseArray of grouped entities. Each row reads its
 * entity by index with valueAt, so rows follow the array's ascending key order.
 */
package com.telbenix.mihua.download

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.util.ImageLoader
import com.telbenix.mihua.utils.FileSizeUtils
import com.vallelor.library.db.entity.DownloadEntity

/**
 * 已下载的视频，每个视频一行：封面、片名、集数和总大小（DownloadViewModel.emitDownloads 分好的组）
 */
class DownloadAdapter(private var videos: SparseArray<DownloadEntity>) :
    RecyclerView.Adapter<DownloadAdapter.VideoHolder>() {

    private var onItemClick: ((DownloadEntity) -> Unit)? = null

    fun setOnItemClickListener(listener: (DownloadEntity) -> Unit) {
        onItemClick = listener
    }

    fun updateData(videos: SparseArray<DownloadEntity>) {
        // Only swaps the reference, so the caller must notify the adapter for the list to redraw.
        this.videos = videos
    }

    override fun getItemCount(): Int = videos.size()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder =
        VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_download_video, parent, false))

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        val video = videos.valueAt(position)
        holder.itemView.findViewById<TextView>(R.id.video_name_tv).text = video.videoName
        // The count line shows the group's episode count and its total byte length, turned into
        // readable size text by FileSizeUtils.
        holder.itemView.findViewById<TextView>(R.id.video_count_tv).text = holder.itemView.context.getString(
            R.string.download_video_count, video.albumCount, FileSizeUtils.formatSize(video.albumTotalLength))
        ImageLoader.displayImage(holder.itemView.findViewById<ImageView>(R.id.video_cover_iv), video.image)
        // The listener is read at tap time, and with none set, taps do nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(video) }
    }

    class VideoHolder(view: View) : RecyclerView.ViewHolder(view)
}
