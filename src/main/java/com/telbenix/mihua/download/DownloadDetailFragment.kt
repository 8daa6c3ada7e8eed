/*
 * Shows the download page: a banner for the current or paused download, and a list of all stored
 * downloads. initData draws the banner from the database, registers for download events, and
 * starts the first list load. Each DownloadEvent refreshes the banner and takes live speed from
 * the event. An event that contains a state-4 entity also reloads the list. The list is read on
 * the IO thread through the view model and is then bound on the main thread. One subscription is
 * kept at a time and is disposed in onDestroy.
 */
package com.telbenix.mihua.download

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import com.vallelor.library.event.DownloadEvent
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ImageLoader
import com.telbenix.mihua.util.SpeedUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadDetailFragment : BaseFragment() {

    /**
     * Created on the first non-empty load; later loads pass their data to updateData instead of
     * building a new adapter.
     */
    private var adapter: DownloadAdapter? = null

    private lateinit var model: DownloadViewModel

    /**
     * The "%" pattern multiplies by 100, so 0.4567 formats as "45.67%".
     */
    private val percentFormat = DecimalFormat("0.00%")
    /**
     * Holds the current list-load subscription so that a newer load, or onDestroy, can cancel it.
     */
    private var disposable: Disposable? = null

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_download_detail, group, false)
    }

    override fun initData(rootView: View) {
        model = getViewModel(DownloadViewModel::class.java)
        // Null means no live speed is available yet, so a downloading item shows the speed stored
        // in the database.
        updateDownloadingView(null)
        // Keeps a repeated initData from registering this subscriber a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // 加载数据
        loadDownloads()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        val downloads = event.downloads
        // Null or empty events are ignored, so the banner is not redrawn for them.
        if (downloads == null || downloads.isEmpty()) return
        for (downloadEntity in downloads) {
            // One matching entity is enough; break keeps an event to a single reload.
            if (downloadEntity.state == 4) {
                loadDownloads()
                break
            }
        }
        updateDownloadingView(downloads)
    }

    private fun updateDownloadingView(handlerDownloads: List<DownloadEntity>?) {
        // The view is null before creation and after destruction, and events can still arrive in
        // either case.
        if (view?.findViewById<LinearLayout>(R.id.downloading_rl) == null) {
            return
        }
        if (view?.findViewById<TextView>(R.id.downloading_state_tv) == null) {
            return
        }
        val downloadDAO = DownloadDb.getInstance().downloadDao()
        // When this query returns nothing, the banner is hidden, whatever other rows exist.
        val pauseDownloads = downloadDAO.getSelected()
        if (pauseDownloads.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.downloading_rl)?.visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.downloading_rl)?.visibility = View.VISIBLE


        // Only the first row returned is shown. If it is not state 3, the banner shows the working
        // text with no speed or percentage.
        val loadingDownloads = downloadDAO.findByStates(3, 2)
        // When no row is in state 3 or 2, the first selected entity is shown with the paused text.
        if (loadingDownloads.isNullOrEmpty()) {
            // 暂停中
            if (!pauseDownloads.isNullOrEmpty()) {
                val downloadEntity = pauseDownloads[0]
                requireView().findViewById<TextView>(R.id.downloading_state_tv).text = DeviceUtils.getStringRes(R.string.downloading)
                requireView().findViewById<TextView>(R.id.downloading_name_tv).text = "${downloadEntity.videoName}  ${downloadEntity.episodeName}"
                requireView().findViewById<TextView>(R.id.downloading_progress_tv).text = getString(R.string.already_pause)
                ImageLoader.displayImage(requireView().findViewById<ImageView>(R.id.video_cover_iv), downloadEntity.image)
            }

            return
        }
        val downloadEntity = loadingDownloads[0]
        if (downloadEntity.state != 3) {
            requireView().findViewById<TextView>(R.id.downloading_state_tv).text = DeviceUtils.getStringRes(R.string.downloading)
            requireView().findViewById<TextView>(R.id.downloading_name_tv).text = "${downloadEntity.videoName}  ${downloadEntity.episodeName}"
            requireView().findViewById<TextView>(R.id.downloading_progress_tv).text = getString(R.string.working_downloading)
            ImageLoader.displayImage(requireView().findViewById<ImageView>(R.id.video_cover_iv), downloadEntity.image)
            return
        }


        requireView().findViewById<TextView>(R.id.downloading_state_tv).text = DeviceUtils.getStringRes(R.string.downloading)
        requireView().findViewById<TextView>(R.id.downloading_name_tv).text = "${downloadEntity.videoName}  ${downloadEntity.episodeName}"

        // The stored value is treated as 0–100. For example, 45.5 becomes 0.455, which shows as
        // "45.50%". A negative value is clamped so it shows as "0.00%".
        var percent = downloadEntity.percentDownloaded / 100f
        if (percent < 0f) {
            percent = 0f
        }
        val percentStr: String = percentFormat.format(percent)
        // Speed is copied from the event entity that has the same downloadUrl. With no match, or
        // with a null list, the stored speed is used.
        if (!handlerDownloads.isNullOrEmpty()) {
            for (download in handlerDownloads) {
                if (download.downloadUrl == downloadEntity.downloadUrl) {
                    downloadEntity.speed = download.speed
                    break
                }
            }
        }
        var speed: Long = downloadEntity.speed
        // A negative speed is shown as zero, so the text reads as SpeedUtils's zero value followed
        // by "/s" and then the percentage.
        if (speed < 0) speed = 0
        requireView().findViewById<TextView>(R.id.downloading_progress_tv).text = String.format("%s/s   %s", SpeedUtils.formatSpeed(speed), percentStr)
        ImageLoader.displayImage(requireView().findViewById<ImageView>(R.id.video_cover_iv), downloadEntity.image)
    }

    fun loadDownloads() {
        // Cancelling the earlier load stops a slower, older query from overwriting newer results.
        if (disposable != null) {
            disposable!!.dispose()
            disposable = null
        }
        disposable = Observable.create(ObservableOnSubscribe<SparseArray<DownloadEntity>> { emitter ->
            val downloads = DownloadDb.getInstance().downloadDao().getAllOrdered()
            if (downloads == null || downloads.isEmpty()) {
                if (!emitter.isDisposed) {
                    emitter.onNext(SparseArray<DownloadEntity>())
                }
                return@ObservableOnSubscribe
            }
            model.emitDownloads(downloads, emitter)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { pairs ->
            if (view?.findViewById<RecyclerView>(R.id.downloaded_rv) == null)  return@subscribe
            if (pairs == null || pairs.size() <= 0) {
                requireView().findViewById<RecyclerView>(R.id.downloaded_rv).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.empty_ll).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.downloaded_rv).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.empty_ll).visibility = View.GONE
                // The first non-empty result sets up the layout manager, the adapter and the click
                // listener once.
                if (requireView().findViewById<RecyclerView>(R.id.downloaded_rv).adapter == null) {
                    requireView().findViewById<RecyclerView>(R.id.downloaded_rv).layoutManager = LinearLayoutManager(context)
                    adapter = DownloadAdapter(pairs!!)
                    requireView().findViewById<RecyclerView>(R.id.downloaded_rv).adapter = adapter
                    setAdapterListener()
                } else {
                    adapter?.updateData(pairs)
                }
            }
            // This also runs in the empty branch, where the adapter may still be null or may hold
            // the previous data.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setAdapterListener() {
        // Opens the finished-download page for the clicked item, passing its video_id and
        // video_name.
        adapter?.setOnItemClickListener { bean: DownloadEntity ->
            val bundle = Bundle()
            bundle.putInt("video_id", bean.videoId)
            bundle.putString("video_name", bean.videoName)

            NavHostFragment.findNavController(this).navigate(R.id.downloadFinishFragment, bundle)
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Tapping the banner opens the in-progress download list.
        requireView().findViewById<LinearLayout>(R.id.downloading_rl)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NavHostFragment.findNavController(this@DownloadDetailFragment).navigate(R.id.downloadingFragment)
            }
        })
        requireView().findViewById<CommonTitle>(R.id.top_title).setListener(object : CommonTitle.OnTitleClickListener() {
            override fun onBackClick(view: View) {
                super.onBackClick(view)
                // Back closes the hosting activity instead of popping the navigation stack.
                activity?.finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events, and disposing stops a pending list load from calling
        // back into a dead fragment.
        EventBus.getDefault().unregister(this)
        disposable?.dispose()
    }
}
