/*
 * Drives the download feature end to end under Robolectric. Episodes are queued through
 * DownloadManagerHolder and downloaded from the video API server by ExoPlayer's download manager.
 * Each one is recorded as a row in DownloadDb and then read back through DownloadDetailActivity's
 * navigation pages, the video screen and the offline player. Each test starts from reset
 * singletons, a fresh settings instance and an active Wi-Fi network, and most switch to mobile
 * data to keep tasks waiting. The helpers queue by media name, poll a row until its state is 4
 * (the code the state-mapping test ties to a completed download), and read screens by laying out
 * their lists and collecting row texts. Activities a test opens are tracked so tearDown can
 * destroy them before the download utilities are released.
 */
package com.telbenix.mihua.download

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadProgress
import com.google.android.exoplayer2.offline.DownloadRequest
import com.net.jzplayer.PlayVideoView
import com.sun.net.httpserver.HttpServer
import com.telbenix.mihua.R
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.util.AppPrefs
import com.vallelor.library.common.DownloadUtil
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import com.vallelor.library.event.DownloadEvent
import com.vallelor.library.manager.DownloadManagerHolder
import com.vallelor.library.settings.SettingsManager
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stubs.videoapi.VideoApiServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Downloads queued from the video screen, the download screens and offline play, against the video API stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * One video API server serves the whole class; the offline-play test stops it and calls
     * startServer again, which replaces this reference.
     */
    companion object {
        private lateinit var server: VideoApiServer
        /**
         * Read from a system property on every access; url() and queue() append paths straight
         * onto it, so it has to end with a slash.
         */
        private val api get() = System.getProperty("mihua.api.url")

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = Fresh.videoApi()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * These are getters, not stored values, so each access reaches whatever instance is current
     * after setUp.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = DownloadDb.instance.downloadDao
    private val holder get() = DownloadManagerHolder.getInstance()
    /**
     * Every controller started by start(), kept so tearDown can destroy the activities a test left
     * open.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        Fresh.singletons()
        // The settings instance of an earlier test holds that test's preferences (mobile data allowed or not).
        SettingsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SettingsManager.getInstance().applyPlayMode()
        Fresh.router()
        // Wi-Fi is the default; tests that need tasks to wait switch to mobile data themselves.
        network(wifi = true)
    }

    @After
    fun tearDown() {
        // Only activities not yet destroyed are driven through pause, stop and destroy.
        controllers.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        // Runs after the activities that use the download utilities are gone.
        DownloadUtil.release()
    }

    /** A validated Wi-Fi network, or mobile data. */
    private fun network(wifi: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val type = if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
        // The active NetworkInfo carries the type, Wi-Fi or mobile, and is both connected and
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Only Wi-Fi gets NOT_METERED, so a mobile network reports as metered.
        if (wifi) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Registered callbacks hear of the change through onAvailable, and idle then runs whatever
        // they posted to the main looper.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        idle()
    }

    /**
     * Runs every task that is due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * For example, v1016-s1-e01 becomes <api>media/v1016-s1-e01.mp4; this string is also the
     * download row's id in the dao.
     */
    private fun url(media: String) = "${api}media/$media.mp4"

    /** Queues an episode as the video screen does (video id from the media name v<id>-s<n>-e<n>). */
    private fun queue(media: String, episode: String) = holder.startDownload(DownloadEntity().apply {
        downloadUrl = url(media)
        // Characters 1 to 4 are the video id: v1016-s1-e01 gives 1016, so media names must carry a
        // four-digit id.
        videoId = media.substring(1, 5).toInt()
        videoName = "片$videoId"
        episodeName = episode
        // The last two characters give a zero-based index: e01 gives 0 and e03 gives 2.
        episodeIndex = media.takeLast(2).toInt() - 1
        image = "${api}pic/v$videoId.png"
        sourceWebUrl = "source_ok"
    })

    /**
     * Fails with a NullPointerException when no row exists for the media.
     */
    private fun state(media: String) = dao.findById(url(media))!!.state
    /**
     * Polls until every named row exists and has state 4, the code stateOf gives a completed
     * download.
     */
    private fun awaitDone(vararg media: String) = Fresh.await { media.all { dao.findById(url(it))?.state == 4 } }

    private fun <T : android.app.Activity> start(c: Class<T>, intent: android.content.Intent): T {
        // setup() runs create, start and resume; the controller is kept for tearDown, and idle
        // lets work posted during setup run.
        val controller = Robolectric.buildActivity(c, intent).setup()
        controllers.add(controller)
        idle()
        return controller.get()
    }

    private fun openOverview(): DownloadDetailActivity {
        // ARouter only records the intent it would start; the intent is taken from the shadow
        // application and launched here.
        ARouter.getInstance().build("/activity/download_detail").navigation()
        return start(DownloadDetailActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    private fun DownloadDetailActivity.nav() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    /**
     * Idles first so pending navigation completes, then returns the nav host's primary fragment,
     * which is the page being shown.
     */
    private fun DownloadDetailActivity.page(): Fragment {
        idle()
        return (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun Fragment.visible(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Idles after the click so the click's posted work is done before the caller reads the screen.
     */
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick().also { idle() }
    private fun Fragment.rows(id: Int): List<View> {
        // Waits for the adapter, then measures and lays out at a tall size so every row gets a
        // view holder; an unlaid row would make findViewHolderForAdapterPosition return null and
        // the !! throw.
        val rv = requireView().findViewById<RecyclerView>(id)
        Fresh.await { rv.adapter != null }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Collects TextView texts depth first in child order, so texts()[0] is a row's first text.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun anEpisodeQueuedFromTheVideoScreenIsStoredAndDownloadedOnce() {
        // Sets account details and a VIP time one hour past now, counted in seconds.
        AppPrefs.getInstance().apply { setEmail("a@b.c"); setPassword("pw"); setVipTime(System.currentTimeMillis() / 1000 + 3600) }
        VideoPlayActivity.launchDetail(1016, false)
        val video = start(VideoPlayActivity::class.java, shadowOf(app).nextStartedActivity)
        // Waits until the video name is shown, a sign that the video's data has loaded.
        Fresh.await { video.findViewById<TextView>(R.id.video_name_tv).text.isNotEmpty() }
        // Takes the player's third child, a bar of TextViews, and clicks the one labelled
        // Download; it is a lambda so it can be tapped twice.
        val download = { ((video.findViewById<PlayVideoView>(R.id.video_view).getChildAt(2) as android.view.ViewGroup).let { bar ->
            (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == "Download" } }).performClick() }

        download()
        // single() fails unless exactly one row was stored.
        val row = dao.getAll().single()
        Fresh.await { dao.findById(row.downloadUrl)!!.state == 4 }
        // The expected size is the byte count the server serves for the file name taken from the
        // end of the URL.
        val size = VideoApiServer.mediaBytes(row.downloadUrl.substringAfterLast('/')).size.toLong()
        assertEquals(size, dao.findById(row.downloadUrl)!!.contentLength)
        assertEquals(100f, dao.findById(row.downloadUrl)!!.percentDownloaded)
        // The whole range from byte 0 to the content length must be in the ExoPlayer cache, not
        // just a row marked done.
        assertTrue(DownloadUtil.getDownloadCache().isCached(row.downloadUrl, 0, size))

        // A second tap on a finished episode shows the already-downloaded toast and adds neither a
        // row nor an ExoPlayer index entry.
        download()
        idle()
        assertEquals(str(R.string.downlaod_success_already), ShadowToast.getTextOfLatestToast())
        assertEquals(1, dao.getAll().size)
        assertEquals(1, DownloadUtil.getDownloadManager().downloadIndex.getDownloads().use { it.count })
    }

    @Test
    fun theOverviewShowsTheRunningTaskAndOneRowPerFinishedVideo() {
        // Three episodes of two videos; e01 and e02 of 1016 should merge into one overview row.
        queue("v1016-s1-e01", "第01集"); queue("v1016-s1-e02", "第02集"); queue("v1001-s1-e01", "第01集")
        awaitDone("v1016-s1-e01", "v1016-s1-e02", "v1001-s1-e01")
        val page = openOverview().page()
        // With every task finished, the running-task bar is hidden.
        assertFalse(page.visible(R.id.downloading_rl))
        // Expected size text: the served byte counts of the given media, summed and formatted the
        // way the screen formats them.
        fun size(vararg m: String) = com.telbenix.mihua.utils.FileSizeUtils.formatSize(m.sumOf { VideoApiServer.mediaBytes("$it.mp4").size.toLong() })
        // One row per video, 1001 before 1016, each with its title and a count-and-size line;
        // 1016's line counts 2 episodes and their summed size.
        assertEquals(listOf(listOf("片1001", str(R.string.download_video_count, 1, size("v1001-s1-e01"))),
            listOf("片1016", str(R.string.download_video_count, 2, size("v1016-s1-e01", "v1016-s1-e02")))),
            page.rows(R.id.downloaded_rv).map { it.texts() })

        // On mobile data with fresh settings, the new task reaches the manager but its row stays
        // at 0, the queued code.
        network(wifi = false)
        queue("v1016-s1-e03", "第03集")
        Fresh.await { DownloadUtil.getDownloadManager().currentDownloads.any { it.request.id == url("v1016-s1-e03") } }
        assertEquals(0, state("v1016-s1-e03"))
        // The overview learns of tasks through DownloadEvent posts, so the waiting row is posted
        // by hand; state 0 is shown as paused.
        EventBus.getDefault().post(DownloadEvent(listOf(dao.findById(url("v1016-s1-e03"))!!)))
        idle()
        assertTrue(page.visible(R.id.downloading_rl))
        assertEquals("片1016  第03集", page.text(R.id.downloading_name_tv))
        assertEquals(str(R.string.already_pause), page.text(R.id.downloading_progress_tv))

        // State 3 (downloading with bytes) and 42.5 percent are written to the row; the speed is
        // set only on the entity that is posted, because the bar reads it from the event.
        dao.update(dao.findById(url("v1016-s1-e03"))!!.apply { state = 3; percentDownloaded = 42.5f })
        EventBus.getDefault().post(DownloadEvent(listOf(dao.findById(url("v1016-s1-e03"))!!.apply { speed = 2048 })))
        idle()
        // Expected text: speed 2048 formatted, then /s, three spaces, and the percent with two
        // decimals, so 42.5 gives 42.50%.
        assertEquals(com.telbenix.mihua.util.SpeedUtils.formatSpeed(2048) + "/s   42.50%", page.text(R.id.downloading_progress_tv))
        assertEquals(str(R.string.downloading), page.text(R.id.downloading_state_tv))
    }

    @Test
    fun onMobileDataTheInProgressListAsksThenDownloadsWhenAllowed() {
        queue("v1001-s1-e01", "第01集")
        awaitDone("v1001-s1-e01")
        // The first episode finished on Wi-Fi; the next two are queued on mobile data and wait.
        network(wifi = false)
        queue("v1016-s1-e01", "第01集"); queue("v1016-s1-e02", "第02集")
        val overview = openOverview()
        // Tapping the running-task bar opens the in-progress page.
        overview.page().click(R.id.downloading_rl)
        assertEquals(R.id.downloadingFragment, overview.nav().currentDestination!!.id)
        val page = overview.page()
        val rows = page.rows(R.id.downloading_rv)
        // Each row's first text joins title and episode with three spaces, where the overview bar
        // uses two.
        assertEquals(listOf("片1016   第01集", "片1016   第02集"), rows.map { it.texts()[0] })
        // A task held back by mobile data shows the net-pause state.
        assertEquals(str(R.string.net_pause), rows[0].findViewById<TextView>(R.id.downloading_state_tv).text.toString())

        // Tapping a held row asks before using mobile data.
        rows[0].performClick()
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(str(R.string.useing_phone_net), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining keeps mobile data disallowed and leaves the row queued.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(SettingsManager.getInstance().isNetPlay)
        assertEquals(0, state("v1016-s1-e01"))

        // Accepting turns net play on; both held tasks then finish and drop out of the list,
        // leaving the empty view.
        rows[0].performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitDone("v1016-s1-e01", "v1016-s1-e02")
        idle()
        assertTrue(SettingsManager.getInstance().isNetPlay)
        assertEquals(0, page.rows(R.id.downloading_rv).size)
        assertTrue(page.visible(R.id.empty_ll))
    }

    @Test
    fun theInProgressListStartsAllAndDeletesTheSelectedTasks() {
        // On mobile data both tasks stay queued; startDownload on an existing row toggles it, here
        // to state 1, stopped.
        network(wifi = false)
        queue("v1016-s1-e01", "第01集"); queue("v1016-s1-e02", "第02集")
        holder.startDownload(dao.findById(url("v1016-s1-e01"))!!)
        Fresh.await { state("v1016-s1-e01") == 1 }
        val overview = openOverview()
        overview.nav().navigate(R.id.downloadingFragment)
        val page = overview.page()
        // Start-all takes the stopped task back to queued; on mobile data it goes no further.
        page.click(R.id.start_download_tv)
        Fresh.await { state("v1016-s1-e01") == 0 }

        page.rows(R.id.downloading_rv) // edit needs the loaded list
        // Edit mode shows the selection bar.
        page.click(R.id.right_tv)
        assertTrue(page.visible(R.id.edit_ll))
        // Select-all marks both rows and the delete label counts 2; tapping row 1 then deselects
        // it, bringing the count to 1.
        page.click(R.id.all_tv)
        assertEquals(str(R.string.delete_download_num, 2), page.text(R.id.delete_tv))
        page.rows(R.id.downloading_rv)[1].performClick()
        assertEquals(str(R.string.delete_download_num, 1), page.text(R.id.delete_tv))
        // Deleting removes only e01, the row still selected.
        page.click(R.id.delete_tv)
        assertEquals(listOf(url("v1016-s1-e02")), dao.getAll().map { it.downloadUrl })
        // Selecting all again and deleting clears every row; the ExoPlayer index empties
        // asynchronously, so it is polled.
        page.click(R.id.all_tv)
        page.click(R.id.delete_tv)
        idle()
        assertEquals(0, dao.getAll().size)
        Fresh.await { DownloadUtil.getDownloadManager().downloadIndex.getDownloads().use { it.count } == 0 }
        // With nothing left, the empty view shows and edit mode is closed.
        assertTrue(page.visible(R.id.empty_ll))
        assertFalse(page.visible(R.id.edit_ll))
    }

    /** Counts the download reports posted. */
    class Reports {
        /**
         * Reset by the test before each timed window.
         */
        var count = 0
        @Subscribe fun on(event: DownloadEvent) { count++ }
    }

    /** A running task is reported each second while the overview is in front, and not while it is in the background. */
    @Test
    fun theOverviewIsSentSecondlyReportsOnlyWhileInFront() {
        // Stays shut until the finally block, keeping the response stalled so the task remains in
        // the downloading state.
        val gate = CountDownLatch(1)
        // Loopback server on port 0, so the system picks a free port, which is read back through
        // address.port.
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex -> // a file that starts and then stalls
                ex.sendResponseHeaders(200, 1L shl 20)
                ex.responseBody.write(ByteArray(4096)); ex.responseBody.flush()
                gate.await(30, TimeUnit.SECONDS); ex.close()
            }
            // A cached pool lets the stalled handler block its own thread without holding up other
            // requests.
            executor = Executors.newCachedThreadPool()
            start()
        }
        val reports = Reports().also { EventBus.getDefault().register(it) }
        try {
            openOverview()
            // openOverview added the overview's controller last, so this is that controller.
            val overview = controllers.last()
            // Only the URL and video id are set; the reports need no episode data.
            holder.startDownload(DownloadEntity().apply { downloadUrl = "http://127.0.0.1:${slow.address.port}/slow.mp4"; videoId = 1 })
            Fresh.await { DownloadUtil.getDownloadManager().currentDownloads.any { it.state == Download.STATE_DOWNLOADING } }
            // Zeroes the count, then advances the main looper's clock by three seconds, running
            // everything due; a once-a-second report yields at least two.
            fun reportsIn3s(): Int { reports.count = 0; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); return reports.count }
            assertTrue(reportsIn3s() >= 2)
            // While paused the overview gets no reports; once resumed they start again.
            overview.pause()
            assertEquals(0, reportsIn3s())
            overview.resume()
            assertTrue(reportsIn3s() >= 2)
        } finally {
            // Unregisters first, then opens the gate so the handler thread can finish, and stops
            // the server without delay.
            EventBus.getDefault().unregister(reports)
            gate.countDown()
            slow.stop(0)
        }
    }

    /** Left for another page, the in-progress list takes no events; come back to, it is read again. */
    @Test
    fun theInProgressListIsLeftAndComeBackTo() {
        network(wifi = false)
        queue("v1016-s1-e01", "第01集")
        val overview = openOverview()
        overview.nav().navigate(R.id.downloadingFragment)
        overview.page()
        overview.nav().navigate(R.id.downloadFinishFragment)
        overview.page()
        // The posted row claims state 4, but nothing writes that state to the dao.
        EventBus.getDefault().post(DownloadEvent(listOf(dao.findById(url("v1016-s1-e01"))!!.apply { state = 4 })))
        // Returning, the page rereads the dao, where the episode is still unfinished, so it stays
        // listed.
        overview.nav().popBackStack()
        assertEquals(listOf("片1016   第01集"), overview.page().rows(R.id.downloading_rv).map { it.texts()[0] })
    }

    @Test
    fun aFinishedVideoListsItsEpisodesPlaysThemOfflineAndDeletesThem() {
        queue("v1016-s1-e01", "第01集"); queue("v1016-s1-e02", "第02集")
        awaitDone("v1016-s1-e01", "v1016-s1-e02")
        val overview = openOverview()
        // The first overview row is video 1016; tapping it opens that video's finished-episodes
        // page.
        overview.page().rows(R.id.downloaded_rv)[0].performClick()
        idle()
        assertEquals(R.id.downloadFinishFragment, overview.nav().currentDestination!!.id)
        val page = overview.page()
        // Episode rows join title and episode with two spaces.
        assertEquals(listOf("片1016  第01集", "片1016  第02集"), page.rows(R.id.finish_rv).map { it.texts()[0] })

        server.stop() // offline: the episode plays from the download cache
        try {
            // Tapping the second episode passes its list position, 1, to the player screen.
            page.rows(R.id.finish_rv)[1].performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(1, intent.getIntExtra("key_download_position", -1))
            val player = start(DownloadPlayActivity::class.java, intent).findViewById<PlayVideoView>(R.id.video_view)
            // The player's first child shows the title of the episode at that position.
            assertEquals("片1016  第02集", (player.getChildAt(0) as TextView).text.toString())
        } finally {
            // Restarted even when an assertion fails, because later tests in the class use the
            // server.
            startServer()
        }

        // Edit, select all, delete: the rows, the ExoPlayer index entries and the cached bytes
        // should all go.
        page.click(R.id.right_tv)
        page.click(R.id.all_tv_finish)
        page.click(R.id.delete_tv_finish)
        assertEquals(0, dao.getAll().size)
        Fresh.await { DownloadUtil.getDownloadManager().downloadIndex.getDownloads().use { it.count } == 0 }
        // Byte 0 of the first episode no longer being cached shows that the cache was cleared as
        // well.
        assertFalse(DownloadUtil.getDownloadCache().isCached(url("v1016-s1-e01"), 0, 1))
        assertTrue(page.visible(R.id.empty_ll_finish))
    }

    @Test
    fun exoPlayerStatesMapToTheRowStatesTheScreensRead() {
        // A bare request; only the state, stop reason and bytes downloaded differ between cases.
        val request = DownloadRequest.Builder("u", android.net.Uri.parse("http://h/u")).build()
        // Builds a Download with zero start and update times and length -1; a failure reason is
        // given only for STATE_FAILED.
        fun code(state: Int, stopReason: Int = 0, bytes: Long = 0) = DownloadManagerHolder.stateOf(Download(request, state, 0, 0, -1,
            stopReason, if (state == Download.STATE_FAILED) 1 else 0, DownloadProgress().apply { bytesDownloaded = bytes }))
        // Queued gives 0, stopped 1, downloading with no bytes 2 and with bytes 3, restarting 2,
        // completed 4, failed 5.
        assertEquals(listOf(0, 1, 2, 3, 2, 4, 5), listOf(code(Download.STATE_QUEUED), code(Download.STATE_STOPPED, 1),
            code(Download.STATE_DOWNLOADING), code(Download.STATE_DOWNLOADING, bytes = 10),
            code(Download.STATE_RESTARTING), code(Download.STATE_COMPLETED), code(Download.STATE_FAILED)))
    }

    @Test
    fun finishedRowsAreGroupedPerVideoWithTheirCountAndSize() {
        // Each triple is video id, state and size; only state-4 rows should be counted.
        val rows = listOf(Triple(7, 4, 100L), Triple(7, 3, 50L), Triple(7, 4, 200L), Triple(9, 4, 10L), Triple(8, 1, 5L))
            .mapIndexed { i, (video, s, size) -> DownloadEntity().apply { downloadUrl = "u$i"; videoId = video; state = s; contentLength = size } }
        // emitDownloads pushes its grouping into the emitter, and blockingFirst takes the first
        // value.
        val groups: SparseArray<DownloadEntity> = Observable.create { DownloadViewModel().emitDownloads(rows, it) }.blockingFirst()
        // Video 7 keeps its rows of 100 and 200, giving 2 episodes and 300 bytes, with the state-3
        // row of 50 left out; video 9 has one row of 10; video 8 has nothing finished and no
        // entry. SparseArray keys come in ascending order.
        assertEquals(listOf(7 to (2 to 300L), 9 to (1 to 10L)),
            (0 until groups.size()).map { groups.keyAt(it) to (groups.valueAt(it).albumCount to groups.valueAt(it).albumTotalLength) })
    }

    @Test
    fun aTapPausesAWaitingTaskAndResumesAPausedOne() {
        network(wifi = false)
        queue("v1016-s1-e01", "第01集")
        // Mobile data keeps the new task queued at 0.
        idle()
        assertEquals(0, state("v1016-s1-e01"))
        // A first start call stops the task: the row reads 1 and ExoPlayer's download is
        // STATE_STOPPED.
        holder.startDownload(dao.findById(url("v1016-s1-e01"))!!)
        Fresh.await { state("v1016-s1-e01") == 1 }
        assertEquals(Download.STATE_STOPPED, DownloadUtil.getDownloadManager().currentDownloads.single().state)
        // A second call resumes it to queued, and allowing mobile data lets it finish.
        holder.startDownload(dao.findById(url("v1016-s1-e01"))!!)
        Fresh.await { state("v1016-s1-e01") == 0 }
        SettingsManager.getInstance().setNetPlay(true)
        awaitDone("v1016-s1-e01")
    }
}
