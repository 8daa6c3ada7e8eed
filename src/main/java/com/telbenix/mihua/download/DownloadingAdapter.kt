/*
 * Binds the in-progress download list to rows that show cover, name, progress bar and a state
 * line. The owning fragment switches select mode on and off. In select mode, a row tap flips the
 * entity's isSelected and reports through onSelectionChanged. Otherwise a tap starts the download
 * through DownloadManagerHolder, or under wifi-only without isNetPlay it hands the entity to the
 * listener. The state line follows the same network checks and shows a net pause notice while
 * downloads are blocked. Rows read the shared entities directly, so changes made to them elsewhere
 * appear only after a notify call.
 */
package com.telbenix.mihua.download

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.vallelor.library.manager.DownloadManagerHolder
import com.vallelor.library.db.entity.DownloadEntity
import com.vallelor.library.settings.SettingsManager
import com.telbenix.mihua.App
import com.telbenix.mihua.R
import com.telbenix.mihua.databinding.ItemDownloadingBinding
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.utils.FileSizeUtils
import com.telbenix.mihua.util.ImageLoader
import com.telbenix.mihua.utils.NetworkGate
import com.telbenix.mihua.util.ToastUtils
import java.text.DecimalFormat

/**
 * Rows show the entities in this list directly, and selection is stored on each entity's
 * isSelected flag.
 */
