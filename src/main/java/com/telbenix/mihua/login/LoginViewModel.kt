/*
 * Restores watch history and favourites from the server once after a new install, and merges them
 * into the local database. fetchHistoryLove skips the network when the new-install flag is unset.
 * Otherwise it sends the encrypted e-mail and version code through the inherited request helper.
 * On success it decodes and parses both payloads on the IO dispatcher, merges each into its DAO,
 * then clears the flag and reports 1.
 */
package com.telbenix.mihua.login

import android.text.TextUtils
import com.telbenix.mihua.bean.HistoryLoveTemp
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.net.BaseNetViewModel
import com.telbenix.mihua.net.RetrofitHelper
import com.telbenix.mihua.net.SearchApi
import com.telbenix.mihua.util.AppConfig
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.VideoFilter
import com.telbenix.mihua.widget.CategoryParser
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel : BaseNetViewModel() {
    // Stores a fetched record unless the local copy was watched more recently.
    private fun mergeHistory(list: List<KHistoryEntity>?) {
        if (list == null) return
        for (fetched in list) {
            val dao = KAppDBNew.getInstance().historyDao
            val local = dao.getById(fetched.vod_id)
            if (local == null) {
                dao.insert(fetched)
            } else if (fetched.watchTime > local.watchTime) {
                dao.insert(fetched)
            }
        }
    }

    // Stores a fetched record unless the local copy was added more recently.
    private fun mergeLove(list: List<KLoveEntity>?) {
        if (list == null) return
        for (fetched in list) {
            val dao = KAppDBNew.getInstance().loveDao
            val local = dao.getById(fetched.vod_id)
            if (local == null) {
                dao.insert(fetched)
            } else if (fetched.addTime > local.addTime) {
                dao.insert(fetched)
            }
        }
    }

    /**
     * Calls success with 0 when no fetch is needed and with 1 after a merge; fail runs on a
     * request error.
     */
    fun fetchHistoryLove(success: ((Int) -> Unit), fail: (() -> Unit)) {
        if (!AppConfig.getInstance().isNewInstall) {
            success.invoke(0)
            return
        }
        // A missing e-mail is still sent, as an encrypted empty string.
        val email = AppConfig.getInstance().email ?: ""
        request({
            RetrofitHelper.getInstance().create(SearchApi::class.java)
                .getHistoryLove(VideoFilter.encrypt(email), DeviceUtils.versionCodeText)
        },{
            // The database reads and writes in both merges run here, off the calling dispatcher.
            withContext(Dispatchers.IO) {
                it.data?.let { historyLove ->
                    var historyList: List<KHistoryEntity>? = null
                    historyLove.history?.let { content ->
                        val decode = URLDecoder.decode(content, "utf-8")
                        // An empty decoded string leaves the list null, so the merge below stores
                        // nothing.
                        if (!TextUtils.isEmpty(decode)) {
                            historyList = CategoryParser.parseHistory(decode)
                        }
                    }
                    var loveList: List<KLoveEntity>? = null
                    historyLove.love?.let { content ->
                        val decode = URLDecoder.decode(content, "utf-8")
                        if (!TextUtils.isEmpty(decode)) {
                            loveList = CategoryParser.parseLove(decode)
                        }
                    }
                    mergeHistory(historyList)
                    mergeLove(loveList)
                } ?: HistoryLoveTemp()
            }
            // The flag is cleared only after merging, so a failed request leaves it set and a
            // later call fetches again.
            AppConfig.getInstance().clearNewInstall()
            success.invoke(1)
        },{
            fail.invoke()
        })
    }
}
