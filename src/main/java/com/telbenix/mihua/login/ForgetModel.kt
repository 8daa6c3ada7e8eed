/*
 * Sends a forgotten-password request. sendEmail builds a two-entry form map inside the launch
 * block from BaseNetViewModel and calls SearchApi.forgetPassword, then hands the outcome to
 * success, or the error text to fail.
 */
package com.telbenix.mihua.login

import com.telbenix.mihua.net.BaseNetViewModel
import com.telbenix.mihua.net.RetrofitHelper
import com.telbenix.mihua.net.SearchApi
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.VideoFilter

class ForgetModel : BaseNetViewModel() {

    fun sendEmail(email: String, pwd: String, success: () -> Unit, fail: (err: String) -> Unit) {
        launch({
            val params = HashMap<String, String>()
            // The channel, email and password go together into one "params" value. When
            // getChannelName returns null, the channel falls back to "fei".
            params["params"] = VideoFilter.instance.encryptJoined(channelOrDefault(), email, pwd)
            params["code"] = DeviceUtils.instance.getVersionCodeText()
            RetrofitHelper.getInstance().createService<SearchApi>(SearchApi::class.java)
                .forgetPassword(params)
        }, {
            success()
        }, {
            fail(it)
        })
    }

    // 取不到时默认为 "fei"
    private fun channelOrDefault(): String {
        return DeviceUtils.instance.getChannelName() ?: "fei"
    }
}
