/*
 * Opens MainActivity on its fifth tab and checks that the Me page shows the saved account and VIP
 * time, opens the right screens, and saves its switches. Account changes are written straight into
 * prefs and then announced by posting a MyEmptyHolder on the default EventBus; the tests read the
 * tab's text only after that post. meTab is a top-level function that takes the opener, so any
 * caller with an opener gets the same view and keeps its own activity handle.
 */
package com.telbenix.mihua.my

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.telbenix.mihua.MainActivity
import com.telbenix.mihua.MainPagerAdapter
import com.telbenix.mihua.R
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.download.DownloadDetailActivity
import com.telbenix.mihua.download.GooglePayDialog
import com.telbenix.mihua.history.HistoryActivity
import com.telbenix.mihua.login.AccountScreens
import com.telbenix.mihua.login.LoginActivity
import com.telbenix.mihua.love.LoveActivity
import com.telbenix.mihua.search.SearchActivity
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.CategoryList
import com.telbenix.mihua.util.DeviceUtils
import com.vallelor.library.settings.SettingsManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home as the app opens it (categories stored by an earlier start) on its fifth tab: the Me page's view. */
fun meTab(open: (Class<MainActivity>) -> MainActivity): View {
    // Seeds videoTitle with the categories as JSON before the activity opens, so they are already
    // stored when the home starts.
    AppPrefs.getInstance().videoTitle = Gson().toJson(CategoryList.getCategories())
    val pager = open(MainActivity::class.java).findViewById<ViewPager>(R.id.main_vp)
    // The pager's adapter is set later than onCreate, and getItem(4) below needs it.
    Fresh.await { pager.adapter != null }
    // Index 4 is the fifth tab. Selecting it and idling the main looper lets its fragment build a
    // view before requireView() is called.
    pager.rootView.findViewById<TabLayout>(R.id.nav_view).getTabAt(4)!!.select()
    shadowOf(Looper.getMainLooper()).idle()
    return (pager.adapter as MainPagerAdapter).getItem(4).requireView()
}

/** The Me tab as the main screen hosts it, and the settings and disclaimer screens it leads to. */
@RunWith(RobolectricTestRunner::class)
class MeTest : AccountScreens() {
    private lateinit var host: MainActivity
    private lateinit var tab: View
    /**
     * Keeps the opened activity in host for the fragment manager checks.
     */
    private fun me() { tab = meTab { open(it).also { host = it } } }

    /**
     * Clicks, then idles so the work the click posted has run before the caller checks.
     */
    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * Taps the view and returns the class name of the activity it started.
     */
    private fun opens(id: Int) = tab.tap(id).let { next().component!!.className }
    private fun str(id: Int) = app.getString(id)
    private fun visible(id: Int) = tab.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * vipTime is in seconds: callers pass currentTimeMillis()/1000, and the expiry line formats
     * vipTime * 1000.
     */
    private fun account(nick: String?, vipTime: Long = 0) {
        prefs.email = "me@example.com"; prefs.password = "password1"; prefs.nick = nick; prefs.vipTime = vipTime
    }

    @Test
    fun theTabShowsTheAccountAndOpensItsScreens() {
        me()
        // With no account, the name and pay fields show the login and get-VIP prompts, and both
        // open LoginActivity.
        assertEquals(listOf(str(R.string.login_go), str(R.string.get_vip)), listOf(tab.text(R.id.user_email_tv), tab.text(R.id.pay_money_tv)))
        assertEquals(LoginActivity::class.java.name, opens(R.id.account_iv))
        assertEquals(LoginActivity::class.java.name, opens(R.id.pay_money_tv))

        // Thirty days ahead in seconds: 30 × 86400 = 2,592,000.
        val vipTime = System.currentTimeMillis() / 1000 + 30 * 86400
        account("小明", vipTime)
        EventBus.getDefault().post(MyEmptyHolder())
        // A VIP account shows its nickname with the VIP prefix, and the end date formatted from
        // milliseconds.
        assertEquals(listOf("VIP会员 小明", "会员到期时间：" + DeviceUtils.formatDate(vipTime * 1000), str(R.string.continue_pay)),
            listOf(R.id.user_email_tv, R.id.free_time_tv, R.id.pay_money_tv).map { tab.text(it) })
        assertTrue(visible(R.id.vip_iv))
        // A long press copies the account's email to the clipboard.
        tab.findViewById<View>(R.id.account_iv).performLongClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("me@example.com", clip.getItemAt(0).text.toString())

        val screens = mapOf(R.id.history_rl to HistoryActivity::class.java, R.id.download_rl to DownloadDetailActivity::class.java,
            R.id.store_rl to LoveActivity::class.java, R.id.setting_iv to SettingsActivity::class.java,
            R.id.search_iv to SearchActivity::class.java)
        screens.forEach { (row, screen) -> assertEquals(screen.name, opens(row)) }
        tab.tap(R.id.feedback_rl)
        // Feedback opens the app's store page through a market: URI.
        assertEquals(listOf(Intent.ACTION_VIEW, "market://details?id=com.telbenix.mihua"), next().let { listOf(it.action, it.dataString) })
        tab.tap(R.id.mm_rl)
        // The mm row shows GooglePayDialog as a fragment in the host instead of starting a screen.
        assertTrue(host.supportFragmentManager.fragments.any { it is GooglePayDialog })
    }

