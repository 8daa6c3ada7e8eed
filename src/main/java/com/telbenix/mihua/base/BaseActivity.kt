/*
 * Base for activities: it sets the layout, optionally registers with EventBus and wraps the
 * context through LocaleWrapper. It also runs the Google Play purchase flow. startPay hands a plan
 * index to BillingManager, whose callback routes error codes to prompt dialogs. A completed order
 * arrives through onPurchasesUpdated and is consumed, and its expiry is the plan length plus any
 * remaining VIP time. That expiry goes to the LeanCloud Login object when a login id exists,
 * otherwise only to AppConfig, and every outcome ends in a dialog or toast. Subclasses hook in
 * through the open layout, init, loading-view and purchase callbacks.
 */
package com.telbenix.mihua.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.leancloud.AVObject
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.telbenix.mihua.App
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.LoginBean
import com.telbenix.mihua.download.GooglePayDialog
import com.telbenix.mihua.my.MyEmptyHolder
import com.telbenix.mihua.util.AppConfig
import com.telbenix.mihua.util.BillingManager
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.LocaleWrapper
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.widget.LoadingProgress
import com.gsh.dialoglibrary.PromptDialog
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

abstract class BaseActivity : AppCompatActivity(), PurchasesUpdatedListener {
    /**
     * These dialogs are kept in fields so dismissDialogs can close whichever is showing before a
     * new one opens, which leaves at most one of them on screen.
     */
    private var errorDialog: PromptDialog? = null
    private var retryDialog: PromptDialog? = null
    private var successDialog: PromptDialog? = null
    private var cancelDialog: PromptDialog? = null
    private var tenErrorDialog: PromptDialog? = null
    /**
     * Not assigned here, yet handlePurchase consumes orders with it, so it must be initialized
     * before a purchase update arrives or the access throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    /**
     * Plan index written by startPurchase and read by billingMonths when the order is consumed;
     * the initial 3 maps to one month.
     */
    private var billingPeriod: Int = 3

    /**
     * 关闭所有支付相关弹窗
     */
    private fun dismissDialogs() {
        dismissDialog(cancelDialog)
        dismissDialog(successDialog)
        dismissDialog(errorDialog)
        dismissDialog(tenErrorDialog)
        dismissDialog(retryDialog)
    }

    /**
     * 关闭指定弹窗
     */
    private fun dismissDialog(dialog: PromptDialog?) {
        dialog?.dismiss()
    }

    /**
     * 获取支付周期对应的月份数
     */
    private fun billingMonths(): Int = when (billingPeriod) {
        // Any index other than 0, 1 or 2, negative ones included, falls through to one month.
        0 -> 12          // 年费
        1 -> 6           // 6个月
        2 -> 3           // 3个月
        else -> 1        // 默认1个月
    }

    /**
     * 开始支付流程
     */
    private fun startPurchase(payType: Int) {
        // Stored before the call because the order comes back later through onPurchasesUpdated,
        // which carries no plan index of its own.
        billingPeriod = payType
        BillingManager.getInstance().purchase(payType, this, object : BillingManager.PurchaseCallback {
            override fun onError(errorCode: String) {
                hideLoading()
                // Every path first hides the loading view. user_cancel asks whether to restart the
                // same plan, consumer_failed and already_owned_ten show fixed messages, and any
                // other code offers a retry.
                when (errorCode) {
                    "user_cancel" -> showCancelConfirm(payType)
                    "consumer_failed" -> showGoogleError()
                    "already_owned_ten" -> showTenErrorDialog()
                    else -> showRetryDialog(payType)
                }
            }

            override fun onNetError(validityTime: Long) {
                hideLoading()
                showNetErrorDialog(validityTime)
            }

            override fun onPaySuccess(result: Int) {
                hideLoading()
                showPaySuccessDialog()
            }

            override fun onStart() {
                // Shows the loading view; onLoadingFinished calls show on it.
                onLoadingFinished()
            }

        })
    }

