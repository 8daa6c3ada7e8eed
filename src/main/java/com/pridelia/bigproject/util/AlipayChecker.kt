package com.pridelia.bigproject.util

import android.content.ActivityNotFoundException
import android.content.Context

/**
 * 打开支付宝
 */
object AlipayChecker {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /** 打开支付宝首页；没装支付宝或打不开时返回 false */
    fun openAlipay(context: Context?): Boolean {
        val intent = context?.packageManager?.getLaunchIntentForPackage(ALIPAY_PACKAGE) ?: return false
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