class DownloadingAdapter(private val downloads: ArrayList<DownloadEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read on every bind and every click. Changing it alone does not redraw rows;
     * setSelectModeAndNotify does that.
     */
    var isSelectMode: Boolean = false

    /**
     * Optional. Every call on it is null-safe, so with no listener select toggles still work, and
     * wifi-only taps without isNetPlay do nothing.
     */
    var onItemClickListener: TaskItemListener? = null

    /**
     * Kotlin already generates isSelectMode() and setSelectMode(Boolean) for the property above.
     * The JvmName annotations give these explicit functions different JVM names, so the signatures
     * do not clash.
     */
    @JvmName("selectMode")
    fun isSelectMode(): Boolean = isSelectMode

    @JvmName("changeSelectMode")
    fun setSelectMode(selectMode: Boolean) {
        isSelectMode = selectMode
    }

    /**
     * Renamed for the same reason, because the property onItemClickListener already generates
     * setOnItemClickListener.
     */
    @JvmName("listenItems")
    fun setOnItemClickListener(listener: TaskItemListener?) {
        onItemClickListener = listener
    }

    /**
     * Every row is rebound so that the selection box shows or hides on all visible items at once.
     */
    fun setSelectModeAndNotify(selectMode: Boolean) {
        isSelectMode = selectMode
        notifyDataSetChanged()
    }


    /**
     * Counts the shared list, so removals made by the fragment show up once it notifies.
     */
    override fun getItemCount(): Int {
        return downloads.size
    }

    /**
     * onCreateViewHolder only ever creates DownloadViewHolder, so this check always passes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DownloadViewHolder) {
            holder.bind(downloads[position])
        }
    }

    /**
     * There is a single view type. The row is inflated through data binding without being
     * attached, because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DownloadViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_downloading,
                parent,
                false
            )
        )

    }


    /**
     * The "%" pattern multiplies by 100, so it expects a fraction. For example, 0.425 is shown as
     * "42.50%".
     */
    private val numberFormat = DecimalFormat("0.00%")

    /**
     * Inner, so it reads the adapter's isSelectMode, onItemClickListener and numberFormat when
     * binding and when clicked.
     */
    inner class DownloadViewHolder(val binding: ItemDownloadingBinding) :
        RecyclerView.ViewHolder(binding.root) {


        // State codes handled here are 0 waiting, 1 paused, 2 running, 3 downloading with speed
        // and percent, and 5 error. Any other value leaves the text and icon as they were set
        // before.
        private fun bindStateText(bean: DownloadEntity) {
            // Icons are set as the view background from the application's drawables.
            when (bean.state) {
                0 -> {
                    binding.downloadingStateTv.text = DeviceUtils.getStringRes(R.string.waiting)
                    binding.downloadStateIv.background =
                        (App.getInstance()
                            .getDrawable(R.drawable.download_waitting_img))
                }

                1 -> {
                    binding.downloadingStateTv.text = DeviceUtils.getStringRes(R.string.download_pause_one)
                    binding.downloadStateIv.background =
                        (App.getInstance()
                            .getDrawable(R.drawable.download_pause))
                }

                2 -> {
                    binding.downloadingStateTv.text = DeviceUtils.getStringRes(R.string.download_state_running)
                    binding.downloadStateIv.background = (App.getInstance()
                        .getDrawable(R.drawable.downloading_icon))
                }

                3 -> {
                    // percentDownloaded is on a 0–100 scale, so it is turned into a fraction for
                    // numberFormat. For example, 42.5 becomes 0.425. Negative values show as
                    // 0.00%.
                    var percent = bean.percentDownloaded / 100f
                    // Values above 100 are not capped, so 120 shows as 120.00%.
                    if (percent < 0) {
                        percent = 0f
                    }
                    val percentStr: String = numberFormat.format(percent) ?: ""

                    // A negative speed is shown as zero.
                    var speed: Long = bean.speed
                    if (speed < 0) {
                        speed = 0
                    }
                    // For example, a speed of 1024 at 42.5 percent shows the downloading label,
                    // two spaces, FileSizeUtils' size for 1024 followed by /s, three spaces, then
                    // 42.50%.
                    binding.downloadingStateTv.text =
                        DeviceUtils.getStringRes(R.string.downlaoding_one) + String.format(
                            "  %s/s   %s", FileSizeUtils.formatSize(speed), percentStr
                        )
                    binding.downloadStateIv.background = (App.getInstance()
                        .getDrawable(R.drawable.downloading_icon))
                }

                5 -> {
                    binding.downloadingStateTv.text = DeviceUtils.getStringRes(R.string.download_error)
                    binding.downloadStateIv.background =
                        (App.getInstance()
                            .getDrawable(R.drawable.download_failed))
                }
            }
        }

        // Colors the characters from start up to, but not including, end. If start is after end,
        // the text comes back uncolored. end must not exceed the text length, because setSpan
        // rejects out-of-range spans.
        private fun buildColoredText(
            text: String,
            start: Int,
            end: Int,
            color: String
        ): SpannableString {
            val spannableString = SpannableString(text)
            if (start > end) {
                return spannableString
            }
            // Color.parseColor throws on a malformed string. The callers here pass fixed #RRGGBB
            // values.
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }


        // Every bind sets the checkbox, click handler, title, progress and state line, because a
        // recycled row keeps whatever the previous entity left on it.
        fun bind(bean: DownloadEntity) {
            if (bean.isSelected) {
                binding.selectIv.setBackgroundResource(R.drawable.select_yes)
            } else {
                binding.selectIv.setBackgroundResource(R.drawable.shape_select_no)
            }

            // The selection box is visible only in select mode.
            if (isSelectMode) {
                binding.selectFl.visibility = View.VISIBLE
            } else {
                binding.selectFl.visibility = View.GONE
            }

            // The listener is set again on every bind so the click acts on the bean currently
            // bound, not on one from a recycled row.
            binding.itemLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // In select mode a click only toggles selection and reports it. No download is
                    // started.
                    if (isSelectMode) {
                        // The flag is flipped first, and the branch below then draws the icon for
                        // its new value. Only this row's icon changes, so no notify is needed.
                        bean.isSelected = !bean.isSelected
                        if (bean.isSelected) {
                            bean.isSelected = true
                            binding.selectIv.setBackgroundResource(R.drawable.select_yes)
                        } else {
                            bean.isSelected = false
                            binding.selectIv.setBackgroundResource(R.drawable.shape_select_no)
                        }
                        onItemClickListener?.onSelectionChanged()
                        return
                    }

                    // Network state is read at click time, so it can differ from what the row
                    // showed when it was bound.
                    if (NetworkGate.isAvailable()) {
                        // Under wifi-only, the download starts only if isNetPlay is set. Otherwise
                        // the listener decides what to do with the item.
                        if (NetworkGate.isWifiOnly()) {
                            if (SettingsManager.getInstance().isNetPlay) {
                                DownloadManagerHolder.DownloadManager.getInstance()
                                    .startDownload(bean)
                            } else {
                                onItemClickListener?.onItemClick(bean)
                            }
                        } else {
                            // for other network conditions, we always start the download.
                            DownloadManagerHolder.DownloadManager.getInstance()
                                .startDownload(bean)
                        }
                    } else {
                        // With no network, nothing starts and only a toast is shown.
                        ToastUtils.show(DeviceUtils.getStringRes(R.string.service_faild))
                    }
                }
            })

            // Three spaces separate the video name from the episode name.
            binding.downloadingVideoNameTv.text = bean.videoName + "   " + bean.episodeName
            // percentDownloaded runs 0–100, so scaling it by 1000 keeps three decimals. For
            // example, 42.567 becomes 42567 out of 100000.
            binding.progressBar.max = 100000

            // Negative progress shows an empty bar. A value of 100 gives 100000, the full bar.
            binding.progressBar.progress = if (bean.percentDownloaded < 0) {
                0
            } else {
                (bean.percentDownloaded * 1000).toInt()
            }

            ImageLoader.displayImage(binding.coverIv, bean.image)

            // This uses the same network gating as a click. When downloads are blocked, the first
            // 7 characters of net_pause are colored blue under wifi-only and red with no network.
            if (NetworkGate.isAvailable()) {
                if (NetworkGate.isWifiOnly()) {
                    if (SettingsManager.getInstance().isNetPlay) {
                        bindStateText(bean)
                    } else {
                        binding.downloadingStateTv.text = buildColoredText(
                            DeviceUtils.getStringRes(R.string.net_pause),
                            0,
                            7,
                            "#4488f0"
                        )
                    }
                } else {
                    bindStateText(bean)
                }

            } else {
                binding.downloadingStateTv.text = buildColoredText(
                    DeviceUtils.getStringRes(R.string.net_pause),
                    0,
                    7,
                    "#ff0000"
                )
            }
        }
    }
}
