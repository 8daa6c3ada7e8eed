/*
 * Startup screen that makes sure a category list is stored as JSON in AppConfig before moving on.
 * It reads the cache, fills it from CategoryList when the cache is empty or unreadable, then
 * checks again. Once categories are present it routes through ARouter to one of two destinations,
 * chosen by whether login info exists, and finishes itself. When nothing is cached and the device
 * is offline, it stays open and shows a toast.
 */
package com.telbenix.mihua

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.util.AppConfig
import com.telbenix.mihua.util.CategoryList
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.VipUtils
import com.telbenix.mihua.widget.CategoryParser
import com.telbenix.mihua.widget.LoadingProgress
import com.google.gson.Gson
import java.util.HashMap

class SplashActivity : BaseActivity() {
    /**
     * 读取分类缓存
     *
     * @return 分类数据，若无缓存则返回null
     */
    private fun readCategoryCache(): MutableList<JCategoryBean>? {
        // A parse exception, such as malformed JSON, counts the same as no cache, so onCreate
        // overwrites a corrupt value.
        return try {
            AppConfig.getInstance().videoTitle?.takeIf { it.isNotEmpty() }?.let {
                CategoryParser.parse(it)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 跳转后关闭当前页面
     */
    private fun navigateAndFinish() {
        navigateToMain()
        finish()
    }

    /**
     * 跳转到相应页面
     */
    private fun navigateToMain(bundle: Bundle? = null) {
        // Only the main route receives the bundle; the other route is built without it.
        if (VipUtils.hasLoginInfo()) {
            ARouter.getInstance().build("/activity/main")
                .with(bundle)
                .navigation()
        } else {
            ARouter.getInstance().build("/activity1/secondse")
                .navigation()
        }
    }

    /**
     * 检查是否有缓存的分类数据
     */
    private fun hasCachedCategories(): Boolean {
        // Re-reads and re-parses the stored string on every call; onCreate's second call confirms
        // that the freshly written JSON parses back into a non-empty list.
        return !readCategoryCache().isNullOrEmpty()
    }

    /**
     * Supplies this layout's loadingView, looked up through findCachedView, so BaseActivity's show
     * and hide helpers act on it.
     */
    override fun getLoadingView(): LoadingProgress? = findCachedView(R.id.loadingView) as LoadingProgress?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // 如果没有缓存数据，尝试获取并缓存分类数据
        if (!hasCachedCategories()) {
            // 获取分类数据
            val categories = CategoryList.getCategories()
            // 保存到配置中
            AppConfig.getInstance().videoTitle = Gson().toJson(categories)
        }

        if (hasCachedCategories()) {
            navigateAndFinish()
        } else if (!DeviceUtils.isNetworkConnected()) {
            ToastUtils.show(DeviceUtils.getStringRes(R.string.service_faild))
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache?.get(id)
        // A cached null looks the same as a missing entry, so an id with no view runs findViewById
        // again on every call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
