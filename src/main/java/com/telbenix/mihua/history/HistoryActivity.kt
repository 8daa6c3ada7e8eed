/*
 * Shows the stored watch history in a list and lets the user delete entries while in an edit mode.
 * On create, HistoryLoader reads every history row on an IO thread and copies name and cover from
 * the matching video row. It hands the list back on the main thread, where it is added to
 * historyList and the RecyclerView is built around that same list. The title's right button and
 * toggleEditMode switch the adapter's edit mode, and row selections report back through
 * onSelectChanged so the select-all and delete labels stay in step with selectAll. Deleting
 * removes rows from historyList and from the database together.
 */
package com.telbenix.mihua.history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.download.ItemClickListener
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.widget.LoadingProgress
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_history.*

@Route(path = "/activity/history")
class HistoryActivity : BaseActivity() {
    // Stays null until the load succeeds, so every handler that touches it has to cope with a
    // missing adapter.
    private var adapter: HistoryAdapter? = null
    // Holds the load subscription, which is disposed in onDestroy so a late result is not
    // delivered to a destroyed activity.
    private val disposables = CompositeDisposable()
    // This is the same instance the adapter reads from, so each add or remove here needs a notify
    // call before it shows on screen.
    private val historyList = ArrayList<KHistoryEntity>()

    override fun getLoadingView(): LoadingProgress? {
        return null
    }

    private fun initListeners() {
        common_title_history.setListener(object : CommonTitle.OnTitleClickListener() {
            override fun onBackClick(view: View) {
                super.onBackClick(view)
                finish()
            }

            override fun onRightClick(view: TextView) {
                super.onRightClick(view)
                // Before the load has delivered rows there is no adapter, and the tap does
                // nothing.
                if (adapter == null) {
                    return
                }

                if (adapter!!.isEditMode()) {
                    adapter!!.setEditModeAndNotify(false)
                    view.setText(DeviceUtils.instance.getStringRes(R.string.edit))
                    edit_ll_history.visibility = View.GONE
                } else {
                    adapter!!.setEditModeAndNotify(true)
                    view.setText(DeviceUtils.instance.getStringRes(R.string.download_state_complete))
                    edit_ll_history.visibility = View.VISIBLE
                }
            }

        })
        all_tv_history.setOnClickListener(View.OnClickListener { // 这里做全选现在的逻辑是 设置所有的都选中，设置成功后要下边的删除按钮和数字的变化
            // This flips from the last known state, which updateSelectionState also sets while
            // rows are picked one by one; after selecting every row by hand, a single tap here
            // clears them all.
            selectAll = !selectAll
            all_tv_history.text = if (selectAll) {
                DeviceUtils.instance.getStringRes(R.string.cancel_select_all)
            } else {
                DeviceUtils.instance.getStringRes(R.string.select_all)
            }
            for (item in historyList) {
                item.isSelected = selectAll
            }
            adapter?.notifyDataSetChanged()
            setDeleteButtonState(selectAll)
        })
    }

