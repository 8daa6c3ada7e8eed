/*
 * Shows a list of GooglePayBean entries as item_google rows, in list order. Each row shows a
 * description, a recommended badge when flagged, and the price followed by a converted amount. A
 * tap reports the row's position to the OnItemClickListener.
 */
package com.telbenix.mihua.download

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.util.DeviceUtils

class GooglePayAdapter(private val data: List<GooglePayBean>) :
    RecyclerView.Adapter<GooglePayAdapter.GooglePayViewHolder>() {

    /**
     * Read at tap time, so it may be assigned after the adapter is created; while it is null, taps
     * do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Returns an empty string for null, empty or unparsable input. Otherwise it multiplies by 4.43
     * to one decimal between two string resources: "9.9" gives 43.857, shown as 43.9.
     */
    private fun formatPriceText(price: String?): String {
        if (TextUtils.isEmpty(price)) {
            return ""
        }
        var result: String = ""
        try {
            result = DeviceUtils.getStringRes(R.string.about_mb) +
                    String.format(
                        "%.1f",
                        price!!.toFloat() * 4.43f
                    ) + DeviceUtils.getStringRes(R.string.ma_bi_right)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun onBindViewHolder(holder: GooglePayViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GooglePayViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_google, parent, false)
        return GooglePayViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class GooglePayViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        private val desTextView: TextView? = rootView.findViewById(R.id.des_tv)
        private val priceTextView: TextView? = rootView.findViewById(R.id.price_tv)
        private val recommendTextView: TextView? = rootView.findViewById(R.id.recommend_tv)

        fun bind(googlePayBean: GooglePayBean) {
            // Both branches set visibility, so a recycled row never keeps the badge from an
            // earlier item.
            if (googlePayBean.recommended) {
                recommendTextView?.visibility = View.VISIBLE
            } else {
                recommendTextView?.visibility = View.GONE
            }
            desTextView?.text = googlePayBean.description
            priceTextView?.text = " ${
                ("${googlePayBean.price}${DeviceUtils.getStringRes(R.string.mei_yuan_space)}${
                    formatPriceText(
                        googlePayBean.price
                    )
                }")
            }"
            // The listener is replaced on every bind, and adapterPosition is read only when the
            // row is tapped.
            rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClickListener?.onItemClick(adapterPosition)
                }
            })
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
