/*
 * Shows the episode grid for the current source. submit swaps in the caller's list and redraws,
 * but setCurrent only stores the lock start, so a caller must refresh the grid for the new lock
 * start to show.
 */
package com.telbenix.mihua.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.PlayBean

/**
 * 选集网格：标出选中的一集，从 lockIndex 起的集数带锁（-1 不带），点一集交给 onPlay。
 */
class PlaylistAdapter(private var lockIndex: Int, private val onPlay: (PlayBean, Int) -> Unit) :
    RecyclerView.Adapter<PlaylistAdapter.Holder>() {
    private var items = ArrayList<PlayBean>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val episodeTv: TextView = view.findViewById(R.id.episode_tv)
        val lockIv: View = view.findViewById(R.id.lock_iv)
    }

    fun getItems(): List<PlayBean> = items

    fun setCurrent(lockIndex: Int) {
        this.lockIndex = lockIndex
    }

    fun submit(beans: ArrayList<PlayBean>) {
        items = beans
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_playlist, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        holder.episodeTv.text = bean.videoSeries
        holder.itemView.isSelected = bean.selected
        // lockIndex in 0..position holds when lockIndex is 0 or more and not past this row. With
        // lockIndex 3, rows 3 onward show the lock and rows 0 to 2 don't; -1 locks nothing.
        holder.lockIv.visibility = if (lockIndex in 0..position) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onPlay(bean, holder.adapterPosition) }
    }
}