    @Test
    fun pictureInPictureIsForVipsAndTheMobileDataSwitchIsKept() {
        account("小明")
        me()
        assertEquals("小明", tab.text(R.id.user_email_tv))
        // Without VIP time, neither the badge nor the expiry line shows.
        assertFalse(visible(R.id.vip_iv) || visible(R.id.free_time_tv))
        val pp = tab.findViewById<CheckBox>(R.id.pp_cb)
        // One hour of VIP time is enough: after the post the picture-in-picture box is checked.
        account("小明", System.currentTimeMillis() / 1000 + 3600)
        EventBus.getDefault().post(MyEmptyHolder())
        assertTrue(pp.isChecked)
        pp.performClick()
        // Unchecking is saved straight to prefs.isPpModel.
        assertFalse(prefs.isPpModel)

        val mobile = tab.findViewById<CheckBox>(R.id.download_type_cb)
        // The mobile-data box starts unchecked, and one click stores true in SettingsManager's
        // isNetPlay.
        assertFalse(mobile.isChecked)
        mobile.performClick()
        assertTrue(SettingsManager.getInstance().isNetPlay)
    }

    /** The tab's view rebuilt (detached and attached again) still follows a purchase. */
    @Test
    fun aRebuiltTabStillRefreshesOnAPurchase() {
        me()
        // This is the same fragment object the adapter hands out. Detaching and attaching it
        // rebuilds its view, so the check reads requireView() again instead of the old tab view.
        val page = (host.findViewById<ViewPager>(R.id.main_vp).adapter as MainPagerAdapter).getItem(4)
        host.supportFragmentManager.beginTransaction().detach(page).commitNow()
        host.supportFragmentManager.beginTransaction().attach(page).commitNow()
        account("小明")
        EventBus.getDefault().post(MyEmptyHolder())
        assertEquals("小明", page.requireView().text(R.id.user_email_tv))
    }

    /** A new account without a nickname shows its e-mail, not the nickname of the account before it. */
    @Test
    fun aNewAccountWithoutANicknameShowsItsEmail() {
        account("旧昵称")
        register("fresh@example.com", "password1")
        press(AlertDialog.BUTTON_POSITIVE)
        awaitToast("注册成功!")
        me()
        assertEquals("fresh@example.com", tab.text(R.id.user_email_tv))
    }

    @Test
    fun settingsLogOutClearAndOpenTheDisclaimer() {
        // A logged-in account with no nickname; the settings screen shows logout for it.
        account(null)
        me()
        tab.tap(R.id.setting_iv)
        val settings = open(SettingsActivity::class.java, next())
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.logout_tv).visibility)
        // A file in the image cache folder, which clearing must delete.
        val cached = java.io.File(app.cacheDir, "image_manager_disk_cache/entry.0").apply { parentFile!!.mkdirs(); writeText("x") }
        settings.tap(R.id.clear_rl)
        assertEquals(str(R.string.clear_data_success), toast())
        assertFalse(cached.exists())
        settings.tap(R.id.app_share_rl)
        // Share opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, next().action)
        settings.tap(R.id.logout_tv)
        assertEquals(str(R.string.logout_success), toast())
        assertEquals(View.GONE, settings.findViewById<View>(R.id.logout_tv).visibility)
        assertNull(prefs.password)
        // A fresh settings screen opened by its route hides logout too, so the hidden button is
        // not just this screen's own view change.
        assertEquals(View.GONE, route("/activity/setting").findViewById<View>(R.id.logout_tv).visibility)

        settings.tap(R.id.disclaimer_rl)
        val disclaimer = open(DisclaimerActivity::class.java, next())
        // The disclaimer's version label reads V1.0.0.
        assertEquals("V1.0.0", disclaimer.text(R.id.version_tv))
    }
}
