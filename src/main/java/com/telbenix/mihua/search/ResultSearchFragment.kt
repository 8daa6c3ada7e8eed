/*
 * Shows paged search results for one keyword passed through the fragment arguments. newInstance
 * stores the keyword, and onActivityCreated then creates the SearchPresenter, reads the keyword
 * and builds the list, which starts the first request. Each request goes through model.search: on
 * success it replaces or appends rows and moves the adapter's load-more state, and on failure it
 * shows a toast for a refresh or marks load-more as failed.
 */
package com.telbenix.mihua.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.net.BaseViewModel
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.widget.LoadingProgress

class ResultSearchFragment : BaseFragment() {

    companion object Factory {
        /**
         * The key "search_result" must match the one readArguments reads, or keywords stays null.
         */
        fun newInstance(keywords: String): ResultSearchFragment {
            return ResultSearchFragment().apply {
                val bundle = Bundle()
                bundle.putString("search_result", keywords)
                arguments = bundle
            }
        }
    }

    private lateinit var model: SearchPresenter

    private var keywords: String? = null
    private val adapter: VideoAdapter by lazy { VideoAdapter() }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }

    /**
     * Order matters: initViews calls model and uses keywords!!, so initModel and readArguments
     * must run first, and a missing keyword makes initViews throw.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        println("ResultSearchFragment onActivityCreated")
        initModel()
        readArguments()
        initViews()
        initListeners()
    }

    private fun handleNoNetwork() {

    }

    private fun initViews() {
        // The view exists by now because createView has already inflated the layout.
        val rv = view!!.findViewById<RecyclerView>(R.id.video_xv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(SearchDividerDecoration(context!!))
        with(adapter) {
            this.loadMoreModule.isEnableLoadMore = true
            // Each load-more trigger asks for the next page with isRefresh false, so results are
            // appended rather than replacing the list.
            this.loadMoreModule.setOnLoadMoreListener {
                requestVideos(false, keywords!!)
            }
        }
        rv.adapter = adapter
        setItemListener()

        //请求数据
        requestVideos(true, keywords!!)
        // The keyword is saved each time the views are built, after the first request has been
        // sent.
        model.saveSearchKeyword(keywords!!)
    }

    private fun initModel() {
        model = createViewModel(SearchPresenter::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private  fun setItemListener() {
        this.adapter.setItemListener(object : SearchEventListener {

        })
    }

    /**
     * isRefresh true replaces the adapter data and false appends to it. The empty-result panel
     * appears only for a refresh that returns nothing; an empty page during load-more keeps the
     * list visible.
     */
    private fun requestVideos(isRefresh: Boolean, keywords: String) {
        model.search(isRefresh, keywords, { dataList, isEnd->
            hideLoading()
            if(isRefresh && dataList.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.empty_result_ll).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.video_xv).visibility = View.GONE
            }else{
                view!!.findViewById<LinearLayout>(R.id.empty_result_ll).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.video_xv).visibility = View.VISIBLE
            }

            if(isRefresh){
                adapter.setNewData(dataList)
            }else{
                adapter.addData(dataList)
            }

            // isEnd stops further load-more triggers, while loadMoreComplete lets the next scroll
            // to the bottom fire the listener again.
            if(isEnd) {
                adapter.loadMoreModule.loadMoreEnd()
            }else {
                adapter.loadMoreModule.loadMoreComplete()
            }

        }, {
            hideLoading()
            if(isRefresh) {
                ToastUtils.show(DeviceUtils.instance.getStringRes(R.string.error_net))
            }else{
                adapter.loadMoreModule.loadMoreFail()
            }
            // Whichever branch ran, a failure message equal to BaseViewModel.TIME_ERROR also
            // triggers showTimeError.
            if(TextUtils.equals(BaseViewModel.TIME_ERROR, it)) {
                showTimeError()
            }
        })
    }

    override fun initListeners() {

    }

    /**
     * The loading view is shown only when arguments exist, a keyword is present and the network is
     * connected; each early return skips it.
     */
    private fun readArguments() {
        if(arguments == null) {
            return
        }

        keywords = arguments!!.getString("search_result", null)
        if(keywords == null) {
            return
        }

        if(!DeviceUtils.instance.isNetworkConnected()) {
            handleNoNetwork()
            return
        }

        view!!.findViewById<LoadingProgress>(R.id.loadingView).show()
    }

    /**
     * This returns the same loading widget that readArguments shows.
     */
    override fun getLoadingView(): LoadingProgress {
        return view!!.findViewById<LoadingProgress>(R.id.loadingView)
    }

}
