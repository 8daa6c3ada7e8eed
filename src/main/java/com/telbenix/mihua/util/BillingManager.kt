/*
 * Drives one in-app purchase at a time. purchase replaces the previous BillingClient, connects,
 * queries the SKU chosen by payType, then launches the billing flow on the UI thread. Purchase
 * results reach the activity through the listener, while each failure along the way reaches
 * callback.onError as text from errorCode. The singleton's only state is the current client, which
 * the activity also holds.
 */
package com.telbenix.mihua.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.telbenix.mihua.base.BaseActivity

/**
 * Google Play 支付：连接、查询商品、拉起支付；支付结果交给 BaseActivity.onPurchasesUpdated
 */
class BillingManager private constructor() {
    /** 上一次购买的连接：新的购买开始时断开，结果只交给当前这次 */
    private var client: BillingClient? = null

    interface PurchaseCallback {
        fun onStart()
        fun onError(errorCode: String)
        fun onNetError(validityTime: Long)
        fun onPaySuccess(result: Int)
    }

    fun purchase(payType: Int, activity: BaseActivity, callback: PurchaseCallback) {
        callback.onStart()
        client?.endConnection()
        // 支付结果交给 activity；未成功的结果（取消、已拥有等）再报给 callback
        val client = BillingClient.newBuilder(activity).setListener { result, purchases ->
            activity.onPurchasesUpdated(result, purchases)
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                activity.runOnUiThread { callback.onError(errorCode(result)) }
            }
        }.enablePendingPurchases().build().also { this.client = it }
        // The activity receives the same client that this manager will end on the next purchase.
        activity.billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    activity.runOnUiThread { callback.onError(errorCode(result)) }
                    return
                }
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(listOf(SKUS[payType.coerceIn(SKUS.indices)]))
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
                // Only the first returned detail is used, since the query asks for a single SKU.
                client.querySkuDetailsAsync(params) { queryResult, details ->
                    val skuDetails = details?.firstOrNull()
                    if (queryResult.responseCode != BillingClient.BillingResponseCode.OK || skuDetails == null) {
                        activity.runOnUiThread { callback.onError(errorCode(queryResult)) }
                        return@querySkuDetailsAsync
                    }
                    // launchBillingFlow runs on the UI thread. Only a failed launch is reported
                    // here; the purchase outcome arrives through the listener.
                    activity.runOnUiThread {
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                        val flowResult = client.launchBillingFlow(activity, flowParams)
                        if (flowResult.responseCode != BillingClient.BillingResponseCode.OK) {
                            callback.onError(errorCode(flowResult))
                        }
                    }
                }
            }

            // No reconnect is attempted, and the purchase ends with the error text "disconnected".
            override fun onBillingServiceDisconnected() {
                activity.runOnUiThread { callback.onError("disconnected") }
            }
        })
    }

    companion object {
        /** 与 billingMonths 同序：12、6、3、1 个月 */
        private val SKUS = listOf("vip_12_months", "vip_6_months", "vip_3_months", "vip_1_month")
        private val instance = BillingManager()

        fun getInstance(): BillingManager = instance

        /**
         * Maps three codes to fixed texts and every other code to its number as text, so
         * callback.onError always receives a non-empty string.
         */
        fun errorCode(result: BillingResult): String = when (result.responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> "user_cancel"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "already_owned_ten"
            // Google Play 不可用（未登录 Google 账号或商店过旧）：BaseActivity 显示 google_pay_error_three
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "consumer_failed"
            else -> result.responseCode.toString()
        }
    }
}