    /**
     * 处理单个订单
     */
    private fun handlePurchase(purchase: Purchase) {
        // Pending or unspecified orders are ignored; only completed ones are activated.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        // UI work, here and in the consume callback, is posted with runOnUiThread, so it runs on
        // the main thread whatever thread delivers the result.
        runOnUiThread { onActivating() ;ToastUtils.show(getString(R.string.jihuo_zhong))}

        // Only unacknowledged orders are consumed and credited. An acknowledged one just ends the
        // flow through onPurchaseFinished and never extends VIP time.
        if (!purchase.isAcknowledged) {
            // 消耗订单
            billingClient.consumeAsync(
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
            ) { result, _ ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // 计算到期时间
                    val existingTime = AppConfig.getInstance().vipTime * 1000L - System.currentTimeMillis()
                    val now = Calendar.getInstance()
                    // A month counts as 31 days, so a yearly plan (index 0) adds 12 × 31 ×
                    // 86,400,000 = 32,140,800,000 ms, about 372 days, to the current time.
                    val newExpireTime = now.timeInMillis + billingMonths() * 31L * 24 * 3600 * 1000

                    // vipTime is kept in seconds, hence the ×1000 above and the /1000 below.
                    // Unexpired time carries over: with vipTime 10 days ahead, the expiry becomes
                    // now + plan + 10 days. An expired or zero vipTime makes existingTime
                    // negative, and it is dropped.
                    val finalExpireTime = if (existingTime > 0) newExpireTime + existingTime else newExpireTime

                    runOnUiThread {
                        handlePaySuccess(finalExpireTime / 1000)
                    }
                }else{
                    runOnUiThread { onPurchaseFinished() }
                }
            }
        }else{
            runOnUiThread { onPurchaseFinished() }
        }
    }

    /**
     * 保存VIP时间到本地
     */
    private fun saveVipTime(vipTime: Long) {
        // The expiry is written twice, as the standalone vipTime and inside a new LoginBean
        // rebuilt from the stored email, password and nick, so the two copies agree.
        AppConfig.getInstance().vipTime = vipTime

        LoginBean().apply {
            setEmail(AppConfig.getInstance().email)
            setPwd(AppConfig.getInstance().password)
            setNick(AppConfig.getInstance().nick)
            setVipTime(vipTime)
        }.let {
            AppConfig.getInstance().saveLoginBean(it, 1)
        }
    }

    /**
     * 处理支付成功
     */
    private fun handlePaySuccess(vipTime: Long) {
        val loginId = AppConfig.getInstance().loginId

        // With no login id there is no server row to update, so the expiry lives only in
        // AppConfig.
        if (TextUtils.isEmpty(loginId)) {
            // 无登录信息，仅本地保存
            saveVipTime(vipTime)
            ToastUtils.show(getString(R.string.pay_success))
            EventBus.getDefault().post(MyEmptyHolder())
            showPaySuccessDialog()
            return
        }

        // 更新服务器数据
        AVObject.createWithoutData("Login", loginId).apply {
            // Writes only the vipTime field of the Login row identified by loginId, without
            // fetching the row first.
            put("vipTime", vipTime)
            saveInBackground()
                    .subscribe(
                            {
                                onPurchaseFinished()
                                // On server success only the vipTime setting is updated locally;
                                // the saved LoginBean is not rebuilt, as saveVipTime would do.
                                AppConfig.getInstance().vipTime = vipTime
                                ToastUtils.show(getString(R.string.pay_success))
                                EventBus.getDefault().post(MyEmptyHolder())
                                showPaySuccessDialog()
                            },
                            { error ->
                                onPurchaseFinished()
                                // Even on failure the expiry is saved locally first, so the
                                // purchased time is kept if the upload never succeeds.
                                saveVipTime(vipTime)

                                // The exact daily-quota message is treated as success because
                                // local time is already saved. Any other error opens the net-error
                                // dialog, and both of its buttons call handlePaySuccess again,
                                // which repeats the upload until it succeeds or the activity is
                                // gone.
                                if (error.message != null && error.message == "The daily quota of API calls is exceeded.") {
                                    ToastUtils.show(getString(R.string.pay_success))
                                    EventBus.getDefault().post(MyEmptyHolder())
                                    showPaySuccessDialog()
                                } else {
                                    showNetErrorDialog(vipTime)
                                }
                            }
                    ).isDisposed
        }
    }

    /**
     * 显示网络错误弹窗
     */
    private fun showNetErrorDialog(validityTime: Long) {
        // Returning here once the activity is finishing or destroyed also ends the retry loop.
        // Both buttons pass validityTime unchanged to handlePaySuccess, so callers must supply an
        // expiry in seconds.
        if (!isAlive()) return
        PromptDialog(
            this,
            DeviceUtils.getStringRes(R.string.dialog_title),
            getString(R.string.net_error_refresh),
            DeviceUtils.getStringRes(R.string.confirm),
            null, object : PromptDialog.OnClickListener {
                override fun onPositive() {
                    handlePaySuccess(validityTime)
                }

                override fun onNegative() {
                    handlePaySuccess(validityTime)
                }
            })
        .show()
    }

    /**
     * Hook run on the main thread when a completed order starts activating, before it is consumed.
     */
    open fun onActivating(){

    }

    /**
     * 发起支付
     */
    fun startPay(payType: Int) {
        startPurchase(payType)
    }

    /**
     * 显示Google支付弹窗
     */
    fun showGoogleDialog(){
        showGoogleDialogFor(this)
    }

    /**
     * Any dialog already under the same tag is removed in the same transaction, and the new one
     * goes on the back stack so Back pops it. A finishing or destroyed activity is skipped.
     */
    private fun showGoogleDialogFor(activity: FragmentActivity?) {
        if (activity == null) return
        if (activity.isFinishing || activity.isDestroyed) return

        val ft = activity.supportFragmentManager.beginTransaction()
        val prev = activity.supportFragmentManager.findFragmentByTag("tag_fragment_google")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        GooglePayDialog.FACTORY.create().show(ft, "tag_fragment_google")
    }

    /**
     * 显示Google支付错误弹窗
     */
    private fun showGoogleError() {
        if (!isAlive()) return
        dismissDialogs()

        errorDialog = PromptDialog(
                this,
            getString(R.string.pay_tips_title),
                getString(R.string.google_pay_error_three),
            getString(R.string.i_know),
            null, object : PromptDialog.OnClickListener {
                override fun onPositive() {}
                override fun onNegative() {}
            })

        errorDialog?.show()
    }

    /**
     * 显示用户取消确认弹窗
     */
    private fun showCancelConfirm(payType: Int) {
        if (!isAlive()) return
        dismissDialogs()

        cancelDialog = PromptDialog(
                this,
            getString(R.string.pay_tips_title),
                getString(R.string.confirm_cancel_pay),
            DeviceUtils.getStringRes(R.string.confirm),
                getString(R.string.retry_pay),
                object : PromptDialog.OnClickListener {
                    // The negative button restarts the same plan; the positive button accepts the
                    // cancellation and does nothing more.
                    override fun onNegative() {
                        startPurchase(payType)
                    }

                    override fun onPositive() {}
                })

        cancelDialog?.show()
    }

    /**
     * 显示重试弹窗
     */
    private fun showRetryDialog(payType: Int) {
        if (!isAlive()) return
        dismissDialogs()

        retryDialog = PromptDialog(
                this,
            getString(R.string.pay_tips_title),
            getString(R.string.pay_failed_click_retry),
            getString(R.string.retry),
            DeviceUtils.getStringRes(R.string.search_cancel),
                object : PromptDialog.OnClickListener {
                    override fun onPositive() {
                        startPurchase(payType)
                    }

                    override fun onNegative() {
                    }
                })

        retryDialog?.show()
    }

    /**
     * 显示支付成功弹窗
     */
    private fun showPaySuccessDialog() {
        // When the activity is gone, success is still reported with a toast instead of a dialog.
        if (!isAlive()) {
            ToastUtils.show(getString(R.string.pay_success))
            return
        }
        dismissDialogs()

        successDialog = PromptDialog(
            this,
            getString(R.string.pay_tips_title),
            getString(R.string.pay_success),
            getString(R.string.i_know),
            null, object : PromptDialog.OnClickListener {
                override fun onPositive() {}
                override fun onNegative() {}
            })
        successDialog?.show()
    }

    /**
     * 显示已拥有商品的错误弹窗
     */
    private fun showTenErrorDialog() {
        if (!isAlive()) return
        dismissDialogs()

        tenErrorDialog = PromptDialog(
            this,
            getString(R.string.pay_tips_title),
            getString(R.string.pay_error_ten),
            getString(R.string.i_know),
            null, object : PromptDialog.OnClickListener {
                override fun onPositive() {}
                override fun onNegative() {}
            })
        tenErrorDialog?.show()
    }
    open fun getLayoutResId(): Int? = null

    /**
     * Subclasses return true to be registered with EventBus in onCreate and unregistered in
     * onDestroy.
     */
    protected open fun useEventBus(): Boolean = false

    /**
     * Activity是否存活
     * @return true-存活, false-已销毁
     */
    protected fun isAlive(): Boolean = !isFinishing && !isDestroyed

    /**
     * 初始化视图
     */
    protected open fun initViews() {}

    /**
     * 初始化数据
     */
    protected open fun initData() {}

    /**
     * 获取ViewModel
     */
    open fun <T : ViewModel> createViewModel(clazz: Class<T>): T {
        // Uses the application-wide factory; the ViewModel is scoped to this activity, so it
        // survives configuration changes but not finishing.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(App.getInstance()))
                .get(clazz)
    }

    /**
     * 获取加载视图
     */
    protected open fun getLoadingView(): LoadingProgress? = null

    /**
     * 显示加载视图
     */
    protected fun onLoadingFinished() {
        // showLoading and onLoadingFinished both show the view; both do nothing when a subclass
        // supplies no loading view.
        getLoadingView()?.show()
    }

    protected fun showLoading() = onLoadingFinished()

    /**
     * 隐藏加载视图
     */
    protected fun hideLoading() {
        getLoadingView()?.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before initViews so views exist when subclasses look them up. Subclasses returning
        // null call setContentView themselves, as SplashActivity does.
        getLayoutResId()?.let { setContentView(it) }

        // The isRegistered check keeps EventBus from throwing on a second registration of the same
        // subscriber.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initViews()
        initData()

    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 支付处理结束时的回调
     */
    open fun onPurchaseFinished() {}

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                handlePurchase(purchase)
            }
        } else {
            billingResult.responseCode
        }
    }

    /**
     * 显示错误对话框
     */
    protected fun showErrorDialog(onClick: () -> Unit) {
        com.kongzue.dialog.v3.MessageDialog.show(
            this,
            getString(R.string.dialog_title),
            getString(R.string.data_error),
            getString(R.string.confirm),
            getString(R.string.cancel)
        ).apply {
            setOnOkButtonClickListener { _, _ ->
                onClick()
                false
            }
            setOnCancelButtonClickListener { _, _ -> false }
        }
    }

    /**
     * 显示日期错误对话框
     */
    protected fun showDateError() {
        com.kongzue.dialog.v3.MessageDialog.show(
            this,
            getString(R.string.dialog_title),
            getString(R.string.time_error),
            getString(R.string.confirm)
        ).apply {
            // Not cancelable, so the only way out is the button that opens the system date
            // settings.
            setCancelable(false)
            setOnOkButtonClickListener { _, _ ->
                startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                false
            }
        }
    }
}
