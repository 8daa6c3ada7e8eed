/*
 * Drives VideoPlayActivity under Robolectric the way the lists open it. intentFor() calls
 * launchDetail and takes the Intent that ARouter starts, and open() builds the activity from it
 * and waits until the video's name shows. A VideoApiServer started once per class serves the
 * catalogue plus video 9001. Before opening, a test sets AppPrefs (source order, limits, login,
 * VIP time) or saves history rows. It then reads results from the player's child views,
 * RecyclerView items, toasts, dialogs, fragments and the databases. Every test begins with fresh
 * singletons and router, and @After tears down any screen still alive.
 */
package com.telbenix.mihua.detail

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.net.jzplayer.PlayVideoView
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.download.DescriptionDialog
import com.telbenix.mihua.util.AppPrefs
import com.vallelor.library.db.DownloadDb
import com.yanbo.lib_screen.manager.ClingManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.videoapi.VideoApiServer
import java.util.concurrent.TimeUnit

/** The video screen as the lists open it, against the video API stand-in and the player/casting stand-ins. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayActivityTest {
    companion object {
        private lateinit var server: VideoApiServer

        /** The stand-in catalogue plus 9001: no actor/director/year/area, url1 by LF with a malformed row, url2 by CRLF. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Builds one playlist row: an episode label and a media path joined by a dollar sign.
            // The escaped ${base} is written as literal text, not as a Kotlin template. The single
            // leading zero gives two-digit labels only for n up to 9, and n never goes past 6
            // here.
            val ep = { s: Int, n: Int -> "第0${n}集\${base}media/v9001-s$s-e0$n.mp4" }
            // Gson turns each joined playlist into a quoted JSON string and escapes the LF and
            // CRLF separators, so they survive inside the added video object. url1 has three valid
            // rows around one malformed row; url2 has six.
            server = Fresh.videoApi("""{"vod_id":"9001","vod_cid":"12","vod_name":"空白档案",
                "hits":"1","vod_time":"1600000000","url1":${com.google.gson.Gson().toJson(listOf(ep(1, 1), ep(1, 2), "坏\$行\$x", ep(1, 3)).joinToString("\n"))},
                "url2":${com.google.gson.Gson().toJson((1..6).joinToString("\r\n") { ep(2, it) })}}""")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = AppPrefs.getInstance()
    /**
     * Set by open() or by a test that builds the activity itself. closeScreen checks isInitialized
     * because a test can end before any screen is built.
     */
    private lateinit var controller: ActivityController<VideoPlayActivity>
    private val activity get() = controller.get()
    /**
     * The player's children are read by position: 0 is the title, 1 is the status text and 2 is
     * the bar of labelled controls.
     */
    private val player get() = activity.findViewById<PlayVideoView>(R.id.video_view)

    /** ARouter initialises once per class loader: bind it to this test's Application, as App.onCreate does. */
    @Before
    fun setUp() {
        Fresh.singletons()
        Fresh.router()
    }

    /** EventBus and PlayerManager outlive a test: a screen left open would still take their events. */
    @After
    fun closeScreen() {
        // Skips tests that never built a screen and screens a test has already destroyed, so each
        // screen's lifecycle is run down only once.
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
    }

    /** The intent the lists' route (ARouter) starts. */
    private fun intentFor(id: Int, toDownload: Boolean = false): Intent {
        // launchDetail routes through ARouter, which starts the activity from the Application.
        // nextStartedActivity takes that recorded Intent off the queue, and the assertion checks
        // that the route resolved to this class.
        VideoPlayActivity.launchDetail(id, toDownload)
        return shadowOf(app).nextStartedActivity.also { assertEquals(VideoPlayActivity::class.java.name, it.component!!.className) }
    }

    private fun open(id: Int, toDownload: Boolean = false) {
        // setup() runs create, start and resume. The wait ends once the detail request has filled
        // in the name, so the caller can read the rest of the screen.
        controller = Robolectric.buildActivity(VideoPlayActivity::class.java, intentFor(id, toDownload)).setup()
        Fresh.await { text(R.id.video_name_tv).isNotEmpty() }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun title() = (player.getChildAt(0) as TextView).text.toString()
    private fun status() = (player.getChildAt(1) as TextView).text.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun str(id: Int) = app.getString(id)
    private fun history(id: Int) = KAppDBNew.getInstance().historyDao.getById(id)!!
    private fun saveHistory(id: Int, source: Int, index: Int, progress: Long) =
        KAppDBNew.getInstance().historyDao.insert(KHistoryEntity().apply { vod_id = id; sourceIndex = source; playIndex = index; this.progress = progress })
    private fun login(vip: Boolean = false) {
        prefs.setEmail("a@b.c"); prefs.setPassword("pw")
        if (vip) prefs.setVipTime(System.currentTimeMillis() / 1000 + 3600)
    }

    private fun control(label: String) {
        // first() needs an exact label match and throws NoSuchElementException when the bar has no
        // such control.
        val bar = player.getChildAt(2) as ViewGroup
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == label }.performClick()
        idle()
    }

    private fun items(rv: RecyclerView): List<View> {
        // Idling first lets the adapter's pending layout run. findViewHolderForAdapterPosition is
        // null for a position that hasn't been laid out, so !! fails if a list grows past the
        // visible area.
        idle()
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    private fun items(id: Int) = items(activity.findViewById<RecyclerView>(id))
    private fun sources() = items(R.id.source_rv).map { (it as TextView).text.toString() }
    private fun tap(id: Int, index: Int) = items(id)[index].performClick().also { idle() }
    /**
     * Only the file name after the last slash is kept, for example v1016-s5-e05.mp4 for video
     * 1016, source 5, episode 5.
     */
    private fun downloads() = DownloadDb.instance.downloadDao.getAll().map { it.downloadUrl.substringAfterLast('/') }

    @Test
    fun opensAVideoAndShowsOnlyTheDetailsItHas() {
        open(9001)
        val rows = listOf(R.id.actor_tv, R.id.director_tv, R.id.year_tv, R.id.area_tv)
        assertEquals("空白档案", text(R.id.video_name_tv))
        // Video 9001 has none of the four details, so all four rows are hidden rather than shown
        // empty.
        rows.forEach { assertEquals(View.GONE, activity.findViewById<View>(it).visibility) }

        // newIntent hands the second video to the same activity, which must fill in and show the
        // rows again. The wait ends when the new name replaces the old one.
        controller.newIntent(intentFor(1016))
        Fresh.await { text(R.id.video_name_tv) == "长街人家" }
        rows.forEach { assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility) }
        assertEquals(listOf("主演：孙雨桐,何家明,高思远", "导演：冯乐", "年代：2022", "地区：大陆"), rows.map { text(it) })
    }

    @Test
    fun aWrongClockShowsTheDateDialogAndOtherErrorsTheRetryDialog() {
        fun dialogAfterOpening(id: Int): AlertDialog {
            // The dialog shown before this opening is kept, so the wait ends only on a new dialog
            // that is showing.
            val before = ShadowAlertDialog.getLatestAlertDialog()
            controller = Robolectric.buildActivity(VideoPlayActivity::class.java, intentFor(id)).setup()
            Fresh.await { ShadowAlertDialog.getLatestAlertDialog().let { it !== before && it?.isShowing == true } }
            return ShadowAlertDialog.getLatestAlertDialog()
        }
        // Minus three days is -259,200 seconds. The finally block restores zero so the next
        // opening and later tests see a normal clock.
        server.setClockOffsetSeconds(-3 * 24 * 3600)
        try {
            assertEquals(str(R.string.time_error), shadowOf(dialogAfterOpening(1016)).message)
        } finally {
            server.setClockOffsetSeconds(0)
        }
        // An id the catalogue lacks fails with the data error. Clicking the positive button
        // retries, and the wait ends once another dialog becomes the latest.
        val retry = dialogAfterOpening(999_999)
        assertEquals(str(R.string.data_error), shadowOf(retry).message)
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Fresh.await { ShadowAlertDialog.getLatestAlertDialog() !== retry }
    }

    @Test
    fun sourcesFollowTheStoredOrderAndSwitchTheEpisodeGridThatPlaysTheTappedEpisode() {
        // Puts category 12 under the free-episode limit before the screen opens.
        prefs.setLimitSid("12")
        open(1016)
        // The sources follow the stored order, not their numbers, so the source labelled 5 comes
        // first.
        assertEquals(listOf("线路5", "线路2", "线路1"), sources())
        val grid = items(R.id.playlist_rv)
        assertEquals(10, grid.size)
        // 10 episodes in a limited category: free up to index 7.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(7, 8).map { grid[it].findViewById<View>(R.id.lock_iv).visibility })

        // Tapping the third source swaps in its 12-episode grid and marks it selected. Tapping
        // grid item 3 then plays the fourth episode, titled with the video name followed by the
        // episode label.
        tap(R.id.source_rv, 2)
        assertEquals(12, items(R.id.playlist_rv).size)
        assertTrue(items(R.id.source_rv)[2].isSelected)
        tap(R.id.playlist_rv, 3)
        assertEquals("长街人家第04集", title())
        assertEquals("Playing", status())
        assertTrue(items(R.id.playlist_rv)[3].isSelected)
    }

    @Test
    fun playerGoesNextAndPreviousWithEndToastsAndPlaysOnAtTheEnd() {
        open(1017)
        assertEquals("青石巷第01集", title())
        // At the first episode, Prev stays where it is and shows the last_epis toast; Next then
        // moves to episode 2.
        control("Prev")
        assertEquals(str(R.string.last_epis), toast())
        control("Next")
        assertEquals("青石巷第02集", title())
        // A position equal to the duration ends the episode, so the screen toasts auto_play_next
        // and starts episode 3.
        player.updateProgress(60_000, 60_000)
        assertEquals(str(R.string.auto_play_next), toast())
        assertEquals("青石巷第03集", title())
        assertEquals("Playing", status())

        // Item 5 is the last episode of this list. Next there shows first_epis, and Prev steps
        // back to episode 5.
        tap(R.id.playlist_rv, 5)
        control("Next")
        assertEquals(str(R.string.first_epis), toast())
        control("Prev")
        assertEquals("青石巷第05集", title())
    }

    @Test
    fun episodesPastTheFreeLimitAskForLoginThenPaymentAndPlayForVip() {
        prefs.setLimitSid("12")
        open(1016)
        // Index 8 is past the free limit. With no login, the title stays on episode 1 and no
        // fragment is shown under that tag.
        tap(R.id.playlist_rv, 8)
        assertEquals("长街人家第01集", title())
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag_fragment_google"))

        login()
        tap(R.id.playlist_rv, 8)
        // Logged in without VIP time, the same tap adds the tagged fragment and still doesn't play
        // the episode.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("tag_fragment_google"))
        assertEquals("长街人家第01集", title())

        login(vip = true)
        tap(R.id.playlist_rv, 8)
        // An unexpired VIP time lets the tap play episode 9.
        assertEquals("长街人家第09集", title())
    }

    @Test
    fun resumesFromHistoryAndSavesProgressWithTheSourceOnTicksAndPause() {
        // The saved history is source 1, episode index 4 and 90,000 ms, so the screen opens on
        // episode 5 at that position with source item 1 selected.
        saveHistory(1016, 1, 4, 90_000)
        open(1016)
        assertEquals("长街人家第05集", title())
        assertEquals(90_000, player.currentProgress)
        assertTrue(items(R.id.source_rv)[1].isSelected)

        // A seek writes the history at once, keeping the source and index. A progress tick
        // followed by pause then stores the newer position of 150,000 ms.
        PlayerManager.getInstance().seekTo(120_000)
        history(1016).let { assertEquals(listOf(120_000L, 1L, 4L), listOf(it.progress, it.sourceIndex.toLong(), it.playIndex.toLong())) }
        player.updateProgress(150_000, 0)
        controller.pause()
        history(1016).let { assertEquals(listOf(150_000L, 1L, 4L), listOf(it.progress, it.sourceIndex.toLong(), it.playIndex.toLong())) }
    }

    @Test
    fun resumeFallsBackToTheFirstSourceAndEpisodeForOutOfRangeSavedIndexes() {
        // Source 5 and episode 40 lie outside this video's lists, so opening falls back to source
        // 0 and episode 1.
        saveHistory(1017, 5, 40, 0)
        open(1017)
        assertTrue(items(R.id.source_rv)[0].isSelected)
        assertEquals("青石巷第01集", title())
    }

    @Test
    fun aSourceSwitchKeepsThePlayersPositionAndAShorterListStartsOver() {
        saveHistory(1017, 1, 2, 5_000)
        open(1017)
        assertEquals(listOf("线路2", "线路1"), sources())
        player.updateProgress(42_000, 0)
        // Switching source keeps the episode index and the player's 42,000 ms position.
        tap(R.id.source_rv, 0)
        assertEquals("青石巷第03集", title())
        assertEquals(42_000, player.currentProgress)

        // Episode 8 on source 1 has no match among source 0's six episodes, so the switch starts
        // over at episode 1 from 0 ms.
        tap(R.id.source_rv, 1)
        tap(R.id.playlist_rv, 7)
        tap(R.id.source_rv, 0)
        assertEquals(6, items(R.id.playlist_rv).size)
        assertEquals("青石巷第01集", title())
        assertEquals(0, player.currentProgress)
    }

    @Test
    fun playListsParseLfAndCrlfRowsSkipMalformedOnesAndFollowTheSourceOrder() {
        // The first number is the flag and the rest give the order. With the flag set, 9001's
        // sources keep the order 1, 2.
        prefs.setVideoSourceSort("1&1&2&3&4&5&6")
        open(9001)
        assertEquals(listOf("线路1", "线路2"), sources())
        // url1's malformed row is skipped, leaving three episodes from its LF-separated rows; url2
        // gives all six of its CRLF rows.
        assertEquals(listOf("第01集", "第02集", "第03集"), items(R.id.playlist_rv).map { it.findViewById<TextView>(R.id.episode_tv).text.toString() })
        tap(R.id.source_rv, 1)
        assertEquals(6, items(R.id.playlist_rv).size)
    }

    @Test
    fun withoutTheFirstSourceFlagAListMoreThanTwoEpisodesLongerMovesToTheFront() {
        // With the flag at 0, url2's 6 episodes are 3 more than url1's 3, so url2 moves to the
        // front.
        prefs.setVideoSourceSort("0&1&2&3&4&5&6")
        open(9001)
        assertEquals(listOf("线路2", "线路1"), sources())
        controller.newIntent(intentFor(1016))
        Fresh.await { text(R.id.video_name_tv) == "长街人家" }
        // 12, 12 and 10 episodes: none is more than two longer than the first.
        assertEquals(listOf("线路1", "线路2", "线路5"), sources())
    }

    @Test
    fun favouriteIsStoredRemovedAndReadBackOnOpening() {
        open(1016)
        // The first click adds a favourite: the add_store toast, plus a love row that holds the
        // video name.
        activity.findViewById<View>(R.id.love_iv).performClick()
        assertEquals(str(R.string.add_store), toast())
        assertEquals("长街人家", KAppDBNew.getInstance().loveDao.getById(1016)!!.vod_name)

        // The reopened screen reads the stored favourite, so the same click now removes it and
        // toasts cancel_store.
        controller.pause().stop().destroy()
        open(1016)
        activity.findViewById<View>(R.id.love_iv).performClick()
        assertEquals(str(R.string.cancel_store), toast())
        assertNull(KAppDBNew.getInstance().loveDao.getById(1016))
    }

    @Test
    fun synopsisShareAndBrokenEpisodeReport() {
        open(1016)
        // The synopsis opens as a DescriptionDialog under fragment_des, and its text includes the
        // director line.
        activity.findViewById<View>(R.id.des_tv).performClick()
        idle()
        val des = activity.supportFragmentManager.findFragmentByTag("fragment_des") as DescriptionDialog
        assertTrue(des.requireView().findViewById<TextView>(R.id.des_content_tv).text.contains("导演：冯乐"))

        // Share starts a chooser around a text/plain send intent whose text ends with id= followed
        // by the package name.
        activity.findViewById<View>(R.id.share_iv).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + app.packageName))

        // The report reaches the server with the video id and the playing episode's title, and
        // then the feed_back_msg dialog shows.
        activity.findViewById<View>(R.id.feedback_iv).performClick()
        Fresh.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(str(R.string.feed_back_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        server.feedbacks().last().let { assertEquals(1016 to "长街人家第01集", it.vodId() to it.episode()) }

        server.setClockOffsetSeconds(3 * 24 * 3600) // an answer the app refuses: the report failed
        // The toast is cleared so the wait below ends only on the toast from this second report.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.feedback_iv).performClick()
        Fresh.await { toast() != null }
        server.setClockOffsetSeconds(0)
        assertEquals(str(R.string.error_net), toast())
    }

    @Test
    fun aRecommendationOpensInThisScreen() {
        open(1016)
        val rv = activity.findViewById<RecyclerView>(R.id.recommend_rv)
        // The wait asks for more than one item, and the pick is the first item whose id isn't the
        // open video's.
        Fresh.await { (rv.adapter?.itemCount ?: 0) > 1 }
        val index = (rv.adapter as RecommendAdapter).data.indexOfFirst { it.vod_id != 1016 }
        val pick = (rv.adapter as RecommendAdapter).data[index]
        items(rv)[index].performClick()
        // The route reaches the running screen, which is singleTop.
        controller.newIntent(shadowOf(app).nextStartedActivity.also { assertEquals(pick.vod_id, it.getIntExtra("video_id_key", 0)) })
        Fresh.await { text(R.id.video_name_tv) == pick.vod_name }
        assertTrue(title().startsWith(pick.vod_name!!))
    }

    @Test
    fun theTipsDialogShowsAfterFourSecondsUntilAcknowledged() {
        open(1016)
        // Four seconds of main-looper time bring up the tips dialog. Its positive button turns on
        // isSwitchSourceEnabled.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        val tips = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(str(R.string.soft_tips_content), shadowOf(tips).message)
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(prefs.isSwitchSourceEnabled)

        controller.pause().stop().destroy()
        open(1016)
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        // Once the tips are acknowledged, a reopened screen shows no new dialog: the latest dialog
        // is still the old one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() === tips)
    }

    @Test
    fun castsFromThePhonesPositionStopsAndReturnsToLocalPlayAtTheSavedPosition() {
        open(1016)
        // The phone's position before casting is 4,000 ms.
        player.updateProgress(4_000, 0)
        control("TV")
        val search = activity.supportFragmentManager.findFragmentByTag("fragment_search_tv") as SearchTvDialog
        val devices = search.requireView().findViewById<ListView>(R.id.device_lv)
        assertEquals("This device", devices.adapter.getItem(0).toString())
        // Picking the first device casts episode 1 of source 5, and the status switches to TV
        // mode.
        shadowOf(devices).performItemClick(0)
        assertTrue(status().startsWith("TV: Playing"))
        assertTrue(ClingManager.getInstance().remoteItem!!.url.endsWith("v1016-s5-e01.mp4"))

        // After 3.5 s the history holds 7,000 ms. After Stop TV and two more seconds it hasn't
        // moved, so stopping ends the saving.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
        assertEquals(7_000, history(1016).progress)
        control("Stop TV")
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(7_000, history(1016).progress)
        // Leaving TV mode resumes local play at the saved 7,000 ms.
        control("Exit TV")
        assertEquals("Playing", status())
        assertEquals(7_000, player.currentProgress)
    }

    @Test
    fun headsetAndScreenOffPauseAPlugInResumesLeavingGoesToPipForVipAndBackCloses() {
        open(1016)
        fun broadcast(intent: Intent) = app.sendBroadcast(intent).also { idle() }
        // Audio becoming noisy pauses playback, a headset plug with state 1 resumes it, and
        // screen-off pauses it again.
        broadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        assertEquals("Paused", status())
        broadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        assertEquals("Playing", status())
        broadcast(Intent(Intent.ACTION_SCREEN_OFF))
        assertEquals("Paused", status())

        // With picture-in-picture available, leaving the screen without VIP time only pauses; with
        // VIP time it enters picture-in-picture.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        player.resume()
        controller.userLeaving()
        assertEquals("Paused", status())
        assertFalse(activity.isInPictureInPictureMode)
        login(vip = true)
        controller.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadFromThePlayerTakesThePlayingEpisode() {
        login(vip = true)
        // History selects source 0, episode index 4. In the stored order source 0 is source 5, so
        // the download is v1016-s5-e05 with episodeIndex 4.
        saveHistory(1016, 0, 4, 0)
        open(1016)
        control("Download")
        assertEquals(listOf("v1016-s5-e05.mp4"), downloads())
        assertEquals(4, DownloadDb.instance.downloadDao.getAll()[0].episodeIndex)
        assertEquals(str(R.string.add_download_success), toast())
        // A second tap on the same episode adds no row and toasts downlaod_success_already.
        control("Download")
        assertEquals(str(R.string.downlaod_success_already), toast())
    }

    @Test
    fun theDownloadDialogAllowsOneFreeDownloadThenAsksForLoginOrPayment() {
        open(1016, toDownload = true)
        // The download dialog comes up under fragment_download once 300 ms of looper time have
        // run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val dialog = activity.supportFragmentManager.findFragmentByTag("fragment_download")!!
        val grid = dialog.requireView().findViewById<RecyclerView>(R.id.episode_rv)
        // Source item 1 and episode item 2 give v1016-s2-e03: the first download needs no login.
        items(dialog.requireView().findViewById<RecyclerView>(R.id.download_source_rv))[1].performClick()
        items(grid)[2].performClick()
        assertEquals(listOf("v1016-s2-e03.mp4"), downloads())

        // Another episode without login shows nothing. Logged in but not VIP, it brings up the
        // tagged fragment, and there is still only one download.
        items(grid)[3].performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag_fragment_google"))
        login()
        items(grid)[3].performClick()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("tag_fragment_google"))
        assertEquals(1, downloads().size)
    }

    @Test
    fun aLimitedCategoryHasNoFreeDownload() {
        // With category 12 in limitDid, even the first download from the player is refused.
        prefs.setLimitDid("12")
        open(1016)
        control("Download")
        assertEquals(emptyList<String>(), downloads())
    }
}
