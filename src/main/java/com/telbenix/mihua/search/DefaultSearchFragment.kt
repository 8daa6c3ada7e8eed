/*
 * Shows the search page's default state: a ranked hot-search list and a tag cloud of past
 * searches. On activity creation it trims history, asks the view model for fresh hot searches,
 * shows any list cached in AppPrefs at once, and observes the history LiveData before asking it to
 * load. Tapping a hot item or a history tag does not search here; it posts a SearchKeywordEvent on
 * EventBus, and the host screen runs the search. The clear button clears history through the view
 * model and hides the whole history section.
 */
package com.telbenix.mihua.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.databinding.FragmentSearchDefaultBinding
import com.telbenix.mihua.net.BaseViewModel
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.widget.LoadingProgress
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus

open class DefaultSearchFragment : BaseFragment() {
    /**
     * Set in onCreateView; reading viewBinding before that throws because of the non-null
     * assertion.
     */
    private var binding: FragmentSearchDefaultBinding? = null

    private val viewBinding: FragmentSearchDefaultBinding
        get() = binding!!

    /**
     * Resolved on first access, so getViewModel runs once per fragment instance.
     */
    private val viewModel: SearchDefaultViewModel by lazy {
        getViewModel(SearchDefaultViewModel::class.java)
    }

    private val hotSearchAdapter: HotSearchAdapter by lazy { HotSearchAdapter() }

    override fun getLoadingProgress(): LoadingProgress? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        binding = FragmentSearchDefaultBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // trimHistory is called before setupObservers calls loadHistory.
        viewModel.trimHistory()
        setupObservers()
        setupClearButton()
    }

    private fun showHotSearchList(data: List<String>) {
        // 配置RecyclerView
        viewBinding.hotSearchRv.layoutManager = LinearLayoutManager(requireContext())
        // The adapter and its click listener are attached only on the first call; later calls,
        // such as the fetched list replacing the cached one, only swap data through setList.
        if (viewBinding.hotSearchRv.adapter == null) {
            viewBinding.hotSearchRv.adapter = hotSearchAdapter
            hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
                val content = hotSearchAdapter.data[position]
                println("DefaultSearchFragment,点击了tag，$content")
                EventBus.getDefault().post(SearchKeywordEvent(content))
            }
        }
        hotSearchAdapter.setList(data)
    }

    private fun setupObservers() {
        bindViewModelCallbacks()
        // 读取本地数据
        val data = AppPrefs.instance.hotSearch
        if (!data.isNullOrEmpty()) {
            showHotSearchList(data)
        }
        // One list is shared by every history emission and each new TagAdapter, so it is cleared
        // and refilled, not replaced.
        val keywords = ArrayList<String>()
        viewBinding.flowLayoutHistory.setOnTagClickListener { view, position, parent ->
            viewBinding.flowLayoutHistory.adapter?.let {
                val item = it.getItem(position)
                if (item is String && !TextUtils.isEmpty(item)) {
                    println("DefaultSearchFragment,点击了tag，$item")
                    EventBus.getDefault().post(SearchKeywordEvent(item))
                }
            }
            // Returning true marks the tag click as handled.
            true
        }
        viewModel.getHistory().observe(viewLifecycleOwner, Observer<List<String>> {
            it?.let {
                it.forEach {
                    println("DefaultSearchFragment:$it")
                }
                keywords.clear()
                keywords.addAll(it)
                showHistory(keywords)
            }
        })
        // Triggers the load whose result reaches the observer above.
        viewModel.loadHistory()
    }

    private fun showHistory(keywords: ArrayList<String>) {
        val flowlayout: TagFlowLayout = requireView().findViewById(R.id.flow_layout_history)
        val rlLayout = requireView().findViewById<RelativeLayout>(R.id.history_rl)
        // An empty history hides both the tag cloud and its header row.
        if (keywords.size == 0) {
            flowlayout.visibility = View.GONE
            rlLayout.visibility = View.GONE
        } else {
            flowlayout.visibility = View.VISIBLE
            rlLayout.visibility = View.VISIBLE
            // A new TagAdapter is built for each non-empty emission over the shared keywords list.
            viewBinding.flowLayoutHistory.adapter = object : TagAdapter<String>(keywords) {
                override fun getView(parent: FlowLayout?, position: Int, keyword: String?): View {
                    val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_keywords, parent, false)
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    // Each tag gets a 12dp left margin, converted to pixels.
                    params.leftMargin = DeviceUtils.dpToPx(12f)
                    val tv = view.findViewById<TextView>(R.id.keywords_tv)
                    tv.text = keyword
                    return view
                }
            }
        }
    }

    private fun bindViewModelCallbacks() {
        // On success the list is saved to AppPrefs before it is shown, so it becomes the cached
        // list next time; on failure only TIME_ERROR is handled, by onExpire, and other errors
        // leave whatever list is already shown.
        viewModel.fetchHotSearch(
            success = {
                AppPrefs.instance.saveHotSearch(it)
                showHotSearchList(it)
            },
            fail = {
                if (TextUtils.equals(BaseViewModel.TIME_ERROR, it)) {
                    onExpire()
                }
            }
        )
    }

    private fun setupClearButton() {
        viewBinding.historyClearBtn.setOnClickListener {
            viewModel.clearHistory()
            // The views are hidden at once rather than waiting for a history emission.
            viewBinding.historyRl.visibility = View.GONE
            viewBinding.flowLayoutHistory.visibility = View.GONE
        }
    }

}
