/*
 * Binds watch history rows into a RecyclerView and switches between a browse mode and an edit mode
 * for selection. The adapter reads the list it was given on every bind, so the owner must notify
 * after changing that list. Each view holder reads the editMode flag and the listener through the
 * inner class. A row tap either opens a video or toggles isSelected and reports back through
 * onSelectChanged.
 */
package com.telbenix.mihua.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.databinding.ItemHistoryBinding
import com.telbenix.mihua.download.ItemClickListener
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ImageLoader

/**
 * The list is kept by reference, so removals made by the owner appear after a notify call.
 */
class HistoryAdapter(private val datas: List<KHistoryEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read in bind, so a change only shows on rows that are bound again.
     */
    private var editMode: Boolean = false

    private var itemClickListener: ItemClickListener? = null
    fun isEditMode(): Boolean {
        return editMode
    }

    fun getItemClickListener(): ItemClickListener? {
        return itemClickListener
    }

    /**
     * Changes the flag without redrawing; the caller must notify, as toggleEditMode does.
     */
    fun setEditMode(enabled: Boolean) {
        editMode = enabled
    }

    /**
     * Redraws every row so each one shows or hides its select box.
     */
    fun setEditModeAndNotify(enabled: Boolean) {
        editMode = enabled
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return datas.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates this holder type, so the check always passes here.
        if (holder is HistoryViewHolder) {
            holder.bind(datas.get(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context);
        val binding: ItemHistoryBinding =
                DataBindingUtil.inflate<ItemHistoryBinding>(inflater, R.layout.item_history, parent, false);
        return HistoryViewHolder(binding)
    }

    /**
     * Declared inner so bind can read editMode and itemClickListener from the adapter.
     */
    inner class HistoryViewHolder(private val binding: ItemHistoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): ItemHistoryBinding {
            return binding
        }

        /**
         * Every view and the click listener are set again on each bind because holders are
         * recycled; the listener captures this bean, so it acts on the entry last bound to the
         * row.
         */
        fun bind(bean: KHistoryEntity) {
            if (bean.isSelected) {
                binding.selectIv.setBackgroundResource(R.drawable.select_yes)
            } else {
                binding.selectIv.setBackgroundResource(R.drawable.shape_select_no)
            }
            if (isEditMode()) {
                binding.selectFl.visibility = View.VISIBLE
            } else {
                binding.selectFl.visibility = View.GONE
            }
            // In edit mode a click toggles the selection, otherwise it opens the video
            binding.itemLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isEditMode()) {
                        bean.isSelected = !bean.isSelected
                        // The icon is updated in place instead of through a rebind.
                        if (bean.isSelected) {
                            bean.isSelected = true
                            binding.selectIv.setBackgroundResource(R.drawable.select_yes)
                        } else {
                            bean.isSelected = false
                            binding.selectIv.setBackgroundResource(R.drawable.shape_select_no)
                        }
                        // Lets the activity recount selections and update its labels.
                        itemClickListener?.onSelectChanged()
                    } else {
                        itemClickListener?.onItemClick(bean.vod_id)
                    }
                }
            });

            binding.videoNameTv.text = bean.vod_name;
            // Only a positive watchTime is shown; a recycled row's earlier date is cleared first.
            binding.watchTimeTv.text = ""
            if (bean.watchTime > 0) {
                binding.watchTimeTv.text = DeviceUtils.instance.formatDate(bean.watchTime)
            }
            binding.durationTimeTv.text = DeviceUtils.instance.formatDuration(bean.progress)
            ImageLoader.displayImageDefault(binding.coverIv, bean.vod_pic)
        }
    }

    fun setOnItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener;
    }


}
