/*
 * Shows one row per playable source, labelled with its slot number; current marks the highlighted
 * row, and a tap moves the highlight there.
 */
package com.telbenix.mihua.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R

/**
 * 播放源一行：标出当前源，点一项把它的位置交给 onSelect。
 */
class SourceAdapter(private val onSelect: (Int) -> Unit) : RecyclerView.Adapter<SourceAdapter.Holder>() {
    private val items = ArrayList<SourceItem>()
    private var current = 0

    class Holder(val nameTv: TextView) : RecyclerView.ViewHolder(nameTv)

    /**
     * Only stores the row, so the caller must refresh for the highlight to move.
     */
    fun setCurrent(position: Int) {
        current = position
    }

    fun submit(list: List<SourceItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_source, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.nameTv.text = holder.nameTv.context.getString(R.string.source_name, item.getSourceIndex())
        holder.nameTv.isSelected = position == current
        holder.nameTv.setOnClickListener {
            // Rebinds every row so the old highlight clears, then passes onSelect the item's own
            // position field rather than the adapter row.
            current = holder.adapterPosition
            notifyDataSetChanged()
            onSelect(item.getPosition())
        }
    }
}
