package com.telbenix.mihua.base

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.telbenix.mihua.App
import com.telbenix.mihua.R
import com.telbenix.mihua.widget.LoadingProgress

/**
 * 页面 Fragment 的基类。子类用不同的名字重写同一个钩子：每件事只有一个实现（链的最后一个），
 * 其它名字依次指向它，所以重写任一名字并调用 super 时，每个钩子只执行一次。
 *
 * 视图创建后依次执行：onViewCreated(view) → setupViews → initViews → onViewReady → initData，
 * 然后 initTitleBar → setupTitle，最后 initListener → initListeners。
 */
abstract class BaseFragment : Fragment() {
    private var title: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? = createView(inflater, container)

    /** 创建页面视图，默认没有视图 */
    open fun createView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
        initTitleBar()
        initListener()
    }

    open fun onViewCreated(view: View) = setupViews(view)

    open fun setupViews(view: View) = initViews(view)

    open fun initViews(view: View) = onViewReady(view)

    open fun onViewReady(view: View) = initData(view)

    /** 视图已存在时初始化视图与数据 */
    open fun initData(view: View) {}

    open fun initTitleBar() = setupTitle()

    /** 设置标题栏 */
    open fun setupTitle() {}

    open fun initListener() = initListeners()

    /** 设置监听 */
    open fun initListeners() {}

    open fun getLoadingView(): LoadingProgress? = getLoadingProgress()

    /** 页面的加载视图，没有时为 null */
    open fun getLoadingProgress(): LoadingProgress? = null

    fun hideLoading() {
        getLoadingView()?.hide()
    }

    /** 子类在 onDestroyView 里清理自己的视图缓存 */
    open fun clearCache() {}

    /** 页面标题，供 TabLayout 显示 */
    fun setTitle(title: String?) {
        this.title = title
    }

    fun getPageTitle(): String? = title

    fun <T : ViewModel> createViewModel(store: ViewModelStore, clazz: Class<T>): T =
        ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(App.getInstance())).get(clazz)

    fun <T : ViewModel> createViewModel(clazz: Class<T>): T = createViewModel(viewModelStore, clazz)

    fun <T : ViewModel> getViewModel(clazz: Class<T>): T = createViewModel(clazz)

    fun <T : ViewModel> obtainViewModel(clazz: Class<T>): T = createViewModel(clazz)

    /**
     * 本机时间不对（接口返回 timeError）：提示并打开系统日期设置，同 BaseActivity.showDateError
     */
    fun showTimeError() {
        val activity = activity ?: return
        com.kongzue.dialog.v3.MessageDialog.show(
            activity,
            getString(R.string.dialog_title),
            getString(R.string.time_error),
            getString(R.string.confirm)
        ).apply {
            setCancelable(false)
            setOnOkButtonClickListener { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                false
            }
        }
    }

    fun onExpire() = showTimeError()
}