    private fun loadHistory() {
        // HistoryLoader runs on an IO thread, and results come back on the main thread because
        // they touch views.
        disposables.add(Observable.create(HistoryLoader)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                historyList.addAll(list)
                // The adapter and the delete handler exist only after a successful load; a null or
                // empty history arrives as an error and shows the empty view instead.
                setupRecyclerView()
            }) { err ->
                empty_ll_history.visibility = View.VISIBLE
            })
    }

    private fun setupRecyclerView() {
        history_rv.layoutManager = LinearLayoutManager(this)
        adapter = HistoryAdapter(historyList)
        history_rv.adapter = adapter
        adapter?.setOnItemClickListener(object : ItemClickListener {
            override fun onItemClick(id: Int) {
                VideoPlayActivity.launchDetail(id)
            }

            override fun onSelectChanged() {
                updateSelectionState()
            }
        })

        delete_tv_history.setOnClickListener {
            if (isFinishing) {
                return@setOnClickListener
            }
            if (historyList.isEmpty()) {
                return@setOnClickListener
            }
            // Selected rows are collected first and removed afterwards, so historyList is never
            // changed while it is being iterated.
            var selectedItems = ArrayList<KHistoryEntity>()
            for (item in historyList) {
                if (item.isSelected) {
                    selectedItems.add(item)
                    continue
                }
            }
            if (selectedItems.isEmpty()) {
                return@setOnClickListener
            }
            // The in-memory list changes first, then each selected row is deleted from the
            // database by its vod_id.
            historyList.removeAll(selectedItems)
            adapter?.notifyDataSetChanged()
            selectedItems.forEach {
                KAppDBNew.getInstance().getHistoryDao().deleteById(it.vod_id)
            }
            // Nothing is selected after a delete, so the label drops its count.
            resetDeleteButton()
            // When the last row is gone, selectAll is reset and the empty view is shown.
            if (historyList.isEmpty()) {
                selectAll = false
                // toggleEditMode flips the current mode rather than turning it off.
                toggleEditMode()
                adapter?.notifyDataSetChanged()
                empty_ll_history.visibility = View.VISIBLE
            }
        }
    }

    // Shared by the select-all button and updateSelectionState; true means every row in
    // historyList is selected.
    private var selectAll: Boolean = false
    // Called after each row tap in edit mode, and it recounts from the list instead of keeping a
    // running total. For example, with 3 rows and 2 selected, the delete label shows 2 in red and
    // the button reads select all; selecting the third row sets selectAll to true.
    private fun updateSelectionState() {
        if (historyList.isEmpty()) {
            return
        }

        val selectedCount = historyList.count { it.isSelected }
        if (selectedCount == 0) {
            delete_tv_history?.text = String.format(DeviceUtils.instance.getStringRes(R.string.delete))
            delete_tv_history?.setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF9B9B9B))
        } else {
            delete_tv_history?.text =
                String.format(DeviceUtils.instance.getStringRes(R.string.delete_download_num), selectedCount)
            delete_tv_history?.setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF0000))
        }
        if (selectedCount == historyList.size) {
            selectAll = true
            all_tv_history?.text = DeviceUtils.instance.getStringRes(R.string.cancel_select_all)
        } else {
            selectAll = false
            all_tv_history?.text = DeviceUtils.instance.getStringRes(R.string.select_all)
        }
    }

    // Select-all marks every row, so the count shown is the list size; clearing all falls back to
    // the plain grey label.
    private fun setDeleteButtonState(allSelected: Boolean) {
        if (historyList.isEmpty()) {
            return
        }
        if (allSelected) {
            delete_tv_history.setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF0000))
            delete_tv_history.text =
                String.format(DeviceUtils.instance.getStringRes(R.string.delete_download_num), historyList.size)
        } else {
            resetDeleteButton()
        }
    }

    private fun resetDeleteButton() {
        delete_tv_history.setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF9B9B9B))
        delete_tv_history.text = String.format(DeviceUtils.instance.getStringRes(R.string.delete))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        createViewModel(HistoryViewModel::class.java)
        loadHistory()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    // The mode is read back after it is set, so with no adapter the check is false and the bar is
    // hidden with the edit label.
    fun toggleEditMode() {
        adapter?.setEditMode(!(adapter?.isEditMode() ?: false))
        if (adapter?.isEditMode() == true) {
            edit_ll_history.visibility = View.VISIBLE
            common_title_history.setRightText(DeviceUtils.instance.getStringRes(R.string.download_state_complete))
        } else {
            edit_ll_history.visibility = View.GONE
            common_title_history.setRightText(DeviceUtils.instance.getStringRes(R.string.edit))
        }
        adapter?.notifyDataSetChanged()
    }

    // Loads the watch history and fills in name and cover from the stored video entries
    private object HistoryLoader : ObservableOnSubscribe<List<KHistoryEntity>> {
        override fun subscribe(emitter: ObservableEmitter<List<KHistoryEntity>>) {
            // The dao result is treated as nullable, and both null and empty take the error path.
            var historyList: List<KHistoryEntity>? = KAppDBNew.getInstance().getHistoryDao().getAll()
            if (historyList == null || historyList.isEmpty()) {
                // Reported as an error rather than as an empty list, which loadHistory turns into
                // the empty view.
                emitter.onError(Throwable("null"))
                return
            }
            for (history in historyList) {
                // One lookup per history row; when no video row matches, name and cover keep
                // whatever the history row already holds.
                val video: VideoEntity? = KAppDBNew.getInstance().getVideoDao().getById(history.vod_id)
                if (video != null) {
                    history.vod_name = video.vod_name
                    history.vod_pic = video.vod_pic
                }
            }
            // Exactly one value is emitted and the stream is not completed.
            emitter.onNext(historyList)
        }
    }


}
