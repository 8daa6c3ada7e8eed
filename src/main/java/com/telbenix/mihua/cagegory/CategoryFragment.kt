package com.telbenix.mihua.cagegory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.databinding.FragmentRankDetailBinding
import com.telbenix.mihua.detail.RecommendAdapter
import com.telbenix.mihua.listener.OpenVideoDetail
import com.telbenix.mihua.net.BaseViewModel
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.widget.GridSpacingDecoration
import com.telbenix.mihua.widget.LoadingProgress

/**
 * 分类浏览的一页：一个类型的影片，下拉刷新，上拉加载下一页；滚过第一行后显示"回到顶部"
 */
class CategoryFragment : BaseFragment() {
    private var binding: FragmentRankDetailBinding? = null
    private val adapter by lazy { RecommendAdapter(ArrayList()).apply { setClickListener(OpenVideoDetail) } }
    private val viewModel by lazy { createViewModel(requireParentFragment().viewModelStore, CategoryViewModel::class.java) }
    private val index get() = requireArguments().getInt(KEY_INDEX)
    private var page = 1

    override fun getLoadingView(): LoadingProgress? = binding?.loadingView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        FragmentRankDetailBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun initData(view: View) {
        val binding = binding!!
        val manager = GridLayoutManager(context, 3)
        binding.videoXv.layoutManager = manager
        binding.videoXv.addItemDecoration(GridSpacingDecoration())
        binding.videoXv.adapter = adapter
        binding.videoXv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (parentFragment as? CategoryFragmentNew)?.setTopVisible(manager.findFirstVisibleItemPosition() >= manager.spanCount)
            }
        })
        binding.smartLayout.setOnRefreshListener { load(1) }
        binding.smartLayout.setOnLoadMoreListener { load(page + 1) }
        viewModel.topClickEvent().observe(viewLifecycleOwner) { if (it == index) binding.videoXv.scrollToPosition(0) }
        load(1)
    }

    private fun load(page: Int) {
        viewModel.fetchListByPage(CategoryViewModel.TYPES[index], 0, "", 0, page, {
            hideLoading()
            binding?.smartLayout?.finishRefresh()
            binding?.smartLayout?.finishLoadMore()
            this.page = page
            if (page == 1) adapter.setList(it) else adapter.addData(it)
        }, {
            hideLoading()
            binding?.smartLayout?.finishRefresh(false)
            binding?.smartLayout?.finishLoadMore(false)
            if (it == BaseViewModel.TIME_ERROR) showTimeError() else if (it != null) ToastUtils.show(it)
        })
    }

    override fun clearCache() {
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object factory {
        private const val KEY_INDEX = "key_index"

        fun create(index: Int): CategoryFragment = CategoryFragment().apply {
            arguments = Bundle().apply { putInt(KEY_INDEX, index) }
        }
    }
}
