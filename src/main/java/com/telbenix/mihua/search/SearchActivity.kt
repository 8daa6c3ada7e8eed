/*
 * Hosts the search screen: a search bar, plus a root_fl container into which a
 * ResultSearchFragment tagged serach_result_fragment is swapped for each search. A search starts
 * from the bar's right button, the keyboard action, or a SearchKeywordEvent from EventBus, which
 * also fills the input. The right button's label flips between cancel and search as the input
 * empties or fills, and a tap goes by that label. Emptying the input or pressing back while
 * results show removes the result fragment.
 */
package com.telbenix.mihua.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.ViewTreeObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.SearchKeyboardHelper
import com.telbenix.mihua.widget.LoadingProgress
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/activity/search")
class SearchActivity : BaseActivity(), SearchKeyboardHelper.OnSoftKeyboardChangeListener {

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    override fun getLayoutResId() = R.layout.activity_search

    override fun getLoadingView(): LoadingProgress? = loadingView

    override fun onPurchaseFinished() {
        super.onPurchaseFinished()
        // Hides the loading view that onActivating shows.
        loadingView?.hide()
    }

    /**
     * 检测到键盘显示or隐藏 callback
     */
    override fun onSoftKeyboardChanged(softKeyboardHeight: Int, visible: Boolean) {
        Log.d("SearchActivity", "onSoftKeyBoardChange() called with: softKeyboardHeight = [$softKeyboardHeight], visible = [$visible]")
        val keyword = search_bar.inputEt.text.toString()
    }

    override fun onActivating() {
        super.onActivating()
        loadingView?.show()
    }

    override fun onBackPressed() {
        // While results are showing, back clears the input and removes them instead of leaving;
        // clearing the text also runs the watcher's empty-input branch.
        if (supportFragmentManager.findFragmentByTag("serach_result_fragment") != null) {
            search_bar.inputEt.setText("")
            removeSearchResultFragment("serach_result_fragment")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so keyword events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this)
        globalLayoutListener = SearchKeyboardHelper.observeSoftKeyboard(this, this)
        setupSearchBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setupSearchBar() {
        search_bar.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Empty input removes results and labels the right button cancel; any text labels
                // it search.
                if (TextUtils.isEmpty(search_bar.inputEt.getText().toString())) {
                    // 没有输入文字，显示默认‘搜索历史’以及热搜榜
                    removeSearchResultFragment("serach_result_fragment")
                    // 搜索-->取消
                    search_bar.rightText.setText(DeviceUtils.getStringRes(R.string.search_cancel))
                } else {
                    // 改为“搜索”
                    search_bar.rightText.setText(DeviceUtils.getStringRes(R.string.search))
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        //右边显示的文字按钮：搜索or取消
        search_bar.rightText.setOnClickListener {
            // The button's label, not the input, decides the action, so this depends on the
            // watcher above keeping the label current.
            val buttonText = search_bar.rightText.text.toString()
            var keyword = search_bar.inputEt.text.toString()
            var key = keyword.trim()
            key = DeviceUtils.removeSpecialChars(key)
            // The keyword is trimmed, stripped of special characters and then cut to its first 10
            // characters; a 14-character result keeps characters 1 to 10.
            if (key.length > 10) {
                key = key.substring(0,10)
            }
            if (buttonText == DeviceUtils.getStringRes(R.string.search)) {
                showSearchResult(key)
            } else {
                finish()
            }
        }

        //键盘上的操作按钮
        search_bar.inputEt.setOnEditorActionListener { v, actionId, event ->
            val keyword = search_bar.inputEt.text.toString()
            TextUtils.isEmpty(keyword)
            // Cleaned as the search button cleans it.
            showSearchResult(DeviceUtils.removeSpecialChars(keyword.trim()).take(10))
            // Returning true consumes the editor action for every action id.
            true
        }
    }

    private fun showSearchResult(keyword: String) {
        // 隐藏软键盘
        DeviceUtils.hideKeyboard(this, search_bar)
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        // Any existing result fragment is removed in its own transaction before the new one
        // replaces the container's contents.
        val fragment = supportFragmentManager.findFragmentByTag("serach_result_fragment")
        if (fragment != null) {
            supportFragmentManager.beginTransaction().apply {
                remove(fragment)
                commit()
            }
        }
        supportFragmentManager.beginTransaction().apply {
            // A new result fragment is created for each search, carrying the keyword.
            val resultFragment = ResultSearchFragment.newInstance(keyword)
            replace(R.id.root_fl, resultFragment, "serach_result_fragment")
            commit()
        }
    }

    private fun removeSearchResultFragment(tag: String) {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag(tag)
        if (fragment != null) {
            fm.beginTransaction().apply {
                remove(fragment)
                commit()
            }
        }
    }

    /**
     * Delivered on the main thread so it can touch views; null or empty keywords are ignored, and
     * setting the text flips the right button to search through the watcher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchKeyEvent(event: SearchKeywordEvent) {
        if (!TextUtils.isEmpty(event.keyword)) {
            search_bar.inputEt.setText(event.keyword)
            showSearchResult(event.keyword!!)
        }
    }
}
