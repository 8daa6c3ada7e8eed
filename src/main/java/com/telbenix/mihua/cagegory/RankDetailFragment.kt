package com.telbenix.mihua.cagegory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.databinding.FragmentRankDetailBinding
import com.telbenix.mihua.detail.RecommendAdapter
import com.telbenix.mihua.listener.OpenVideoDetail
import com.telbenix.mihua.net.BaseViewModel
import com.telbenix.mihua.search.RankDetailViewModel
import com.telbenix.mihua.widget.GridSpacingDecoration
import com.telbenix.mihua.widget.LoadingProgress

/**
 * 排行榜的一页：一个类型播放最多的影片，下拉刷新
 */
class RankDetailFragment : BaseFragment() {
    private var binding: FragmentRankDetailBinding? = null
    private val adapter by lazy { RecommendAdapter(ArrayList()).apply { setClickListener(OpenVideoDetail) } }
    private val viewModel by lazy { createViewModel(RankDetailViewModel::class.java) }

    override fun getLoadingView(): LoadingProgress? = binding?.loadingView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        FragmentRankDetailBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun initData(view: View) {
        val binding = binding!!
        binding.videoXv.layoutManager = GridLayoutManager(context, 3)
        binding.videoXv.addItemDecoration(GridSpacingDecoration())
        binding.videoXv.adapter = adapter
        binding.smartLayout.setEnableLoadMore(false)
        binding.smartLayout.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        val type = CategoryViewModel.TYPES[requireArguments().getInt(KEY_INDEX)]
        viewModel.fetchResult(type, {
            hideLoading()
            binding?.smartLayout?.finishRefresh()
            adapter.setList(it)
        }, {
            hideLoading()
            binding?.smartLayout?.finishRefresh(false)
            if (it == BaseViewModel.TIME_ERROR) showTimeError()
        })
    }

    override fun clearCache() {
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        private const val KEY_INDEX = "key_index"

        fun create(index: Int): RankDetailFragment = RankDetailFragment().apply {
            arguments = Bundle().apply { putInt(KEY_INDEX, index) }
        }
    }
}
