/*
 * Builds one page per top-level category. The category id travels in the fragment's arguments, and
 * the page reads it back in initData. It then fills a three-column grid first from the database
 * and then from the network, with both sources writing into the same adapter.
 */
package com.telbenix.mihua.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.databinding.ListBinding
import com.telbenix.mihua.detail.RecommendAdapter
import com.telbenix.mihua.listener.OpenVideoDetail
import com.telbenix.mihua.net.BaseNetViewModel
import com.telbenix.mihua.net.BaseViewModel
import com.telbenix.mihua.widget.GridSpacingDecoration

/**
 * 首页的分类页：一个顶级分类的影片，先显示缓存，再用接口的最新列表刷新
 */
object CategoryPageBuilder {
    private const val KEY_TYPE = "key_type"

    /**
     * list_id is stored under KEY_TYPE and read back as the request type, while the title is set
     * directly on the fragment.
     */
    fun create(group: JCategoryBean): BaseFragment = CategoryPage().apply {
        arguments = Bundle().apply { putInt(KEY_TYPE, group.list_id) }
        setTitle(group.list_name)
    }

    class CategoryPage : BaseFragment() {
        /**
         * Lazy, so the view model is only created on first use in initData.
         */
        private val viewModel by lazy { createViewModel(BaseNetViewModel::class.java) }
        private val adapter by lazy { RecommendAdapter(ArrayList()).apply { setClickListener(OpenVideoDetail) } }

        override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
            DataBindingUtil.inflate<ListBinding>(inflater, R.layout.layout_list, container, false).root

        override fun initData(view: View) {
            val type = requireArguments().getInt(KEY_TYPE)
            DataBindingUtil.getBinding<ListBinding>(view)!!.recyclerView.let {
                it.layoutManager = GridLayoutManager(context, 3)
                it.addItemDecoration(GridSpacingDecoration())
                it.adapter = adapter
            }
            // The cached list comes first. A database failure is ignored, which leaves the grid
            // empty until the network list arrives.
            viewModel.fetchHomeListFromDB(type, { adapter.setList(it) }, {})
            // Whichever setList call runs last wins. Other network failures keep the cached list
            // on screen; only TIME_ERROR shows the date dialog.
            viewModel.fetchListWithDetail(type, { adapter.setList(it) }, { if (it == BaseViewModel.TIME_ERROR) showTimeError() })
        }
    }
}
