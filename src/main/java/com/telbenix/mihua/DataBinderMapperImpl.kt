package com.telbenix.mihua

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.telbenix.mihua.databinding.ItemHistoryBinding
import com.telbenix.mihua.databinding.ListBinding
import com.telbenix.mihua.databinding.LoginBinding
import com.telbenix.mihua.databinding.RegisterBinding
import com.telbenix.mihua.databinding.SearchTitleBinding
import com.telbenix.mihua.databinding.VideoDetailBinding
import com.telbenix.mihua.databinding.VideoListBinding

/**
 * 本应用的数据绑定布局表：布局 → 绑定类。布局的根视图带 tag "layout/<布局名>_0"，
 * 与编译器生成的表一样据此确认视图来自该布局。
 */
class DataBinderMapperImpl : DataBinderMapper() {
    private class Binder(val name: String, val create: (DataBindingComponent?, View) -> ViewDataBinding) {
        val tag = "layout/${name}_0"
    }

    private val binders = mapOf(
        R.layout.item_history to Binder("item_history", ::ItemHistoryBinding),
        R.layout.activity_login to Binder("activity_login", ::LoginBinding),
        R.layout.activity_register to Binder("activity_register", ::RegisterBinding),
        R.layout.search_toolbar to Binder("search_toolbar", ::SearchTitleBinding),
        R.layout.fragment_search_result to Binder("fragment_search_result", ::VideoListBinding),
        R.layout.layout_list to Binder("layout_list", ::ListBinding),
        R.layout.activity_detail to Binder("activity_detail", ::VideoDetailBinding)
    )

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? {
        val binder = binders[layoutId] ?: return null
        val tag = view.tag ?: throw RuntimeException("view must have a tag")
        require(tag == binder.tag) { "The tag for ${binder.name} is invalid. Received: $tag" }
        return binder.create(component, view)
    }

    // 没有以 <merge> 为根的绑定布局
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>?, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = binders.entries.firstOrNull { it.value.tag == tag }?.key ?: 0

    override fun convertBrIdToString(localId: Int): String? = if (localId == 0) "_all" else null
}
