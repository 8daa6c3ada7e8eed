/*
 * Base activity that wraps the locale, sets an optional layout, warns when the network is down on
 * resume, and runs a one-product in-app purchase. startPurchase records period, connects a new
 * BillingClient, queries the matching SKU and launches the billing flow. The result comes back
 * through onPurchasesUpdated to handlePurchase, which consumes the token and passes an extended
 * expiry to updateVipTime. updateVipTime saves that expiry on the Login record and posts VipEvent.
 * The period field is shared state: it picks both the product id and the month count, so it must
 * stay unchanged until the purchase returns. showPaymentChoice and showGoogleFragment are the
 * entry points for choosing a payment path or listing prices.
 */
package com.pridelia.bigproject.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import cn.leancloud.AVObject
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.telbenix.mihua.login.LoginActivity
import com.pridelia.bigproject.event.VipEvent
import com.pridelia.bigproject.googlepay.GooglePayDialog
import com.pridelia.bigproject.util.CleanPrefs
import com.pridelia.bigproject.util.LocaleWrapper
import com.pridelia.bigproject.util.PayUtils
import com.pridelia.bigproject.util.ToastUtil
import com.pridelia.bigproject.util.isNetworkConnected
import com.pridelia.bigproject.util.openNetworkSettings
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity1 : AppCompatActivity(), PurchasesUpdatedListener {
    private var dialog: com.gsh.dialoglibrary.CancelableDialog? = null
    private lateinit var billingClient: BillingClient

    /**
     * Plan index set by startPurchase: 0 selects the yearly product and 120 months, and any other
     * value selects the monthly product and 1 month.
     */
    private var period = 3
    private fun getPayProductId(i: Int): String {
        return if (i == 0) "pay_year" else "pay_monthly"
    }

    /**
     * Hooks for subclasses: onActivating runs on the UI thread when a purchased item arrives, and
     * onVipActivated runs when activation finishes or cannot go on.
     */
    open fun onActivating() {}
    open fun onVipActivated() {}


    /**
     * Only purchases in state 1 (purchased) are processed; pending or other states are dropped
     * without any callback.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == 1) {
            runOnUiThread {
                onActivating()
                ToastUtil.show("正在激活中,请稍等")
            }
            // Unacknowledged purchases are consumed so the product can be bought again. Only a
            // successful consume extends VIP; a failed consume or an already acknowledged purchase
            // just calls onVipActivated.
            if (!purchase.isAcknowledged) {
                val builder = ConsumeParams.newBuilder()
                builder.setPurchaseToken(purchase.purchaseToken)
                val params = builder.build()
                billingClient.consumeAsync(params) { billingResult, outToken ->
                    if (billingResult.responseCode == 0) {
                        // vipTime is stored in seconds and currentTime in milliseconds, hence the
                        // *1000; remaining is the unexpired time in ms and is negative once VIP
                        // has lapsed.
                        val remaining = CleanPrefs.instance.vipTime * 1000 - CleanPrefs.instance.currentTime
                        val value = CleanPrefs.instance.currentTime + periodMonths * 2678400000L
                        // Unused time is added on top so renewing early loses nothing. For
                        // example, with 10 s left the new expiry is now + periodMonths × the fixed
                        // span + 10000 ms, then divided back to seconds.
                        val newVipTime = if (remaining > 0)  value + remaining else value
                        updateVipTime(newVipTime / 1000)
                    } else  runOnUiThread { onVipActivated() }

                }
            } else runOnUiThread { onVipActivated() }

        }
    }

    /**
     * Takes the new expiry in seconds. Without a stored loginId it clears login data, opens
     * LoginActivity and returns before saving anything.
     */
    private fun updateVipTime(j: Long) {
        val loginId = CleanPrefs.instance.loginId
        if (TextUtils.isEmpty(loginId)) {
            CleanPrefs.instance.clearLoginData()
            startActivity(Intent(this, LoginActivity::class.java))
            ToastUtil.show("请先登录后再激活!")
            return
        }
        // Writes only the vipTime field of the existing Login object with that id, in the
        // background.
        val avObject = AVObject.createWithoutData("Login", loginId)
        avObject.put("vipTime", j)
        // Both success and error store the value in local prefs and call onVipActivated, so the
        // local expiry is extended even when the server save fails; only success posts VipEvent.
        avObject.saveInBackground().subscribe({
            onVipActivated()
            CleanPrefs.instance.vipTime = j
            ToastUtil.show("恭喜你,激活会员成功!")
            EventBus.getDefault().post(VipEvent())
        }) {
            CleanPrefs.instance.vipTime = j
            onVipActivated()
            ToastUtil.show("网络异常,激活失败,请重试")
        }.isDisposed
    }
    //上下文包装
    override fun attachBaseContext(newBase: Context) {
        // Every subclass's base context goes through LocaleWrapper, so resources resolve with the
        // wrapped configuration.
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }

    private fun getPeriodMonth(period: Int): Int = if (period == 0) 120 else 1
    private val periodMonths get() = getPeriodMonth(period)

    /**
     * Called by the BillingClient built in startPurchase; every purchase in a successful update is
     * handled, while errors and cancellations do nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        if (billingResult.responseCode == 0 && list != null) {
            list.iterator().forEach { purchase -> handlePurchase(purchase) }
        } else billingResult.responseCode
    }


    /**
     * Builds a new BillingClient on every call and replaces the field, so the consume in
     * handlePurchase uses whichever client was built last.
     */
    fun startPurchase(i: Int) {
        period = i
        val productId = getPayProductId(i)
        // 构建 BillingClient
        val builder = BillingClient.newBuilder(this)
        builder.enablePendingPurchases()
        builder.setListener(this)
        billingClient = builder.build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(setupResult: BillingResult) {
                // BillingClient 连接是否成功
                if (setupResult.responseCode == 0) {
                    //要查询的商品
                    val list = ArrayList<String>()
                    list.add(productId)
                    val paramsBuilder = SkuDetailsParams.newBuilder()
                    paramsBuilder.setSkusList(list)
                    // The product is queried as a one-time (inapp) item, not as a subscription.
                    paramsBuilder.setType("inapp")
                    //查询商品是否存在
                    billingClient.querySkuDetailsAsync(paramsBuilder.build()) { billingResult, skuDetailsList ->
                        if (billingResult.responseCode == 0 && skuDetailsList != null) {
                            skuDetailsList.iterator().forEach { skuDetails ->
                                val skuId = skuDetails.sku
                                skuDetails.price
                                // Only the SKU whose id matches the requested product launches the
                                // billing flow.
                                if (productId == skuId) {
                                    val flowBuilder = BillingFlowParams.newBuilder()
                                    flowBuilder.setSkuDetails(skuDetails)
                                    val flowParams = flowBuilder.build()
                                    //启动购买流程
                                    billingClient.launchBillingFlow(this@BaseActivity1, flowParams)
                                }
                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }


    /**
     * Removes any dialog already shown under the same tag before showing a new GooglePayDialog, so
     * only one stays up; does nothing for a null, finishing or destroyed activity.
     */
    fun showGoogleFragment(activity: FragmentActivity?) {
        if (!(activity == null || activity.isFinishing || activity.isDestroyed)) {
            val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
            val exist = activity.supportFragmentManager.findFragmentByTag("tag_fragment_google")
            if (exist != null) fragmentTransaction.remove(exist)
            fragmentTransaction.addToBackStack(null)
            GooglePayDialog.newInstance().show(fragmentTransaction, "tag_fragment_google")

        }

    }


    /**
     * i is the row position from GooglePayDialog. The positive button starts Google billing for
     * it. The second button's label, and whether it opens PayUtils' dialog, depend on currentTime
     * passing a fixed threshold; otherwise that button does nothing here.
     */
    fun showPaymentChoice(i: Int) {
        //是否显示微信支付宝
        val s = if (CleanPrefs.instance.currentTime > 1587454135000) "支付宝/微信" else "取消"
        com.gsh.dialoglibrary.ChoiceDialog(
            this, "提示", "请选择支付方式", "Google内购",
            s,
            object : com.gsh.dialoglibrary.ChoiceDialog.OnClickListener {
                override fun onPositive() {
                    startPurchase(i)
                }

                override fun onNegative() {
                    if (CleanPrefs.instance.currentTime > 1587454135000)
                        PayUtils.instance.showPleaseDialog(
                            this@BaseActivity1, i
                        )
                }
            }).show()
    }

    fun showGooglePayDialog() {
        showGoogleFragment(this)
    }

    fun showPayDialog() = showGooglePayDialog()

    open protected fun initViews() {}
    open protected fun initData() {}
    /**
     * Sets the content view only when a subclass supplies layoutId, then calls initViews before
     * initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutId?.let { setContentView(it) }
        initViews()
        initData()

    }

    /**
     * The network dialog is created once and reused, and it is shown on every resume while
     * offline; its confirm button opens network settings.
     */
    override fun onResume() {
        super.onResume()
        if (!isNetworkConnected()) {
            if (dialog == null) {
                dialog = com.gsh.dialoglibrary.CancelableDialog(this, "提示", "网络连接异常,请开启网络",
                    "确定", null, object : com.gsh.dialoglibrary.CancelableDialog.OnClickListener {
                        override fun onPositive() {
                            openNetworkSettings(this@BaseActivity1)
                        }

                        override fun onNegative() {}
                    }, false)
            }
            dialog?.show()
        }
    }

    /**
     * Null by default, which means onCreate sets no content view.
     */
    open val layoutId: Int?
        get() = null
}
