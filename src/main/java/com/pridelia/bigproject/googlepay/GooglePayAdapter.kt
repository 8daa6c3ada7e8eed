/*
 * RecyclerView adapter that shows a fixed list of GooglePayBean price options, one item_google1
 * row per bean. Each row shows the description and the price, and the recommended item gets a
 * badge and different price text. Clicks go to the optional listener with the row's adapter
 * position, which GooglePayDialog passes on as the plan index.
 */
package com.pridelia.bigproject.googlepay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mu.lan.R

class GooglePayAdapter(private val items: List<GooglePayBean>) :
    RecyclerView.Adapter<GooglePayAdapter.PayViewHolder>() {
    /**
     * Can be set after construction; rows bound earlier still reach it because the click handler
     * reads it at click time.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PayViewHolder, i: Int) {
        holder.bind(items[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): PayViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return PayViewHolder(layoutInflater.inflate(R.layout.item_google1, parent, false))
    }

    interface OnItemClickListener {
        fun onItemClick(i: Int)
    }

    inner class PayViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        private val desTv: TextView?
        private val priceTv: TextView?
        private val recommendTv: TextView?
        fun bind(googlePayBean: GooglePayBean) {
            //是否显示推荐
            if (googlePayBean.recommended) {
                // Visibility is set in both branches because recycled views would otherwise keep
                // the previous row's badge state.
                recommendTv?.setVisibility(View.VISIBLE)
            } else {
                recommendTv?.setVisibility(View.GONE)
            }
            //显示描述
            desTv?.setText(googlePayBean.description)
            //显示价格
            if (googlePayBean.recommended) priceTv?.setText(" " + googlePayBean.price + " 美元(永久免费使用)")
            else priceTv?.setText(" " + googlePayBean.price + " 美元")
            // The click handler is reinstalled on every bind, and adapterPosition is read when
            // clicked, so it reflects the row's current position.
            rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        listener?.onItemClick(adapterPosition)
                    }
                }
            })
        }

        /**
         * Views are looked up once per holder; an id missing from the layout yields null, and bind
         * then skips that view.
         */
        init {
            recommendTv = rootView.findViewById(R.id.recommend_tv)
            desTv = rootView.findViewById(R.id.des_tv)
            priceTv = rootView.findViewById(R.id.price_tv)
        }
    }
}
