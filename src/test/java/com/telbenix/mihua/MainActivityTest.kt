/*
 * Exercises MainActivity, the video home, against a video API server started once per class and a
 * LeanCloudServer restarted for every test from the seed file. setUp resets singletons and the
 * router through Fresh, then stores a login and a category cache so the splash routes straight to
 * the home. Tests steer the config fetch by rewriting or deleting the Update row and use
 * refetchable so the next start fetches again. They pump the main looper and read tabs, list
 * names, dialogs and started intents. tearDown destroys live activities, stops the LeanCloud
 * server and resets every RxJava hook a test installed.
 */
package com.telbenix.mihua

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.cagegory.CategoryActivity
import com.telbenix.mihua.cagegory.CategoryFragmentNew
import com.telbenix.mihua.cagegory.VideoTabsFragment
import com.telbenix.mihua.common.CommonTitleCategory
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.download.DownloadDetailActivity
import com.telbenix.mihua.download.WatchHistoryDialog
import com.telbenix.mihua.home.MainViewModel
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.CategoryList
import com.telbenix.mihua.widget.HorizontalViewPager
import com.telbenix.mihua.widget.LoadingProgress
import com.vallelor.library.common.DownloadUtil
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import stubs.leancloud.LeanCloudServer
import stubs.videoapi.VideoApiServer
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The home screen as the splash opens it for a stored login, against the LeanCloud and video API stand-ins. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        private lateinit var api: VideoApiServer

        @BeforeClass
        @JvmStatic
        fun startApi() {
            // Adds eight extra movies for category 5, with ids 9201 to 9208 and vod_time 1 to 8.
            // For n = 3 the row is vod_id 9203, name 旧片03, vod_time 3. Their low times put them
            // last in newest-first lists.
            api = Fresh.videoApi(*(1..8).map { n -> """{"vod_id":${9200 + n},"vod_cid":5,
                "vod_name":"旧片${"%02d".format(n)}","hits":0,"vod_time":$n,"url1":"","url2":""}""" }.toTypedArray())
        }

        @AfterClass
        @JvmStatic
        fun stopApi() = api.stop()
    }

    /**
     * These are getters rather than stored values, so each access reads the Application and
     * AppPrefs instance that is current after Fresh.singletons has reset them.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = AppPrefs.getInstance()
    private val cloudUrl = System.getProperty("mihua.leancloud.url")
    private var cloud: LeanCloudServer? = null
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        Fresh.singletons()
        Fresh.router()
        prefs.setEmail("test@example.com")
        prefs.setPassword("test1234")
        // With the category cache already present, the splash routes onwards and closes itself.
        prefs.setVideoTitle(Gson().toJson(CategoryList.getCategories()))
        cloud = LeanCloudServer.start(URI(cloudUrl).port, Paths.get(System.getProperty("stubs.dir"), "leancloud-seed.json"))
    }

    @After
    fun tearDown() {
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        cloud?.stop()
        // reset clears the computation scheduler handler that the back-press test installs, so
        // later tests get real timers.
        RxJavaPlugins.reset()
    }

    /** Changes (PUT) or deletes the Update row on the stand-in, as the LeanCloud console would. */
    private fun update(json: String?) {
        val id = cloud!!.rows("Update")[0]["objectId"]
        val http = URL("$cloudUrl/1.1/classes/Update/$id").openConnection() as HttpURLConnection
        // A null body deletes the row and leaves the fetch without a config; after that
        // rows("Update") is empty and another call here fails at [0].
        http.requestMethod = if (json == null) "DELETE" else "PUT"
        if (json != null) {
            http.doOutput = true
            http.setRequestProperty("Content-Type", "application/json")
            http.outputStream.use { it.write(json.toByteArray()) }
        }
        assertEquals(200, http.responseCode)
    }

    private fun <T : FragmentActivity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    /**
     * The pager gets its adapter only after the config has been fetched and accepted, so waiting
     * on it means the pages exist; a failed fetch leaves it null.
     */
    private fun openHome(): MainActivity = open(MainActivity::class.java).also { home -> Fresh.await { pager(home).adapter != null } }
    private fun pager(home: MainActivity) = home.findViewById<HorizontalViewPager>(R.id.main_vp)
    private fun page(home: MainActivity, i: Int) = (pager(home).adapter as MainPagerAdapter).getItem(i)
    private fun page(pages: ViewPager, i: Int) = (pages.adapter as FragmentPagerAdapter).getItem(i)

    /** The update interval has passed: the next start fetches the config again. */
    private fun refetchable() = app.getSharedPreferences("baomihua", Context.MODE_PRIVATE).edit().putLong("key_update_request", 0).commit()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Moves the main looper's clock ahead by ms and runs delayed tasks that fall due, whereas idle
     * runs only what is due now.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
    private fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message).text.toString()
    /**
     * Home tabs (MainTabLayout) keep their label in main_tab_tv and other tab layouts in
     * tab_content_text; every tab is expected to have a custom view.
     */
    private fun tabs(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(if (tabs is MainTabLayout) R.id.main_tab_tv else R.id.tab_content_text).text.toString() }
    private fun filled(list: RecyclerView): List<String> {
        Fresh.await { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        // RecyclerView binds holders only for rows on screen, so each position is scrolled into
        // view before its holder is read. Scrolling back to 0 afterwards lets callers fetch the
        // first holder.
        return (0 until list.adapter!!.itemCount).map { i ->
            list.scrollToPosition(i); idle()
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.video_name_tv).text.toString()
        }.also { list.scrollToPosition(0); idle() }
    }
    private fun opensVideo(item: View, id: Int) {
        item.performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getIntExtra("video_id_key", 0))
    }

    @Test
    fun splashSendsAStoredLoginToTheHomeWhoseTabsFillFromTheStandIns() {
        open(SplashActivity::class.java)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val home = open(MainActivity::class.java, next)
        Fresh.await { pager(home).adapter != null }
        // Row 0 of Update is stored before the pages are built.
        assertEquals(listOf(5, 2, 3, 4, 1, 6), prefs.getVideoSourceList())
        assertNull(dialog()) // app_code 1 is not newer, the notice is empty
        assertEquals(listOf("电视剧", "电影", "综艺", "分类", "我的"), tabs(home.findViewById(R.id.nav_view)))
        assertEquals(listOf(CategoryFragmentNew::class.java, com.telbenix.mihua.my.MyFragment::class.java),
            listOf(3, 4).map { (pager(home).adapter as MainPagerAdapter).getItem(it).javaClass })

        // The TV page lists type 2 newest first, and keeps the list for the next start.
        val tv = page(home, 0).requireView() as RecyclerView
        val names = filled(tv)
        assertEquals(listOf("老城新事", "北境来客"), names.take(2))
        assertEquals(10, names.size)
        // The movie page also holds the eight 旧片 rows at its end, so the last name is taken from
        // the catalogue entries only.
        assertEquals("破晓行动", filled(page(home, 1).requireView() as RecyclerView).last { !it.startsWith("旧片") })
        assertTrue(filled(page(home, 2).requireView() as RecyclerView).contains("少年说"))
        opensVideo(tv.findViewHolderForAdapterPosition(0)!!.itemView, 1025)

        // With the API down, the second home can only show cached lists. startApi in finally
        // replaces api with a new server, so later tests and stopApi still have one.
        api.stop()
        try {
            val again = open(MainActivity::class.java) // fetch skipped: the cached lists show
            assertEquals(names, filled(page(again, 0).requireView() as RecyclerView))
        } finally {
            startApi()
        }
    }

    @Test
    fun noticeShowsOncePerIdForTheVersionsItNames() {
        // A notice is id&version&text split into at most three parts. So 7&1&Mind the gap & the
        // step gives id 7, version 1, and the text with its ampersand kept.
        update("{\"notice\":\"7&1&Mind the gap & the step\"}")
        openHome()
        val notice = dialog()
        assertEquals("Mind the gap & the step", message(notice))
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Pressing the positive button records id 7 as read, and later notices with this id stay
        // hidden.
        assertEquals(7, prefs.getNoticeId())

        ShadowAlertDialog.reset()
        // Without refetchable, a start within the update interval would skip the fetch and prove
        // nothing.
        refetchable()
        openHome()
        assertNull(dialog()) // notice 7 was read
        update("{\"notice\":\"8&2&Only for version 2\"}")
        refetchable()
        openHome()
        assertNull(dialog()) // the installed version is 1
        assertEquals(7, prefs.getNoticeId())
    }

    @Test
    fun updateTypesOfANewerVersionAndTheRememberedForcedUpdate() {
        // app_code, type -> negative button text (null: no dialog)
        val cases = listOf(Triple(1, 2, null), Triple(2, 0, null), Triple(2, 1, "取消"), Triple(3, 2, "查看下载"))
        // Worked through: (1, 2) is forced but not newer, so no dialog appears; (2, 0) is newer,
        // but type 0 offers nothing. (2, 1) and (3, 2) both show a dialog, told apart by the text
        // of the negative button.
        for ((code, type, negative) in cases) {
            ShadowAlertDialog.reset()
            update("{\"app_code\":$code,\"type\":$type}")
            refetchable()
            openHome()
            assertEquals("$code/$type", negative, dialog()?.getButton(DialogInterface.BUTTON_NEGATIVE)?.text?.toString())
        }
        assertEquals(3, prefs.getForceUpdateInfo()!!.version)
        assertFalse(shadowOf(dialog()).isCancelable)

        // A later start within the interval skips the fetch and is blocked by the stored forced update.
        prefs.setUpdateInterval(3600)
        prefs.scheduleUpdateRequest()
        ShadowAlertDialog.reset()
        val blocked = open(MainActivity::class.java)
        idle()
        assertEquals("New version available", shadowOf(dialog()).title.toString())
        // A null adapter shows that the stored forced update stops the start before any page is
        // built.
        assertNull(pager(blocked).adapter)
    }

    @Test
    fun aFailedOrEmptyFetchOffersRetryAndTheDownloadsPage() {
        // With no Update row the fetch yields no config, which is handled like a network error: a
        // net_error dialog appears and no pages are built.
        update(null) // no row
        val home = open(MainActivity::class.java)
        Fresh.await { dialog() != null }
        assertEquals(app.getString(R.string.net_error), message(dialog()))
        assertNull(pager(home).adapter)

        // Retry fetches again: the row is back.
        cloud!!.stop()
        // A new server from the seed brings the row back; in this dialog the negative button is
        // the retry.
        cloud = LeanCloudServer.start(URI(cloudUrl).port, Paths.get(System.getProperty("stubs.dir"), "leancloud-seed.json"))
        val retry = dialog()
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        Fresh.await { pager(home).adapter != null }
        assertFalse(retry.isShowing)

        // A failed request (server down) offers the same; the other button leaves for the downloads page.
        cloud!!.stop()
        ShadowAlertDialog.reset()
        refetchable()
        val failed = open(MainActivity::class.java)
        Fresh.await { dialog() != null }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(failed.isFinishing)
        assertEquals(DownloadDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The server was stopped just above; null keeps tearDown from stopping it a second time.
        cloud = null
    }

    @Test
    fun categoryTabBrowsesFourTypesWithBackToTop() {
        val home = openHome()
        home.findViewById<TabLayout>(R.id.nav_view).getTabAt(3)!!.select()
        val browser = page(home, 3) as CategoryFragmentNew
        val root = browser.requireView()
        // Inside the home the category page hides its title bar; CategoryActivity shows it, as
        // categoryScreenShowsItsTitleBarWithSearchAndBack checks.
        assertEquals(View.GONE, root.findViewById<View>(R.id.common_title_fragment).visibility)
        assertEquals(listOf("电影", "电视剧", "动漫", "综艺"), tabs(root.findViewById(R.id.tabLayout)))
        val pages = root.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(1, pages.currentItem)

        val list = page(pages, 1).requireView().findViewById<RecyclerView>(R.id.video_xv)
        assertEquals("老城新事", filled(list).first())
        val top = root.findViewById<View>(R.id.topLl)
        // Scrolling to the last item shows the back-to-top button. Clicking it scrolls to 0 and
        // sets it INVISIBLE rather than GONE, so it keeps its layout space.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        assertEquals(View.VISIBLE, top.visibility)
        top.performClick()
        idle()
        assertEquals(0, (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition())
        assertEquals(View.INVISIBLE, top.visibility)
        opensVideo(list.findViewHolderForAdapterPosition(0)!!.itemView, 1025)
    }

    /** 15 movies in the catalogue and 旧片01..旧片08 (the oldest): 21 on page 1, 旧片02 and 旧片01 on page 2. */
    @Test
    fun categoryTabLoadsTheNextPageOnPullUp() {
        val pages = categoryPages(openHome())
        pages.currentItem = 0
        val page = page(pages, 0).requireView()
        val list = page.findViewById<RecyclerView>(R.id.video_xv)
        Fresh.await { list.adapter!!.itemCount == 21 }
        page.findViewById<SmartRefreshLayout>(R.id.smartLayout).autoLoadMore()
        // later lets the delayed work that autoLoadMore schedules run, after which the second page
        // is requested.
        later(1000)
        Fresh.await { list.adapter!!.itemCount == 23 }
        assertEquals(listOf("旧片02", "旧片01"), filled(list).takeLast(2))
    }

    @Test
    fun categoryPagePulledDownAfterAFailedLoadLoadsItsFirstPage() {
        // With the API down the first load fails; the loading view hiding marks the end of that
        // attempt, leaving an empty list.
        api.stop()
        val page = page(categoryPages(openHome()), 1).requireView()
        Fresh.await { !page.findViewById<LoadingProgress>(R.id.loadingView).isShowing }
        val list = page.findViewById<RecyclerView>(R.id.video_xv)
        assertEquals(0, list.adapter!!.itemCount)
        startApi()
        // A pull-down after the failure must load page 1 again, with the newest entry first.
        page.findViewById<SmartRefreshLayout>(R.id.smartLayout).autoRefresh()
        later(1000)
        assertEquals("老城新事", filled(list).first())
    }

    private fun categoryPages(home: MainActivity): ViewPager {
        // ViewPager builds only pages near the current one, so tab 3 is selected first to make the
        // category page exist before requireView.
        home.findViewById<TabLayout>(R.id.nav_view).getTabAt(3)!!.select()
        return page(home, 3).requireView().findViewById(R.id.viewPager)
    }

    @Test
    fun categoryScreenShowsItsTitleBarWithSearchAndBack() {
        ARouter.getInstance().build("/activity/category").navigation()
        val screen = open(CategoryActivity::class.java, shadowOf(app).nextStartedActivity)
        val title = screen.findViewById<CommonTitleCategory>(R.id.common_title_fragment)
        assertEquals(View.VISIBLE, title.visibility)
        title.findViewById<View>(R.id.search_iv).performClick()
        assertEquals(com.telbenix.mihua.search.SearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        title.findViewById<View>(R.id.back_iv_history).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun rankTabsListTheMostViewedOfEachType() {
        val host = open(FragmentActivity::class.java)
        val ranks = VideoTabsFragment()
        // The rank tabs are hosted alone in a plain FragmentActivity, and commitNow attaches them
        // synchronously.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ranks).commitNow()
        idle()
        assertEquals(listOf("电影", "电视剧", "动漫", "综艺"), tabs(ranks.requireView().findViewById(R.id.tabLayout)))
        val pages = ranks.requireView().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(1, pages.currentItem)
        assertEquals(listOf("长街人家", "首尔晚餐"), filled(page(pages, 1).requireView().findViewById(R.id.video_xv)).take(2))
        assertEquals("放学后的天台", filled(page(pages, 2).requireView().findViewById(R.id.video_xv)).first())

        // A null active network makes ConnectivityManager report no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager).setActiveNetworkInfo(null)
        val refresh = page(pages, 1).requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)
        refresh.autoRefresh() // offline: the pull ends instead of spinning on
        later(2000)
        assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.None, refresh.state)
    }

    @Test
    fun lastWatchedVideoIsOfferedForFourSeconds() {
        // updateTime 2 beats 1, so 长街人家 (1016) is the last watched and the one offered.
        KAppDBNew.getInstance().historyDao.insert(KHistoryEntity().apply { vod_id = 1016; vod_name = "长街人家"; updateTime = 2 })
        KAppDBNew.getInstance().historyDao.insert(KHistoryEntity().apply { vod_id = 1001; vod_name = "破晓行动"; updateTime = 1 })
        val home = openHome()
        val tag = "fragment_watch_history"
        // The offer appears only after a delay, so the clock moves 1 s before the test waits for
        // the fragment.
        later(1000)
        Fresh.await { home.supportFragmentManager.findFragmentByTag(tag) != null }
        val offer = home.supportFragmentManager.findFragmentByTag(tag) as WatchHistoryDialog
        assertEquals("长街人家", offer.requireView().findViewById<TextView>(R.id.watch_name_tv).text.toString())
        opensVideo(offer.requireView().findViewById(R.id.watch_play_tv), 1016)
        idle()
        assertNull(home.supportFragmentManager.findFragmentByTag(tag))

        val again = openHome()
        later(1000)
        Fresh.await { again.supportFragmentManager.findFragmentByTag(tag) != null }
        // The activity is stopped while the offer shows, yet after the 4 s it lasts the offer is
        // gone all the same.
        opened.last().pause().stop() // the user leaves while it shows
        later(4000)
        assertNull(again.supportFragmentManager.findFragmentByTag(tag))

        val left = openHome()
        opened.last().pause().stop() // left before it shows: nothing is offered
        later(1000)
        // The real sleep gives work off the main thread time to post back, so a late offer would
        // still be caught by the idle.
        Thread.sleep(500)
        idle()
        assertNull(left.supportFragmentManager.findFragmentByTag(tag))
    }

    /** exitProcess is turned into an exception, recorded, instead of ending the test JVM. */
    private class NoExit : SecurityManager() {
        var status: Int? = null
        /**
         * Left empty so every other permission check passes, including setSecurityManager(null) in
         * the finally block.
         */
        override fun checkPermission(perm: java.security.Permission?) {}
        override fun checkExit(status: Int) {
            this.status = status
            // Throwing stops the exit, and the status is kept for the test to read.
            throw SecurityException("exit $status")
        }
    }

    @Test
    fun backTwiceWithinTheWindowLeavesAndEndsTheProcessUnlessADownloadIsQueued() {
        val clock = TestScheduler()
        // The exit window is timed on the computation scheduler, here a TestScheduler, so the 1500
        // ms pass only when the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val noExit = NoExit()
        System.setSecurityManager(noExit)
        try {
            val home = openHome()
            home.onBackPressed()
            assertEquals(app.getString(R.string.click_exit), ShadowToast.getTextOfLatestToast())
            clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS)
            idle()
            home.onBackPressed() // the window closed: this press opens a new one
            assertFalse(home.isFinishing)
            home.onBackPressed()
            assertTrue(home.isFinishing)
            // Fresh.await polls until the exit call has been caught; 0 is a normal exit.
            Fresh.await { noExit.status != null }
            assertEquals(0, noExit.status)

            noExit.status = null
            // Queues one request, with id q, for a media file on the video API; a queued request
            // alone counts as a running download.
            DownloadUtil.getDownloadManager().addDownload(DownloadRequest.Builder("q", Uri.parse(System.getProperty("mihua.api.url") + "media/v1016-s1-e01.mp4")).build())
            Fresh.await { DownloadUtil.getDownloadManager().currentDownloads.isNotEmpty() }
            assertTrue(Observable.create(DownloadCheckSubscriber).blockingFirst()) // queued counts as running
            val second = openHome()
            // Two presses with the clock unmoved fall in one window: the home finishes, but with a
            // download queued no exit is called.
            second.onBackPressed(); second.onBackPressed()
            assertTrue(second.isFinishing)
            Thread.sleep(300); idle()
            assertNull(noExit.status)
        } finally {
            System.setSecurityManager(null)
            // Clears the security manager and the queued download so that neither outlives this
            // test.
            DownloadUtil.getDownloadManager().removeAllDownloads()
        }
    }

    @Test
    fun groupsFollowTheTabsAndNoticesNeedThreeParts() {
        val model = MainViewModel()
        // For the built-in list the groups come out as list_id 2, 1, 3.
        assertEquals(listOf(2, 1, 3), model.groupCategories(CategoryList.getCategories()).map { it.list_id })
        // The notice is split at most twice, so "5&1&a&b" keeps a&b whole; an empty string or
        // fewer than three parts gives null.
        assertEquals(listOf("5", "1", "a&b"), model.parseNotice("5&1&a&b"))
        assertNull(model.parseNotice(""))
        assertNull(model.parseNotice("5&1"))
    }
}
