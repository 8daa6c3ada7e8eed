/*
 * Fetches a ranked video list for a numeric category and reports it through success and fail
 * callbacks. It checks connectivity first, then gives a suspending call, a response handler and
 * the same fail callback to the inherited request helper.
 */
package com.telbenix.mihua.search

import com.telbenix.mihua.R
import com.telbenix.mihua.bean.JVideoResponse
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.net.BaseNetViewModel
import com.telbenix.mihua.net.RetrofitHelper
import com.telbenix.mihua.net.SearchApi
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.VideoFilter

class RankDetailViewModel: BaseNetViewModel() {

    /**
     * With no network this shows a toast and calls fail(null).
     */
    fun fetchResult(bigType: Int, success: (ArrayList<VideoEntity>)->Unit, fail: (String?)->Unit) {
        DeviceUtils.instance.apply {
            if(!isNetworkConnected()) {
                ToastUtils.show(getStringRes(R.string.no_net_error))
                fail(null)
                return
            }
        }

        // This lambda runs only when request invokes it; it encodes bigType with VideoFilter and
        // sends that with the app version text to the rank-list endpoint.
        val call: suspend () -> JVideoResponse = {
            val versionCode = DeviceUtils.instance.getVersionCodeText()
            val params = VideoFilter.encrypt(bigType)
            RetrofitHelper.instance.create(SearchApi::class.java).getRankList(params, versionCode)
        }

        // A null data field is reported as fail(null), the same argument the no-network path uses,
        // so a caller cannot tell those two cases apart by it.
        val onResponse: suspend (JVideoResponse) -> Unit = { response ->
            val data = response.data
            if(data == null){
                fail(null)
            }else {
                success(data as ArrayList<VideoEntity>)
            }
        }

        request(call, onResponse, fail)
    }

}
