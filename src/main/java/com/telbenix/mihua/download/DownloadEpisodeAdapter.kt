/*
 * Holds the downloaded episodes of one video in a public mutable list that the host fragment also
 * edits directly. submitList diffs against the old contents when a diff callback is set and falls
 * back to a full refresh otherwise. Edit mode decides what a tap does: it either toggles the row's
 * selection and tells the listener, or passes the row to the listener for playback.
 */
package com.telbenix.mihua.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.util.ImageLoader
import com.telbenix.mihua.utils.FileSizeUtils
import com.vallelor.library.db.entity.DownloadEntity

/**
 * 一个视频已下载的剧集：编辑模式下点一行切换选中，否则交给监听者播放
 */
class DownloadEpisodeAdapter : RecyclerView.Adapter<DownloadEpisodeAdapter.EpisodeHolder>() {
    val data: MutableList<DownloadEntity> = ArrayList()
    private var editMode = false
    val isEditMode: Boolean get() = editMode
    private var diffCallback: DiffUtil.ItemCallback<DownloadEntity>? = null
    private var listener: OnItemClickListener? = null

    fun setDiffCallback(callback: DiffUtil.ItemCallback<DownloadEntity>) {
        diffCallback = callback
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** 换成新的列表，只通知有变化的行 */
    fun submitList(list: List<DownloadEntity>) {
        // Copies the old rows first, because data is cleared below and the diff still needs them.
        val old = ArrayList(data)
        // Without a callback, the whole list is replaced and redrawn.
        val callback = diffCallback ?: return updateData(list)
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(o: Int, n: Int) = callback.areItemsTheSame(old[o], list[n])
            override fun areContentsTheSame(o: Int, n: Int) = callback.areContentsTheSame(old[o], list[n])
        })
        // data must hold the new rows before dispatchUpdatesTo, because the notifications it sends
        // lead to binds that read data.
        data.clear()
        data.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    fun updateData(list: List<DownloadEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /** 只改模式，由调用者刷新 */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun updateEditMode(editMode: Boolean) {
        setEditMode(editMode)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeHolder =
        EpisodeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_download_finish, parent, false))

    override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
        val entity = data[position]
        val view = holder.itemView
        // The title is the video name and the episode name, separated by two spaces.
        view.findViewById<TextView>(R.id.episode_name_tv).text = "${entity.videoName}  ${entity.episodeName}"
        view.findViewById<TextView>(R.id.episode_size_tv).text = FileSizeUtils.formatSize(entity.contentLength)
        ImageLoader.displayImage(view.findViewById<ImageView>(R.id.cover_iv), entity.image)
        val select = view.findViewById<ImageView>(R.id.select_iv)
        select.visibility = if (isEditMode) View.VISIBLE else View.GONE
        select.setBackgroundResource(if (entity.isSelected) R.drawable.select_yes else R.drawable.shape_select_no)
        view.setOnClickListener {
            if (isEditMode) {
                // The flag lives on the shared entity, so the fragment's select-all and delete
                // loops see it.
                entity.isSelected = !entity.isSelected
                // adapterPosition is read at tap time, so the refreshed row is the right one even
                // after earlier rows have moved.
                notifyItemChanged(holder.adapterPosition)
                listener?.onSelectionChanged()
            } else {
                listener?.onItemClick(entity, holder.adapterPosition)
            }
        }
    }

    class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view)
}
