/*
 * Lists the finished downloads of one video, named by the video_id and video_name arguments, and
 * lets the user play or delete them. Both onViewReady and onResume query DownloadDb for that
 * video's "source_ok" entries on an IO thread and deliver the result on the main thread. The first
 * load diffs the rows into the shared adapter and attaches the list view and listeners; the resume
 * load just replaces the adapter's rows. Edit mode, select-all and the delete label all work from
 * the adapter's selection flags. A tap outside edit mode hands every row's URL to the download
 * player route.
 */
package com.telbenix.mihua.download

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.vallelor.library.manager.DownloadManagerHolder
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.util.DeviceUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DownloadFinishFragment : BaseFragment() {
    /**
     * Holds -1 until onViewReady reads the video_id argument; the resume query runs with whatever
     * value it holds at that moment.
     */
    private var videoId = -1

    private var videoName: String? = null
    private var playUrl: String? = null
    /**
     * Both are written on each playable tap: playUrl gets the tapped URL and selectedPosition gets
     * its row.
     */
    private var selectedPosition = 0
    /**
     * Mirrors the select-all label and is true when every row is checked. The select-all toggle
     * sets it, updateSelectionState sets it after each row toggle, and it is cleared when the last
     * row is deleted.
     */
    private var allSelected = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_download_finish, container, false)
    }
    /**
     * Lazy, so whichever of onResume or populateList touches it first creates the one adapter that
     * both use.
     */
    private val adapter: DownloadEpisodeAdapter by lazy {
        DownloadEpisodeAdapter().also {
            // submitList diffs against this callback, so the adapter must have it before the first
            // load.
            it.setDiffCallback(ItemDiffCallback())
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloads from the database on every resume so downloads finished elsewhere appear. It
        // uses updateData rather than submitList.
        Observable.create(ObservableOnSubscribe<ArrayList<DownloadEntity>> { emitter ->
            val allDownloads = DownloadDb.getInstance().downloadDao.queryBySource("source_ok", videoId)
            if (allDownloads == null) {
                emitter.onNext(ArrayList())
                return@ObservableOnSubscribe
            }
            // A null query result becomes an empty list, so the adapter is always handed a list.
            emitter.onNext(allDownloads as ArrayList<DownloadEntity>)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { list ->
                adapter.updateData(list)
            }).isDisposed
    }

    /**
     * Wires the title's back and edit buttons and the select-all label; these lookups need the
     * fragment's view to exist.
     */
    override fun setupTitle() {
        super.setupTitle()
       requireView().findViewById<CommonTitle>(R.id.top_title).listener = object :
            CommonTitle.OnTitleClickListener() {
            override fun onBackClick(backView: View) {
                super.onBackClick(backView)
                // Back leaves this screen through the navigation graph.
                NavHostFragment.findNavController(this@DownloadFinishFragment).navigateUp()
            }

            override fun onRightClick(rightTv: TextView) {
                super.onRightClick(rightTv)
                // The right title button switches edit mode. Its text names the action that a tap
                // will perform next.
                if (adapter.isEditMode) {
                    // updateEditMode redraws every row, so the select boxes hide or show with the
                    // mode.
                    adapter.updateEditMode(false)
                    rightTv.text = DeviceUtils.getStringRes(R.string.edit)
                    requireView().findViewById<LinearLayout>(R.id.edit_ll_finish).visibility = GONE
                } else {
                    adapter.updateEditMode(true)
                    rightTv.text = DeviceUtils.getStringRes(R.string.download_state_complete)
                    requireView().findViewById<LinearLayout>(R.id.edit_ll_finish).visibility = VISIBLE
                }
            }
        }
        // Sets every row's flag directly rather than through taps, so onSelectionChanged is not
        // called. updateDeleteButton then shows the full count, for example 5 with five rows.
        requireView().findViewById<TextView>(R.id.all_tv_finish).setOnClickListener(View.OnClickListener {
            // Select-all toggles, so a second tap clears every item. The delete label then shows
            // either the full count or the plain text.
            allSelected = !allSelected
            requireView().findViewById<TextView>(R.id.all_tv_finish).text =
                if (allSelected) getString(R.string.cancel_select_all) else getString(R.string.select_all)
            for (downloadInfo in adapter.data) {
                downloadInfo.isSelected = allSelected
            }
            adapter.notifyDataSetChanged()
            updateDeleteButton(allSelected)
        })
    }

    /**
     * Runs once the view exists: it reads the arguments, sets the title from video_name and starts
     * the first load.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // A null arguments bundle stops here, before videoId is read.
        if (arguments == null) return
        // -1 marks a missing id. Without one the title is left unset and nothing is loaded.
        videoId = arguments!!.getInt("video_id", -1)
        videoName = arguments!!.getString("video_name", null)
        if (videoId == -1) {
            return
        }

        requireView().findViewById<CommonTitle>(R.id.top_title).title = videoName
        loadDownloads()
    }

    /**
     * Runs the same query as onResume, but passes the result to populateList, which diffs it in
     * and attaches the view.
     */
    private fun loadDownloads() {
        Observable.create(ObservableOnSubscribe<ArrayList<DownloadEntity>> { emitter ->
            val allDownloads = DownloadDb.getInstance().downloadDao.queryBySource("source_ok", videoId)
            if (allDownloads == null) {
                emitter.onNext(ArrayList())
                return@ObservableOnSubscribe
            }
            emitter.onNext(allDownloads as ArrayList<DownloadEntity>)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { list ->
                populateList(list)
            }).isDisposed
    }

    private fun populateList(downloads: ArrayList<DownloadEntity>) {
        // submitList runs before the view check, so the adapter keeps the rows even when the view
        // is gone.
        adapter.submitList(downloads)
        // The view may already be gone when the query returns
        val recyclerView = view?.findViewById<RecyclerView>(R.id.finish_rv) ?: return
        // The empty view follows the loaded list: 0 rows shows it, and any rows hide it.
        requireView().findViewById<LinearLayout>(R.id.empty_ll_finish).visibility = if (downloads.isEmpty()) VISIBLE else GONE
        // The adapter and layout manager are attached only after data arrives. setupListeners runs
        // here because the delete button needs a live view.
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Each call replaces the adapter's listener and the delete button's click handler, so
        // running it again doesn't stack handlers.
        setupListeners()
    }

    private fun setupListeners() {
        adapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onSelectionChanged() {
                // Called after each row toggle in edit mode, so the select-all and delete labels
                // track the count.
                updateSelectionState()
            }
            override fun onItemClick(entity: DownloadEntity, position: Int) {
                // Rows without a download URL cannot be played, so taps on them are ignored.
                if(TextUtils.isEmpty(entity.downloadUrl)){
                    return
                }
                playUrl = entity.downloadUrl
                selectedPosition  = position

                val bundle = Bundle()
                val filePaths = ArrayList<String>()

                // Every item's URL goes in, even empty ones, so the list order matches adapter
                // positions. Tapping the third row sends position 2, and filePaths[2] is that
                // row's URL.
                for (downloadInfo in adapter.data) {
                    filePaths.add(downloadInfo.downloadUrl)
                }
                // The player route receives the tapped URL, its row position and the full URL list
                // under these keys.
                bundle.putString("key_download_play",entity.downloadUrl)
                bundle.putInt("key_download_position",position)
                bundle.putStringArrayList("key_download_list",filePaths)
                ARouter.getInstance().build("/activity/download_play").with(bundle).navigation()
            }

        })
        // The delete handler collects the checked rows, asks the manager to delete them, drops
        // them from the list and saves the manager's state.
        requireView().findViewById<TextView>(R.id.delete_tv_finish)
            .setOnClickListener(View.OnClickListener {
                // Ignores clicks once the fragment is detached or its activity is finishing.
                if (!isActive) return@OnClickListener
                // An empty list skips the whole delete, leaving the labels and the mode unchanged.
                if (!adapter.data.isNullOrEmpty()) {
                    // delList is created only on the first selected item. Staying null means
                    // nothing was selected, and the delete does nothing.
                    var delList: MutableList<DownloadEntity>? = null
                    for (downloadInfo in adapter.data) {
                        if (downloadInfo.isSelected) {
                            if (delList == null) {
                                delList = ArrayList()
                            }
                            delList.add(downloadInfo)
                        }
                    }
                    if (delList != null && delList.isNotEmpty()) {
                        // The manager gets its own copy, so nothing it does to that list can
                        // change delList, which removeAll still needs.
                        val delListTemp: MutableList<DownloadEntity> = ArrayList(delList)
                        // The tasks themselves are deleted through the shared download manager;
                        // the fragment only removes the rows from its own list.
                        val manager = DownloadManagerHolder.getInstance()
                            manager.deleteTasks(delListTemp)
                            // Removes the same selected entities from the adapter's list, so the
                            // rows vanish without a new query.
                            adapter.data.removeAll(delList)
                            adapter.notifyDataSetChanged()
                        // Nothing is selected any more, so the delete label goes back to plain
                        // grey text.
                        resetDeleteButton()
                            // Deleted tasks are saved only after the adapter list has been
                            // updated.
                            manager.save()
                            // When the last item is removed, selection is cleared and edit mode is
                            // flipped. Because deleting happens from edit mode, the flip turns it
                            // off, and the empty view is shown.
                            if (adapter.data.isEmpty()) {
                                allSelected = false
                                toggleEditMode()
                                adapter.notifyDataSetChanged()
                                requireView().findViewById<LinearLayout>(R.id.empty_ll_finish).visibility = VISIBLE
                            }
                        }
                    }
                }
            )
    }

    /**
     * True only while the fragment is added and its activity exists and isn't finishing.
     */
    private val isActive: Boolean
        get() {
            val activity = activity
            return (activity != null && !activity.isFinishing
                    && isAdded)
        }

    /**
     * Recounts the checked rows after each toggle, and from that count sets allSelected, the
     * select-all label and the delete label.
     */
    private fun updateSelectionState() {
        // An empty list leaves the labels as they are.
        if (adapter.data.isNullOrEmpty()) return
        var selectedCount = 0
        for (data in adapter.data) {
            if (data.isSelected) {
                selectedCount++
            }
        }
        // All rows are selected only when the count equals the size. For example, 3 of 3 switches
        // the label to "cancel select all".
        if (selectedCount == adapter.data.size) {
            allSelected = true
            requireView().findViewById<TextView>(R.id.all_tv_finish).text =
                getString(R.string.cancel_select_all)
        } else {
            allSelected = false
            requireView().findViewById<TextView>(R.id.all_tv_finish).text =
                getString(R.string.select_all)
        }
        // With nothing selected, the delete label is plain and grey. Otherwise it shows the count
        // in red, for example "2" when two rows are checked.
        if (selectedCount == 0) {
            requireView().findViewById<TextView>(R.id.delete_tv_finish).text =
                String.format(DeviceUtils.getStringRes(R.string.delete))
            requireView().findViewById<TextView>(R.id.delete_tv_finish).setTextColor(DeviceUtils.getColorById(R.color.color_FF9B9B9B))
        } else {
            requireView().findViewById<TextView>(R.id.delete_tv_finish).text =
                String.format(DeviceUtils.getStringRes(R.string.delete_download_num),  selectedCount)
            requireView().findViewById<TextView>(R.id.delete_tv_finish).setTextColor(DeviceUtils.getColorById(R.color.color_FF0000))
        }
    }
    /**
     * Used by the select-all toggle: with everything selected it shows the full row count in red,
     * otherwise plain grey delete text. With no rows it changes nothing.
     */
    private fun updateDeleteButton(allSelected: Boolean) {
        if (adapter.data.isNullOrEmpty()) {
            return
        }
        if (allSelected) {
            requireView().findViewById<TextView>(R.id.delete_tv_finish)
                .setTextColor(DeviceUtils.getColorById( R.color.color_FF0000))
            requireView().findViewById<TextView>(R.id.delete_tv_finish).text =
                String.format(DeviceUtils.getStringRes(R.string.delete_download_num),  adapter.data.size)
        } else {
            requireView().findViewById<TextView>(R.id.delete_tv_finish)
                .setTextColor(DeviceUtils.getColorById(R.color.color_FF9B9B9B))
            requireView().findViewById<TextView>(R.id.delete_tv_finish).text =
                String.format(DeviceUtils.getStringRes(R.string.delete))
        }
    }

    /**
     * Gives the same grey plain label as the unselected case, but applies it even when the list is
     * empty.
     */
    private fun resetDeleteButton() {
        requireView().findViewById<TextView>(R.id.delete_tv_finish)
            .setTextColor(DeviceUtils.getColorById(R.color.color_FF9B9B9B))
        requireView().findViewById<TextView>(R.id.delete_tv_finish).text =
            String.format(DeviceUtils.getStringRes(R.string.delete))
    }

    /**
     * Called only after the last row is deleted; it sets the edit bar and the title's right text
     * to match the new mode.
     */
    private fun toggleEditMode() {
        // This flips the current mode rather than setting it, so the result depends on the mode
        // before the call.
        adapter.setEditMode(!adapter.isEditMode)
        if (adapter.isEditMode) {
            requireView().findViewById<LinearLayout>(R.id.edit_ll_finish).visibility = VISIBLE
            requireView().findViewById<CommonTitle>(R.id.top_title).setRightText(DeviceUtils.getStringRes(
                    R.string.download_state_complete))
        } else {
            requireView().findViewById<LinearLayout>(R.id.edit_ll_finish).visibility = GONE
            requireView().findViewById<CommonTitle>(R.id.top_title).setRightText(DeviceUtils.getStringRes(
                    R.string.edit))
        }
        // Rebinds every row so the select boxes follow the new mode.
        adapter.notifyDataSetChanged()
    }

    /**
     * Lets submitList match old and new rows when a load arrives through populateList.
     */
    private class ItemDiffCallback : DiffUtil.ItemCallback<DownloadEntity>() {
        override fun areItemsTheSame(
            oldItem: DownloadEntity,
            newItem: DownloadEntity
        ): Boolean {
            // Items are identified by download URL, so two entries sharing a URL count as the same
            // row.
            return TextUtils.equals(oldItem.downloadUrl, newItem.downloadUrl)
        }

        override fun areContentsTheSame(
            oldItem: DownloadEntity,
            newItem: DownloadEntity
        ): Boolean {
            // Contents are compared through toString, so only fields that appear in it trigger a
            // row rebind.
            return oldItem.toString() == newItem.toString()
        }
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
