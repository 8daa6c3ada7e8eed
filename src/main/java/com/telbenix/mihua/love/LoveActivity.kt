/*
 * Shows the saved favourite videos in a list and lets the user select and delete them. On create,
 * the list is loaded off the main thread through LoveListSource. Only when it arrives are the
 * RecyclerView, the adapter and the delete button set up; an error shows the empty view instead.
 * Selection state lives on each KLoveEntity's isSelected flag, and the activity and the adapter
 * share the same list object. Item taps, select-all and delete all read that flag to set the
 * delete button's label and colour and the allSelected field. The title's right button moves the
 * adapter in and out of select mode and shows or hides the edit bar.
 */
package com.telbenix.mihua.love

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.download.ItemClickListener
import com.telbenix.mihua.history.HistoryViewModel
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.widget.LoadingProgress
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

@Route(path = "/activity/love")
class LoveActivity : BaseActivity() {

    private val historyProvider by lazy { createViewModel(HistoryViewModel::class.java) }
    /**
     * True when every item is selected; the select-all button flips it, and updateSelectionUi
     * recomputes it after each item tap.
     */
    private var allSelected = false
    private var adapter: LoveAdapter? = null
    private var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The adapter holds this same list by reference, so any change here must be followed by a
     * notify call to reach the rows.
     */
    private var loveList: ArrayList<KLoveEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_love)
        loadLoveList()
        // Listeners are attached while the load is still running; the title's edit button does
        // nothing until setupRecyclerView has created the adapter.
        setupViews()
    }

    private fun loadLoveList() {
        // The database read runs on the io scheduler and results come back on the main thread.
        // LoveListSource reports an empty table as an error, so having no favourites ends in the
        // error branch and shows the empty layout.
        val disposable = Observable.create(LoveListSource.source)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                loveList.addAll(list)
                // The source emits once, so the recycler and the delete listener are set up a
                // single time.
                setupRecyclerView()
            }) { throwable ->
                findViewById<View>(R.id.empty_ll_love).visibility = View.VISIBLE
            }

        // Kept so that onDestroy can cancel a load that is still pending.
        disposables.add(disposable)
    }

    private fun setupViews() {
        initListeners()
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.love_rv).layoutManager = LinearLayoutManager(this)
        // The adapter is given the same loveList object, not a copy.
        adapter = LoveAdapter(loveList)
        findViewById<RecyclerView>(R.id.love_rv).adapter = adapter
        adapter?.setOnItemClickListener(object : ItemClickListener {
            override fun onSelectionChanged() {
                updateSelectionUi()
            }

            override fun onItemClick(videoId: Int) {
                VideoPlayActivity.launchDetail(videoId)
            }
        })

        val deleteView = findViewById<TextView>(R.id.delete_tv_love)
        deleteView.setOnClickListener (object : View.OnClickListener {

            // The delete flow: collect the selected items, drop them from the shared list, refresh
            // the rows, then delete each one through the DAO.
            override fun onClick(v: View?) {
                if (isFinishing) {
                    return
                }

                if (loveList.isEmpty()) {
                    return
                }

                // The selected items are gathered first, because removing from loveList while
                // iterating over it would throw ConcurrentModificationException.
                val entityList: MutableList<KLoveEntity> = mutableListOf()
                for (loveEntity in loveList) {
                    if (loveEntity.isSelected) {
                        entityList.add(loveEntity)
                    }
                }
                if (entityList.isEmpty()) {
                    return
                }
                // The adapter holds the same list, so it shows the removal once it is notified on
                // the next line.
                loveList.removeAll(entityList)
                adapter?.notifyDataSetChanged()
                for (loveEntity in entityList) {
                    // Each row is deleted through its copy; a copy that comes back null is skipped
                    // and not deleted.
                    val newLoveEntity = cloneEntity(loveEntity)
                    if (newLoveEntity != null) {
                        KAppDBNew.getInstance().getLoveDao().delete(newLoveEntity)
                    }
                }

                // Nothing is selected after a delete, so the button goes back to its grey, plain
                // label.
                resetDeleteText()
                // When the last item is gone, updateEditMode flips the select mode and updates the
                // edit bar and the title text to match, and then the empty view is shown.
                if (loveList.isEmpty()){
                    allSelected = false
                    updateEditMode()
                    adapter?.notifyDataSetChanged()
                    findViewById<LinearLayout>(R.id.empty_ll_love).visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initListeners() {
        findViewById<CommonTitle>(R.id.common_title_love).setListener(object : CommonTitle.OnTitleClickListener() {
            override fun onRightClick(view: TextView) {
                super.onRightClick(view)

                // The adapter is still null until the load has succeeded.
                if (adapter == null) {
                    return
                }
                adapter?.let {
                    // Toggles select mode and swaps the title text between the edit and complete
                    // labels; the entities' isSelected flags are not cleared, so earlier
                    // selections come back on the next entry.
                    if (it.isSelectMode) {
                        adapter?.setSelectModeAndRefresh(false)
                        view.text =  DeviceUtils.instance.getStringRes(R.string.edit)
                        findViewById<LinearLayout>(R.id.edit_ll_love).visibility = View.GONE
                    } else {
                        adapter?.setSelectModeAndRefresh(true)
                        view.text = DeviceUtils.instance.getStringRes(R.string.download_state_complete)
                        findViewById<LinearLayout>(R.id.edit_ll_love).visibility = View.VISIBLE
                    }
                }
            }

            override fun onBackClick(view: View) {
                super.onBackClick(view)
                this@LoveActivity.finish()
            }
        })


        findViewById<TextView>(R.id.all_tv_love).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Select-all writes the same flag to every entity. For example, with 3 items all
                // become selected, and refreshDeleteText shows the count 3.
                allSelected = !allSelected
                findViewById<TextView>(R.id.all_tv_love).text =  if(allSelected)
                    DeviceUtils.instance.getStringRes(R.string.cancel_select_all)
                else
                    DeviceUtils.instance.getStringRes(R.string.select_all)
                for (loveEntity in loveList) {
                    loveEntity.isSelected = allSelected
                }
                adapter?.notifyDataSetChanged()
                refreshDeleteText(allSelected)
            }
        })
    }

    /**
     * Counts the selected items and updates both buttons. With 2 of 5 selected, the delete label
     * is formatted with 2 in red and allSelected becomes false. With 5 of 5, allSelected becomes
     * true and the other button offers cancel-select-all. An empty list returns early.
     */
    private fun updateSelectionUi() {
        if (loveList.isEmpty()) {
            return
        }
        var selectedCount = 0
        for (loveEntity in loveList) {
            if (loveEntity.isSelected) {
                selectedCount++
            }
        }
        if (selectedCount == 0) {
            findViewById<TextView>(R.id.delete_tv_love)?.text = String.format(
                DeviceUtils.instance.getStringRes(R.string.delete))
            findViewById<TextView>(R.id.delete_tv_love)?.setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF9B9B9B))
        } else {
            findViewById<TextView>(R.id.delete_tv_love)?.text = String.format(
                DeviceUtils.instance.getStringRes(R.string.delete_download_num),selectedCount)
            findViewById<TextView>(R.id.delete_tv_love)?.setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF0000))
        }

        if (selectedCount == loveList.size) {
            allSelected = true
            findViewById<TextView>(R.id.all_tv_love)?.text = getString(R.string.cancel_select_all)
        } else {
            allSelected = false
            findViewById<TextView>(R.id.all_tv_love)?.text = getString(R.string.select_all)
        }
    }

    /**
     * When all items are selected, the whole list size is used as the count, since select-all has
     * just marked every item.
     */
    private fun refreshDeleteText(allSelected: Boolean) {
        if (loveList.isEmpty()) {
            return
        }

        if (allSelected) {
            findViewById<TextView>(R.id.delete_tv_love)
                .setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF0000))
            findViewById<TextView>(R.id.delete_tv_love).text = String.format(
                DeviceUtils.instance.getStringRes(R.string.delete_download_num),
                loveList.size
            )
        } else {
            findViewById<TextView>(R.id.delete_tv_love)
                .setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF9B9B9B))
            findViewById<TextView>(R.id.delete_tv_love).text = String.format(
                DeviceUtils.instance.getStringRes(R.string.delete))
        }
    }

    /**
     * Same result as the unselected branch of refreshDeleteText, but with no empty-list check.
     */
    private fun resetDeleteText() {
        findViewById<TextView>(R.id.delete_tv_love)
            .setTextColor(DeviceUtils.instance.getColorById(R.color.color_FF9B9B9B))
        findViewById<TextView>(R.id.delete_tv_love).text = String.format(
            DeviceUtils.instance.getStringRes(R.string.delete))
    }


    // Copies the entity through a JSON round trip before it is handed to the DAO.
    private fun cloneEntity(loveEntity: KLoveEntity): KLoveEntity? {
        val json = Gson().toJson(loveEntity)
        return Gson().fromJson(json, KLoveEntity::class.java)
    }

    /**
     * This flips the mode instead of setting it, so two calls restore the starting state; it also
     * sets the title text through setRightText.
     */
    fun updateEditMode() {
        adapter?.let {
            it.isSelectMode = !it.isSelectMode
        }

        if (adapter?.isSelectMode == true) {
            findViewById<LinearLayout>(R.id.edit_ll_love).visibility = View.VISIBLE
            findViewById<CommonTitle>(R.id.common_title_love).setRightText(
                DeviceUtils.instance.getStringRes(R.string.download_state_complete))
        } else {
            findViewById<LinearLayout>(R.id.edit_ll_love).visibility = View.GONE
            findViewById<CommonTitle>(R.id.common_title_love).setRightText(
                DeviceUtils.instance.getStringRes(R.string.edit))
        }

        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a load still in flight, so its callback does not touch views of a
        // destroyed activity.
        disposables.dispose()
    }

    /**
     * No loading view is supplied for this screen.
     */
    override fun getLoadingView(): LoadingProgress? = null
}
