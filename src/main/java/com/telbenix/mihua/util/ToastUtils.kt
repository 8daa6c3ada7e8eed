package com.telbenix.mihua.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import com.telbenix.mihua.App

/**
 * 提示与分享
 */
object ToastUtils {

    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(msg: String?) = show(msg)

    fun showLong(msg: String?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show()
    }

    /**
     * 当前网络是否经过代理或VPN
     */
    fun isProxyEnabled(context: Context): Boolean {
        if (!System.getProperty("http.proxyHost").isNullOrEmpty()) return true
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * 系统分享面板：分享 textFormat（带下载链接的文字），没有时分享 text
     */
    fun share(activity: Activity, title: String?, text: String?, textFormat: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, textFormat ?: text)
        activity.startActivity(Intent.createChooser(intent, title))
    }
}
