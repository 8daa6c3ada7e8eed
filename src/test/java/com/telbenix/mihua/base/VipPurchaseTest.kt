/*
 * Exercises the VIP purchase path end to end under Robolectric. The video API server runs once for
 * the whole class, while a fresh LeanCloudServer is started for every test from a temporary seed
 * whose first Login row carries the id login-1, the id that login() stores. Tests open the video
 * screen or the Me tab and drive them through views and dialogs. The store's answers are injected
 * as PURCHASES_UPDATED broadcasts. Results are read back from AppPrefs, the server's Login row and
 * the latest alert dialog. handPurchase swaps in StoreConsumes so that consuming the purchase
 * succeeds without a Play connection.
 */
package com.telbenix.mihua.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.*
import com.google.gson.JsonParser
import com.net.jzplayer.PlayVideoView
import com.telbenix.mihua.R
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.login.LoginActivity
import com.telbenix.mihua.my.meTab
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubs.leancloud.LeanCloudServer
import stubs.videoapi.VideoApiServer
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/** VIP offered from the video screen's limits, bought through Google Play billing, activated on the LeanCloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class VipPurchaseTest {
    companion object {
        /**
         * Seconds in a day; VIP times are Unix seconds, as now() shows.
         */
        private const val DAY = 24 * 3600L
        private lateinit var api: VideoApiServer
        private lateinit var seed: Path

        /** The stand-in's seed with the Login row under a fixed id, so that a restarted stand-in keeps it. */
        @BeforeClass
        @JvmStatic
        fun start() {
            val stubs = System.getProperty("stubs.dir")
            api = Fresh.videoApi()
            val root = JsonParser.parseString(Files.readString(Paths.get(stubs, "leancloud-seed.json"))).asJsonObject
            // Only the first Login row gets the fixed id; a seed without Login rows fails here.
            root.getAsJsonArray("Login")[0].asJsonObject.addProperty("objectId", "login-1")
            // Written once per class; every startCloud reads this same file, so each test begins
            // from identical rows.
            seed = Files.createTempFile("leancloud", ".json").also { Files.writeString(it, root.toString()) }
        }

        @AfterClass
        @JvmStatic
        fun stop() = api.stop()
    }

    /** What the store answers to consuming a purchase; nothing else of the client is used once a purchase is handed in. */
    private class StoreConsumes : BillingClient() {
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) =
            l.onConsumeResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), p.purchaseToken)
        override fun getConnectionState() = TODO()
        override fun isFeatureSupported(f: String) = TODO()
        override fun launchBillingFlow(a: Activity, p: BillingFlowParams) = TODO()
        override fun queryPurchases(t: String) = TODO()
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = TODO()
        override fun endConnection() = TODO()
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) = TODO()
        override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = TODO()
        override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = TODO()
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = TODO()
        override fun startConnection(l: BillingClientStateListener) = TODO()
        override fun isReady() = TODO()
    }

    /**
     * These getters re-read on each use, so they follow singletons reset between tests and a
     * controller replaced within a test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = AppPrefs.getInstance()
    private lateinit var cloud: LeanCloudServer
    private lateinit var controller: ActivityController<out BaseActivity>
    private val activity get() = controller.get()

    /** The main screen's Me tab. */
    private fun openMeTab() = meTab { Robolectric.buildActivity(it).setup().also { c -> controller = c }.get() }

    @Before
    fun setUp() {
        Fresh.singletons()
        Fresh.router()
        // A new server per test means a test that stops it, as the failed-write test does, leaves
        // nothing running for the next one.
        cloud = startCloud()
    }

    @After
    fun tearDown() {
        // Skips tests that never built an activity or whose activity is already destroyed, so
        // tearDown itself cannot fail there.
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        cloud.stop()
    }

    /**
     * The port is parsed from the mihua.leancloud.url property, so a restart within a test listens
     * where the app already points.
     */
    private fun startCloud() = LeanCloudServer.start(URI(System.getProperty("mihua.leancloud.url")).port, seed)
    private fun now() = System.currentTimeMillis() / 1000
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Goes through Number so whatever numeric type the row holds converts to Long.
     */
    private fun serverVipTime() = (cloud.rows("Login")[0]["vipTime"] as Number).toLong()
    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    private fun str(id: Int) = app.getString(id)
    /**
     * Expected and actual times are read from the clock at slightly different moments, so under
     * five seconds apart passes: 1000 against 1004 passes, 1000 against 1005 fails.
     */
    private fun near(expected: Long, actual: Long) = assertTrue("$actual is not $expected", Math.abs(actual - expected) < 5)

    /** Stores the stand-in's account as a login does. */
    private fun login(vipTime: Long = 0) {
        // The login id matches the objectId written into the seed at class start, which is how the
        // activation finds its row.
        prefs.setEmail("test@example.com"); prefs.setPassword("test1234"); prefs.setLoginId("login-1"); prefs.setVipTime(vipTime)
    }

    /** The video screen on a series whose episodes from the ninth on are VIP-only. */
    private fun openLocked() {
        // The limit is stored before launch so the screen reads it as it starts.
        prefs.setLimitSid("12")
        VideoPlayActivity.launchDetail(1016)
        // launchDetail only records a started intent under Robolectric; the activity is built from
        // that intent here, and the wait lasts until the video name has loaded from the API
        // server.
        controller = Robolectric.buildActivity(VideoPlayActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        Fresh.await { activity.findViewById<TextView>(R.id.video_name_tv).text.isNotEmpty() }
    }

    private val player get() = activity.findViewById<PlayVideoView>(R.id.video_view)
    /**
     * The player's first child holds the playing title; tapControl reads the control bar as its
     * third child.
     */
    private fun title() = (player.getChildAt(0) as TextView).text.toString()
    private fun tapEpisode(index: Int) {
        idle()
        // Positions are 0-based, so index 8 is the ninth episode; the looper is idled first so the
        // list has laid out and the holder is not null.
        activity.findViewById<RecyclerView>(R.id.playlist_rv).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    /**
     * Returns null once the plan dialog is closed or if it never opened, which several tests
     * assert.
     */
    private fun planDialog() = activity.supportFragmentManager.findFragmentByTag("tag_fragment_google") as DialogFragment?
    private fun plans() = planDialog()!!.requireView().findViewById<RecyclerView>(R.id.pay_rv).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    /**
     * Index 0 is the first plan row, so choose(3) picks the fourth, the one the tests hand in as
     * vip_1_month.
     */
    private fun choose(plan: Int) = plans()[plan].performClick().also { idle() }
    private fun closePlans() = planDialog()!!.requireView().findViewById<View>(R.id.close).performClick().also { idle() }
    private fun tap(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }
    private fun nextScreen() = shadowOf(app).nextStartedActivity?.component?.className
    private fun tapControl(label: String) {
        val bar = player.getChildAt(2) as ViewGroup
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == label }.performClick()
        idle()
    }

    /** The store's answer to the running billing flow, as Google Play broadcasts it. */
    private fun store(code: Int, purchase: String? = null) {
        val answer = Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", code)
        // Without a purchase only the response code is sent, which is how the cancel and error
        // answers are injected; the signature is fixed text.
        if (purchase != null) answer.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "sig")
        app.sendBroadcast(answer)
        idle()
    }

    /** A test's own call hands the flow a paid purchase, and the store consumes it. */
    private fun handPurchase(sku: String) {
        // The client is replaced before the answer arrives, so the consume that follows a paid
        // purchase goes to StoreConsumes.
        activity.billingClient = StoreConsumes()
        // A purchased, unacknowledged item whose token t-<sku> is echoed back by StoreConsumes.
        store(BillingClient.BillingResponseCode.OK, """{"productId":"$sku","purchaseToken":"t-$sku","purchaseState":0,"acknowledged":false}""")
    }

    @Test
    fun loggedInTheEpisodeLockAndTheSecondDownloadOfferTheFourPlansWithTheirPrices() {
        login()
        // The price text comes from the seed's Update row, so the prices shown depend on the seed
        // file.
        prefs.setPayPrice(cloud.rows("Update")[0]["pay_prices"] as String) // as the home takes it from the stand-in
        openLocked()
        tapEpisode(8)
        val rows = plans().map { row -> listOf(R.id.des_tv, R.id.price_tv).joinToString("|") { row.findViewById<TextView>(it).text } }
        assertEquals(listOf("12个月VIP会员| 99.9美元 (约442.6马币)", "6个月VIP会员| 49.9美元 (约221.1马币)",
            "3个月VIP会员| 29.9美元 (约132.5马币)", "1个月VIP会员| 19.9美元 (约88.2马币)"), rows)
        // Only the first two plans show the recommend label.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), plans().map { it.findViewById<View>(R.id.recommend_tv).visibility })
        // The title stays on the first episode, so tapping the locked episode does not switch
        // playback.
        assertEquals("长街人家第01集", title())

        closePlans()
        assertEquals(null, planDialog())
        // The first Download tap opens nothing; only the second one opens the plans.
        tapControl("Download")
        assertEquals(null, planDialog())
        tapControl("Download")
        assertEquals(4, plans().size)
    }

    @Test
    fun loggedOutTheEpisodeLockAndTheSecondDownloadOpenTheLoginScreen() {
        openLocked()
        tapEpisode(8)
        assertEquals(LoginActivity::class.java.name, nextScreen())
        tapControl("Download")
        // Logged out, the first Download tap likewise starts no screen; only the second opens the
        // login screen.
        assertEquals(null, nextScreen())
        tapControl("Download")
        assertEquals(LoginActivity::class.java.name, nextScreen())
        assertEquals(null, planDialog())
    }

    /** The picture-in-picture switch asks first; the pay button offers straight away; a purchase refreshes the tab. */
    @Test
    fun theMeTabsPictureInPictureSwitchAndPayButtonOfferThePlansAndAPurchaseShowsOnTheTab() {
        openMeTab()
        tap(R.id.pp_cb)
        // The switch first shows a tip; confirming it while logged out opens the login screen
        // instead of the plans.
        assertEquals(str(R.string.p_in_p_tips), message())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, nextScreen())

        login()
        tap(R.id.pp_cb)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(4, plans().size)
        closePlans()
        tap(R.id.pay_money_tv)
        // The pay button lists the plans directly, with no tip in between.
        choose(3)
        handPurchase("vip_1_month")
        Fresh.await { prefs.vipTime != 0L }
        idle()
        // vipTime is in seconds, so it is multiplied by 1000 before formatDate.
        assertEquals(app.getString(R.string.vip_time, DeviceUtils.formatDate(prefs.vipTime * 1000)), activity.findViewById<TextView>(R.id.free_time_tv).text.toString())
        assertTrue(activity.findViewById<CheckBox>(R.id.pp_cb).isChecked)
    }

    @Test
    fun aPlanStartsTheBillingFlowWhichEndsUnpaidHereAndSaysSo() {
        login()
        openLocked()
        tapEpisode(8)
        choose(2)
        // With no purchase handed in, the plan dialog closes and the error message shows, and
        // neither the device nor the server row gains VIP time.
        assertEquals(null, planDialog())
        assertEquals(str(R.string.google_pay_error_three), message())
        assertEquals(0, prefs.vipTime)
        assertEquals(0, serverVipTime())
        tapEpisode(8)
        // The ninth episode is still locked, so playback stays on episode one.
        assertEquals("长街人家第01集", title())
    }

    @Test
    fun aPurchaseHandedInBecomesVipTimeOnTheServerRowAndTheDeviceAndOpensTheLock() {
        login()
        openLocked()
        tapEpisode(8)
        choose(2)
        handPurchase("vip_3_months")
        Fresh.await { prefs.vipTime != 0L }
        // Plan 2 is three months of 31 days, added to now because the account had no time left.
        near(now() + 3 * 31 * DAY, prefs.vipTime)
        assertEquals(prefs.vipTime, serverVipTime())
        assertEquals(str(R.string.pay_success), message())
        tapEpisode(8)
        // Once the time is stored, the same tap plays the ninth episode.
        assertEquals("长街人家第09集", title())
    }

    /** A plan bought and activated: the time on the device, once the stand-in has taken it. */
    private fun buy(plan: Int) {
        val before = prefs.vipTime
        // The plan index given to startPay decides the months; the sku handed in is just plan<n>,
        // and buy(0) still adds twelve months.
        activity.startPay(plan)
        handPurchase("plan$plan")
        // The wait is for a change from the earlier value, because the time accumulates across
        // purchases.
        Fresh.await { prefs.vipTime != before }
        assertEquals(prefs.vipTime, serverVipTime())
    }

    @Test
    fun eachPlanAddsItsMonthsOfThirtyOneDaysToTheTimeLeftAndAnExpiredTimeStartsFromNow() {
        login(now() + 10 * DAY)
        openLocked()
        var expected = now() + 10 * DAY
        // Example: starting at now plus 10 days, plan 0 adds 372 days (now plus 382), plan 1 adds
        // 186 (now plus 568), and plan 3 adds 31 (now plus 599).
        listOf(0 to 12, 1 to 6, 3 to 1).forEach { (plan, months) ->
            buy(plan)
            expected += months * 31 * DAY
            near(expected, prefs.vipTime)
        }
        // A time five days in the past is not extended; plan 2 then counts its 93 days from now.
        prefs.setVipTime(now() - 5 * DAY)
        buy(2)
        near(now() + 3 * 31 * DAY, prefs.vipTime)
    }

    @Test
    fun eachStoreAnswerShowsItsDialogAndCancelAndFailureOfferAnotherTry() {
        login()
        openLocked()
        activity.startPay(1)
        // Each answer code is sent with no purchase and produces its own message.
        store(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        assertEquals(str(R.string.pay_error_ten), message())

        store(BillingClient.BillingResponseCode.USER_CANCELED)
        assertEquals(str(R.string.confirm_cancel_pay), message())
        // On the cancel dialog, the negative button carries the retry label; the retry again ends
        // in the unpaid error.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).also { assertEquals(str(R.string.retry_pay), it.text) }.performClick()
        idle()
        assertEquals(str(R.string.google_pay_error_three), message())

        store(BillingClient.BillingResponseCode.ERROR)
        assertEquals(str(R.string.pay_failed_click_retry), message())
        // On the failure dialog, the positive button retries.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(str(R.string.google_pay_error_three), message())
        assertEquals(0, prefs.vipTime)
    }

    @Test
    fun aFailedServerWriteKeepsTheTimeOnTheDeviceAndItsRetryWritesTheRow() {
        login()
        openLocked()
        activity.startPay(3)
        // The server is down before the purchase arrives, so the activation's write fails after
        // the time has been stored on the device.
        cloud.stop()
        handPurchase("vip_1_month")
        Fresh.await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message == str(R.string.net_error_refresh) } == true }
        val vipTime = prefs.vipTime
        near(now() + 31 * DAY, vipTime)

        cloud = startCloud()
        // The restarted server reloads the seed, so its row does not hold the new time until the
        // retry writes it.
        assertFalse(serverVipTime() == vipTime)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Fresh.await { message() == str(R.string.pay_success) }
        assertEquals(vipTime, serverVipTime())
    }
}
