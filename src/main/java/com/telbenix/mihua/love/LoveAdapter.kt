/*
 * Binds each favourite to an item_history row and sends taps to an ItemClickListener. In select
 * mode, a tap flips the entity's isSelected flag in place and reports onSelectionChanged.
 * Otherwise it reports onItemClick with the video id. The list is held by reference, so the
 * owner's changes to it show after a notify call.
 */
package com.telbenix.mihua.love

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.databinding.ItemHistoryBinding
import com.telbenix.mihua.download.ItemClickListener
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ImageLoader

class LoveAdapter(private var datas: MutableList<KLoveEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    var itemClickListener: ItemClickListener? = null
        private set

    /**
     * Setting this directly does not rebind the rows; setSelectModeAndRefresh also rebinds them
     * all.
     */
    var isSelectMode = false

    fun setOnItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun setSelectModeAndRefresh(isSelectMode: Boolean) {
        this.isSelectMode = isSelectMode
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Only LoveViewHolder instances are created, so the cast matches every holder this adapter
     * makes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? LoveViewHolder)?.bind(datas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding = DataBindingUtil.inflate<ItemHistoryBinding>(
            LayoutInflater.from(parent.context),R.layout.item_history,parent,false
        )
        return LoveViewHolder(binding)
    }

    inner class LoveViewHolder(val binding: ItemHistoryBinding)
        : RecyclerView.ViewHolder(binding.root){

        fun bind(bean: KLoveEntity) {
            if (bean.isSelected) {
                binding.selectIv.setBackgroundResource(R.drawable.select_yes)
            } else {
                binding.selectIv.setBackgroundResource(R.drawable.shape_select_no)
            }

            if (isSelectMode) {
                binding.selectFl.visibility = View.VISIBLE
            } else {
                binding.selectFl.visibility = View.GONE
            }


            // The listener is set again on every bind and captures the current bean, so a recycled
            // row acts on its new item.
            binding.itemLl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (isSelectMode) {
                        bean.isSelected = !bean.isSelected
                        if (bean.isSelected) {
                            bean.isSelected = true
                            binding.selectIv.setBackgroundResource(R.drawable.select_yes)
                        } else {
                            bean.isSelected = false
                            binding.selectIv.setBackgroundResource(R.drawable.shape_select_no)
                        }
                        itemClickListener?.onSelectionChanged()
                    } else {
                        itemClickListener?.onItemClick(bean.vod_id)
                    }
                }
            })

            binding.videoNameTv.text = bean.vod_name

            binding.watchTimeTv.text = ""
            // addTime is taken as seconds and multiplied by 1000 before formatting; a value of
            // zero or below leaves the text empty.
            if (bean.addTime > 0) {
                binding.watchTimeTv.text = DeviceUtils.instance.formatDate(bean.addTime * 1000L)
            }

            ImageLoader.displayImageDefault(binding.posterIv, bean.vod_pic)
        }
    }
}
