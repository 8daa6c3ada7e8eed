/*
 * Shows downloads that have not finished, keeps them current from download events, and lets the
 * user select and delete them. initViews registers for EventBus events, observes
 * DownloadViewModel's list and triggers a load. Each non-empty list replaces downloadingTasks,
 * rebuilds taskMap and creates a fresh DownloadingAdapter. Events then patch the shared entities
 * found through taskMap and drop finished ones from both the list and the map. Select mode, the
 * all and delete buttons, and allSelected all follow each entity's isSelected flag.
 */
package com.telbenix.mihua.download

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.vallelor.library.common.DownloadApp
import com.vallelor.library.db.entity.DownloadEntity
import com.vallelor.library.event.DownloadEvent
import com.vallelor.library.manager.DownloadManagerHolder
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.util.DeviceUtils
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.fragment_downloading.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 已下载-下载中
 *
 */
class DownloadingFragment : BaseFragment() {
    /**
     * Null until initViews obtains it. Every use is null-safe.
     */
    private var viewModel: DownloadViewModel? = null

    /**
     * The same list object the adapter holds, so removing items here changes what the adapter
     * shows once it is notified.
     */
    private var downloadingTasks: ArrayList<DownloadEntity>? = null
    private var adapter: DownloadingAdapter? = null
    /**
     * Whether every task is selected. The all button flips it, and refreshSelectionState
     * recomputes it from the flags.
     */
    private var allSelected = false
    /**
     * Keyed by downloadUrl and holding the same objects as downloadingTasks, so event updates
     * change list items in place. If two tasks share a URL, the later one wins.
     */
    private val taskMap = HashMap<String, DownloadEntity>()

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_downloading, parent, false)
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)
        viewModel = obtainViewModel(DownloadViewModel::class.java)
        observeTasks()
        start_download_tv.setOnClickListener(StartDownloadListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun observeTasks() {
        // Bound to the view lifecycle, so a rebuilt view gets a fresh observer and no callbacks
        // reach a destroyed view.
        viewModel?.downloadsLiveData?.observe(viewLifecycleOwner, object : Observer<ArrayList<DownloadEntity>> {
            override fun onChanged(tasks: ArrayList<DownloadEntity>?) {
                // A null or empty emission keeps the previous list and adapter.
                empty_ll.visibility = if (tasks.isNullOrEmpty()) View.VISIBLE else View.GONE
                if (null == tasks || tasks.isEmpty()) {
                    return
                }
                downloadingTasks = tasks
                // The map is rebuilt from the new objects, so events after a reload update the
                // entities the adapter actually shows.
                taskMap.clear()
                tasks.forEach {
                    // Throws if a task has no downloadUrl.
                    taskMap[it.downloadUrl!!] = it
                }
                // A new adapter is built on each emission, so its listeners are bound again below.
                adapter = DownloadingAdapter(tasks)
                downloading_rv.adapter = adapter
                downloading_rv.layoutManager =
                    WrapContentLinearLayoutManager(context)
                downloading_rv.setHasFixedSize(true)
                // The listeners go on the new adapter. The delete button's listener is set again
                // as well and replaces the previous one.
                bindClickListeners()
            }
        })
        // Loading starts after the observer is attached so the result reaches onChanged.
        viewModel?.loadDownloads()
    }

    private fun bindClickListeners() {
        adapter?.setOnItemClickListener(object : TaskItemListener {
            // Asks the user to pause or resume. The dialog buttons use shared listener objects, so
            // the tapped task is not handed to them.
            override fun onTaskClick(task: DownloadEntity) {
                activity?.let {
                    if (it.isFinishing || it.isDestroyed) {
                        return@let
                    }
                    val alertDialog = AlertDialog.Builder(it)
                        .setTitle(DeviceUtils.instance.getStringRes(R.string.dialog_title))
                        .setMessage(getString(R.string.useing_phone_net))
                        .setNegativeButton(getString(R.string.pause_download), PauseDownloadListener)
                        .setPositiveButton(getString(R.string.resume_download), ResumeDownloadListener)
                        .create()
                    alertDialog.show()
                }
            }

            override fun onSelectAllRefresh() {
                refreshSelectionState()
            }
        })

        // Deletes the selected tasks. They are passed to the manager and removed from taskMap and
        // the list, the label resets, and select mode ends if nothing remains.
        delete_tv.setOnClickListener {
            if (!isActivityReady()) return@setOnClickListener
            // Each guard returns silently: no ready activity, a missing or empty list, or no
            // selection. For example, with 4 tasks and none selected nothing happens.
            downloadingTasks?.takeIf { it.isNotEmpty() } ?: return@setOnClickListener
            val selectedTasks = downloadingTasks?.filter { it.isSelected } ?: return@setOnClickListener
            if (selectedTasks.isEmpty()) return@setOnClickListener

            val downloadEntityList = arrayListOf<DownloadEntity>()
            selectedTasks.forEach {
                downloadEntityList.add(it)
                // Dropping the URL from taskMap makes later events for the deleted task get
                // skipped.
                taskMap.remove(it.downloadUrl!!)
            }
            // The manager is told before the local list shrinks, and refreshEntities runs after
            // the adapter is notified.
            DownloadManagerHolder.instance.deleteEntities(downloadEntityList)
            downloadingTasks?.removeAll(selectedTasks)
            adapter?.notifyDataSetChanged()
            resetDeleteButton()
            DownloadManagerHolder.instance.refreshEntities()
            // When the list empties, allSelected is cleared and toggleEditMode flips the adapter
            // out of select mode.
            downloadingTasks?.takeIf { it.isEmpty() }?.let {
                allSelected = false
                toggleEditMode()
                adapter?.notifyDataSetChanged()
                empty_ll.visibility = View.VISIBLE
            }
        }
    }

    /** 更新选中数量与全选按钮文字 */
    private fun refreshSelectionState() {
        // A null or empty list returns without touching either button.
        val tasks = downloadingTasks?.takeIf { it.isNotEmpty() } ?: return
        // 更新删除按钮
        var selectedCount = 0
        tasks.forEach {
            if (it.isSelected) {
                selectedCount++
            }
        }
        // With no selection the plain grey label shows. Otherwise the count is formatted in, e.g.
        // 3 selected gives the label with 3, in red.
        if (selectedCount == 0) {
            delete_tv.text =
                String.format(DeviceUtils.instance.getStringRes(R.string.delete))
            delete_tv.setTextColor(
                DeviceUtils.instance.getColorById(R.color.color_FF9B9B9B)
            )
        } else {
            delete_tv.text =
                String.format(
                    DeviceUtils.instance.getStringRes(R.string.delete_download_num),
                    selectedCount
                )
            delete_tv.setTextColor(
                DeviceUtils.instance.getColorById(R.color.color_FF0000)
            )
        }

        // 更新全选按钮
        if (selectedCount == tasks.size) {
            allSelected = true
            all_tv.text =
                DeviceUtils.instance.getStringRes(R.string.cancel_select_all)
        } else {
            allSelected = false
            all_tv.text =
                DeviceUtils.instance.getStringRes(R.string.select_all)
        }
    }

    /**
     * Called only from the all button, where selected means every task has just been selected.
     */
    private fun updateDeleteButton(selected: Boolean) {
        val tasks = downloadingTasks?.takeIf { it.isNotEmpty() } ?: return
        if (selected) {
            delete_tv.setTextColor(
                DeviceUtils.instance.getColorById(
                    R.color.color_FF0000
                )
            )
            // Selecting all counts every task, e.g. 5 tasks shows 5.
            delete_tv.text =
                String.format(DeviceUtils.instance.getStringRes(R.string.delete_download_num), tasks.size)
        } else {
            delete_tv.setTextColor(
                DeviceUtils.instance.getColorById(
                    R.color.color_FF9B9B9B
                )
            )
            delete_tv.text = String.format(DeviceUtils.instance.getStringRes(R.string.delete))
        }
    }

    /**
     * Shows the label without a count. It is used after a delete, because every selected task has
     * been removed and none of the rest are selected.
     */
    private fun resetDeleteButton() {
        delete_tv.setTextColor(
            DeviceUtils.instance.getColorById(
                R.color.color_FF9B9B9B
            )
        )
        delete_tv.text = String.format(DeviceUtils.instance.getStringRes(R.string.delete))
    }

    /**
     * isAdded also catches a fragment that has been detached while its activity is still alive.
     */
    fun isActivityReady(): Boolean {
        return activity != null && !activity!!.isFinishing && isAdded
    }

    override fun initTitleBar() {
        super.initTitleBar()
        top_title.setListener(object : CommonTitle.OnTitleClickListener() {
            override fun onBackClick(view: View) {
                super.onBackClick(view)
                NavHostFragment.findNavController(this@DownloadingFragment).navigateUp()
            }

            override fun onRightClick(rightTitle: TextView) {
                super.onRightClick(rightTitle)
                // There is no adapter until the first non-empty list arrives, so edit does nothing
                // before then.
                val adapter = adapter ?: return
                // Leaving select mode here rebinds the rows but keeps each task's isSelected flag,
                // so the selection reappears when edit mode returns.
                if (adapter.isSelectMode()) {
                    adapter.setSelectModeAndNotify(false)
                    rightTitle.text = DeviceUtils.instance.getStringRes(R.string.edit)
                    edit_ll.visibility = View.GONE
                    download_tips_tv.visibility = View.VISIBLE
                } else {
                    adapter.setSelectModeAndNotify(true)
                    rightTitle.text = DeviceUtils.instance.getStringRes(R.string.download_state_complete)
                    edit_ll.visibility = View.VISIBLE
                    download_tips_tv.visibility = View.GONE
                }
            }
        })
        all_tv.setOnClickListener {
            // Applies the new flag to every task, then sets the delete label from it rather than
            // recounting.
            allSelected = !allSelected
            all_tv.text = if (allSelected) DeviceUtils.instance.getStringRes(R.string.cancel_select_all) else DeviceUtils.instance.getStringRes(R.string.select_all)
            downloadingTasks?.forEach { it.isSelected = allSelected }
            adapter?.notifyDataSetChanged()
            updateDeleteButton(allSelected)
        }
    }

    /**
     * Called from the delete path, which is wired only after an adapter exists, so adapter!! has a
     * value there.
     */
    fun toggleEditMode() {
        // Select mode is flipped without a notify, and one notify follows at the end.
        adapter?.setSelectMode(!adapter!!.isSelectMode())
        if (adapter?.isSelectMode() == true) {
            edit_ll.visibility = View.VISIBLE
            download_tips_tv.visibility = View.GONE
            top_title.setRightText(DeviceUtils.instance.getStringRes(R.string.download_state_complete))
        } else {
            edit_ll.visibility = View.GONE
            download_tips_tv.visibility = View.VISIBLE
            top_title.setRightText(DeviceUtils.instance.getStringRes(R.string.edit))
        }
        adapter?.notifyDataSetChanged()
    }


    /**
     * Delivered on the main thread, so views and the list are changed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        Log.d(TAG, "onDownloadEvent=$event")
        val downloadManager = DownloadApp.getDownloadManager()
        // Logging only. The loop affects no state.
        for (download in downloadManager.currentDownloads) {
            Log.d(TAG, "onDownloadEvent name=" + Util.fromUtf8Bytes(download.request.data) + ",state=" + download.state)
        }
        val tasks = event.entities
        if (tasks.isNullOrEmpty()) {
            return
        }
        // An empty map means no list is loaded, or every task has left it, so there is nothing to
        // match.
        if (taskMap.isEmpty()) {
            return
        }
        for (task in tasks) {
            // Events for URLs not in this list are skipped.
            val oldTask = taskMap[task.downloadUrl]
            if (null == oldTask) {
                continue
            }

            // state 4: finished, the task leaves the downloading list
            if (task.state == 4) {
                // The old entity gets the final values before it is removed, so anything still
                // holding it sees the finished state.
                oldTask.state = 4
                oldTask.bytesDownloaded = task.bytesDownloaded
                oldTask.contentLength = task.contentLength
                oldTask.speed = task.speed
                oldTask.percentDownloaded = task.percentDownloaded
                // Removing the task from both the map and the list keeps them in step and makes
                // later events for it be skipped.
                taskMap.remove(task.downloadUrl)
                downloadingTasks?.remove(oldTask)
                // The adapter is not rebuilt. The notify at the end drops the row.
                if (downloadingTasks.isNullOrEmpty()) {
                    empty_ll.visibility = View.VISIBLE
                }
            } else {
                // Other states copy progress into the shared entity, which the adapter reads on
                // its next bind. For example, a percentDownloaded of 42.5 fills 42500 of the bar's
                // 100000.
                oldTask.state = task.state
                oldTask.bytesDownloaded = task.bytesDownloaded
                oldTask.contentLength = task.contentLength
                oldTask.speed = task.speed
                oldTask.percentDownloaded = task.percentDownloaded
            }
        }
        // One notify after all tasks are applied, rather than one per task.
        adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "DownloadingFragment"
    }
}
