/*
 * Fetches search results page by page, drops entries that VideoFilter blocks, and passes each
 * batch to a callback together with an end-of-list flag. search chooses between a refresh, which
 * resets to page 1, and a load-more, which advances the page. Both share the page and
 * lastPageLoaded fields, so a new query needs a refresh before any load-more. saveSearchKeyword
 * stores the trimmed query with the current time in the local keyword table.
 */
package com.telbenix.mihua.search

import android.text.TextUtils
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.KSearchKeywords
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.net.BaseNetViewModel
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.VideoFilter

class SearchPresenter : BaseNetViewModel() {

    /**
     * Set once a response signals the end; while it is true, loadMore returns without calling
     * either callback.
     */
    private var lastPageLoaded = false
    private var page = 1

    private fun loadMore(
        content: String,
        cb: (ArrayList<VideoEntity>, isEnd: Boolean) -> Unit,
        fail: (error: String?) -> Unit
    ) {
        if (lastPageLoaded) {
            return
        }
        if (!DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(DeviceUtils.getStringRes(R.string.no_net_error))
            fail(null)
            return
        }
        // Advanced before the request so that searchNet asks for the next page. The failure branch
        // undoes it: if page 3 fails, page goes back to 2, and the next attempt asks for page 3
        // again.
        page++
        searchNet(content, page, {
            if (it.isEmpty()) {
                lastPageLoaded = true
                cb(ArrayList(), true)
            } else {
                val result = ArrayList<VideoEntity>()
                it.forEach {
                    if (shouldDisplay(it)) {
                        result.add(it)
                    }
                }
                // The end test uses the raw response size, not the filtered one. For example, 21
                // items with 3 blocked give 18 results and isEnd false, while 20 items that are
                // all blocked give an empty list and isEnd true.
                if (result.isEmpty()) {
                    lastPageLoaded = it.size < 21
                    cb(ArrayList(), lastPageLoaded)
                } else {
                    lastPageLoaded = if (it.size < 21) {
                        true
                    } else {
                        false
                    }
                    cb(result, lastPageLoaded)
                }
            }
        }, {
            page--
            fail(it)
        })
    }

    private fun isNotFiltered(entity: VideoEntity): Boolean {
        return !VideoFilter.isBlocked(entity)
    }

    /**
     * This is the one place that decides visibility; only the VideoFilter block check feeds it.
     */
    private fun shouldDisplay(entity: VideoEntity): Boolean {
        return isNotFiltered(entity)
    }

    private fun searchRefresh(
        content: String,
        cb: (ArrayList<VideoEntity>, isEnd: Boolean) -> Unit,
        fail: (error: String?) -> Unit
    ) {
        // Paging is reset before the network check, so even an offline refresh clears the end
        // flag, and the next load-more asks for page 2.
        page = 1
        lastPageLoaded = false
        if (!DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(DeviceUtils.getStringRes(R.string.no_net_error))
            return
        }
        searchNet(content, page, {
            if (it.isEmpty()) {
                lastPageLoaded = true
                cb(ArrayList<VideoEntity>(), true)
            } else {
                val result = ArrayList<VideoEntity>()
                it.forEach {
                    if (shouldDisplay(it)) {
                        result.add(it)
                    }
                }
                if (result.isEmpty()) {
                    lastPageLoaded = it.size < 21
                    cb(ArrayList<VideoEntity>(), lastPageLoaded)
                } else {
                    lastPageLoaded = if (it.size < 21) {
                        true
                    } else {
                        false
                    }
                    cb(result, lastPageLoaded)
                }
            }
        }, {
            // Unlike loadMore, there is no page rollback here, because page stays at 1.
            fail(it)
        })
    }

    fun search(
        isRefresh: Boolean, content: String,
        cb: (ArrayList<VideoEntity>, isEnd: Boolean) -> Unit,
        fail: (error: String?) -> Unit
    ) {
        if (isRefresh) {
            searchRefresh(content, cb, fail)
        } else {
            loadMore(content, cb, fail)
        }
    }

    fun saveSearchKeyword(keywordStr: String) {
        // Input that is empty or only whitespace is ignored; the stored keyword is the trimmed
        // form.
        if (TextUtils.isEmpty(keywordStr.trim())) {
            return
        }
        val keyword = KSearchKeywords()
        keyword.keywords = keywordStr.trim()
        keyword.timestamp = System.currentTimeMillis()
        KAppDBNew.getInstance().searchKeywordsDao().insert(keyword)
    }
}
