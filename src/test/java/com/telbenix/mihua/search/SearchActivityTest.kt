/*
 * Opens the search screen by its ARouter route against a video API server started once for the
 * class, and checks the search bar, the hot words, the saved keyword tags and the paged result
 * list. A search adds a ResultSearchFragment over the screen with the cleaned keyword in its
 * arguments, and going back or emptying the input removes it. Results load page by page through
 * the adapter's load-more module, and the tests wait on its status together with the row count.
 * Loss of network is simulated by removing the active network info; server failures come from
 * moving the server's clock three days ahead, which @After always undoes.
 */
package com.telbenix.mihua.search

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.KSearchKeywords
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.util.AppPrefs
import com.zhy.view.flowlayout.TagFlowLayout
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
import stubs.videoapi.VideoApiServer

/** The search screen as its route opens it, against the video API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    companion object {
        private lateinit var server: VideoApiServer

        /** The stand-in catalogue plus 回声01..回声25 (ids 9101..9125, in that order of hits; 回声25 has no year): two pages. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Adds 25 videos, 9101..9125, in category 12. Hits fall from 499 to 475, so hit order
            // matches id order, and only n = 25 has an empty year. A search for 回声 fills a first
            // page of 21 rows (9101..9121) and a second page with the last 4.
            server = Fresh.videoApi(*(1..25).map { n -> """{"vod_id":${9100 + n},"vod_cid":12,
                "vod_name":"回声${"%02d".format(n)}","vod_year":"${if (n < 25) "2020" else ""}","hits":${500 - n},"vod_time":1600000000,"url1":"","url2":""}""" }.toTypedArray())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<SearchActivity>
    private val activity get() = controller.get()
    private val bar get() = activity.findViewById<SearchTitle>(R.id.search_bar)
    private val dao get() = KAppDBNew.getInstance().searchKeywordsDao

    @Before
    fun setUp() {
        Fresh.singletons()
        Fresh.router()
    }

    @After
    fun closeScreen() {
        // Resets the clock even after a failed test, and destroys the screen unless it is already
        // gone, as in the hot-words test, which destroys its first screen itself.
        server.setClockOffsetSeconds(0)
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
    }

    /** Opens the screen through its route, as the Me tab and the category title do. */
    private fun open() {
        // Under Robolectric, navigation() only records the started intent. The controller then
        // builds the activity from that intent, so the route's extras reach it.
        ARouter.getInstance().build("/activity/search").navigation()
        controller = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun str(id: Int) = app.getString(id)
    private val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Read lazily on first use, which is always while still online, so online(true) can put back
     * the same network info after online(false) removed it.
     */
    private val network by lazy { cm.activeNetworkInfo }
    private fun online(on: Boolean) = network.let { shadowOf(cm).setActiveNetworkInfo(if (on) it else null) }

    private fun search(text: String) {
        // Sets the text, then taps the right-hand button, which searches once the input is not
        // empty.
        bar.inputEt.setText(text)
        bar.rightText.performClick()
        idle()
    }

    /**
     * Null whenever no result fragment is attached, such as after going back.
     */
    private fun result() = activity.supportFragmentManager.findFragmentByTag("serach_result_fragment") as ResultSearchFragment?
    private fun resultList() = result()!!.requireView().findViewById<RecyclerView>(R.id.video_xv)
    private fun adapter() = resultList().adapter as VideoAdapter
    private fun ids() = adapter().data.map { it.vod_id }

    /** Scrolls to the list's end, where the load-more footer asks for the next page. */
    private fun scrollToEnd() {
        // The last position is the load-more footer, and binding it asks for the next page.
        resultList().scrollToPosition(adapter().itemCount - 1)
        idle()
    }

    /**
     * Waits for the result view, exactly n rows and the footer status. The status matters because
     * 21 rows show both before and after a failed page.
     */
    private fun awaitRows(n: Int, status: LoadMoreStatus) =
        Fresh.await { result()?.view != null && adapter().data.size == n && adapter().loadMoreModule.loadMoreStatus == status }

    private fun tags(): List<String> {
        val flow = activity.findViewById<TagFlowLayout>(R.id.flow_layout_history)
        // The texts of the tag views in the order they are shown.
        return (0 until flow.childCount).map { (flow.getChildAt(it) as TextView).text.toString() }
    }

    private fun hotList() = activity.findViewById<RecyclerView>(R.id.hot_search_rv)
    /**
     * Empty until the hot list has an adapter.
     */
    private fun hotWords() = (hotList().adapter as HotSearchAdapter?)?.data ?: emptyList<String>()

    /**
     * updateTime orders the tags, newest first.
     */
    private fun save(keyword: String, time: Long) =
        dao.insert(KSearchKeywords().apply { this.keyword = keyword; updateTime = time })

    @Test
    fun searchBarCleansTheKeywordSearchesAndCancels() {
        open()
        // The button reads cancel while the input is empty and search once text is typed.
        assertEquals(str(R.string.search_cancel), bar.rightText.text.toString())
        // Spaces, angle brackets and curly quotes are removed, leaving 回声01020304. No video has
        // that name, so the empty view shows and the list is hidden.
        search("  回声<>0102“0304”0506 ")
        assertEquals(str(R.string.search), bar.rightText.text.toString())
        assertEquals("回声01020304", result()!!.requireArguments().getString("search_result"))
        Fresh.await { result()!!.requireView().findViewById<View>(R.id.empty_result_ll).visibility == View.VISIBLE }
        assertEquals(View.GONE, resultList().visibility)

        // Back with a result showing closes only the result and clears the input; the screen stays
        // open.
        activity.onBackPressed()
        idle()
        assertNull(result())
        assertEquals("", bar.inputEt.text.toString())
        assertEquals(str(R.string.search_cancel), bar.rightText.text.toString())
        assertFalse(activity.isFinishing)

        bar.inputEt.setText("长街")
        // The keyboard's search action searches too. 长街 matches a single video, which ends the
        // paging at once.
        bar.inputEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        awaitRows(1, LoadMoreStatus.End)
        assertEquals("长街人家", adapter().data[0].vod_name)

        // Emptying the input removes the result; with the input empty, the button cancels and
        // finishes the screen.
        bar.inputEt.setText("")
        idle()
        assertNull(result())
        bar.rightText.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun hotWordsShowTheStoredListThenTheServersMarkedAndSearchable() {
        AppPrefs.getInstance().hotSearch = listOf("旧词一", "旧词二")
        // With the server clock three days ahead, the hot-word request fails with the time error
        // dialog, and the stored words stay shown.
        server.setClockOffsetSeconds(3 * 24 * 3600)
        open()
        Fresh.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(str(R.string.time_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(listOf("旧词一", "旧词二"), hotWords())

        // A second screen with the right clock replaces the list with the server's words and
        // stores them in prefs.
        controller.pause().stop().destroy()
        server.setClockOffsetSeconds(0)
        open()
        Fresh.await { "长街人家" in hotWords() }
        assertEquals(hotWords(), AppPrefs.getInstance().hotSearch)
        idle()
        // The first four ranks are numbered 1 to 4, each in its own colour.
        val rows = (0 until 4).map { hotList().findViewHolderForAdapterPosition(it)!!.itemView }
        val colours = listOf(R.color.color_dc2932, R.color.color_e8b661, R.color.color_99cd78, R.color.color_d3d3d3)
        rows.forEachIndexed { i, row ->
            val num = row.findViewById<TextView>(R.id.num_tv)
            assertEquals("${i + 1}", num.text.toString())
            assertEquals(app.getColor(colours[i]), num.currentTextColor)
        }
        val word = hotWords()[1]
        // Tapping a hot word puts it in the bar and searches for it.
        rows[1].performClick()
        idle()
        assertEquals(word, bar.inputEt.text.toString())
        assertEquals(str(R.string.search), bar.rightText.text.toString())
        assertEquals(word, result()!!.requireArguments().getString("search_result"))
    }

    @Test
    fun searchesAreKeptAsTagsThatSearchAndTheClearButtonEmptiesThem() {
        open()
        // No saved keywords yet, so the history area is hidden.
        Fresh.await { activity.findViewById<View>(R.id.history_rl).visibility == View.GONE }
        // A repeated keyword is kept once and moves to the front as the newest, giving 回声 then 长街.
        listOf("回声", "长街", "回声").forEach {
            search(it)
            Fresh.await { adapter().data.isNotEmpty() }
            activity.onBackPressed()
            idle()
        }
        Fresh.await { tags() == listOf("回声", "长街") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.history_rl).visibility)

        // Child 1 is 长街, and tapping a tag searches it.
        activity.findViewById<TagFlowLayout>(R.id.flow_layout_history).getChildAt(1).performClick()
        idle()
        assertEquals("长街", result()!!.requireArguments().getString("search_result"))
        activity.onBackPressed()
        idle()

        // Deleting hides the area and empties the table.
        activity.findViewById<View>(R.id.delete_history_iv).performClick()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.history_rl).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.flow_layout_history).visibility)
        assertEquals(0L, dao.count().blockingGet())
    }

    @Test
    fun historyKeepsTheTwentyNewestAndShowsTheTenNewestDistinctWords() {
        (1..27).forEach { save("k$it", it.toLong()) }
        save("k20", 100)
        open()
        // Opening the screen trims the table to 20 rows.
        Fresh.await { dao.count().blockingGet() == 20L }
        Fresh.await { tags().size == 10 }
        // Traced: k20 at 100 comes first, then k27 down to k21. The older k20 at 20 is skipped as
        // a duplicate, and k19 and k18 make up the ten.
        assertEquals(listOf("k20", "k27", "k26", "k25", "k24", "k23", "k22", "k21", "k19", "k18"), tags())
    }

    @Test
    fun resultsPageToTheEndAndRowsOpenTheVideoScreen() {
        open()
        search("回声")
        awaitRows(21, LoadMoreStatus.Complete)
        // The first page holds 21 rows with more to come; the footer at its end loads the 4 left
        // and ends the paging.
        assertEquals((9101..9121).toList(), ids())
        scrollToEnd()
        awaitRows(25, LoadMoreStatus.End)
        assertEquals((9101..9125).toList(), ids())

        resultList().scrollToPosition(0)
        idle()
        val row = resultList().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("年份: 2020", row.findViewById<TextView>(R.id.video_year_tv).text.toString())
        val recycled = resultList().getChildViewHolder(row) as BaseViewHolder // bound again to 回声25, which has no year
        // The year text carries a prefix, so rebinding to index 24 (回声25, with an empty year) must
        // blank it rather than keep 2020.
        adapter().bindViewHolder(recycled, 24)
        assertEquals("", row.findViewById<TextView>(R.id.video_year_tv).text.toString())
        // Bound back to index 0 so the click below opens 9101.
        adapter().bindViewHolder(recycled, 0)
        row.performClick()
        shadowOf(app).nextStartedActivity.let {
            assertEquals(VideoPlayActivity::class.java.name, it.component!!.className)
            assertEquals(9101, it.getIntExtra("video_id_key", 0))
            assertFalse(it.getBooleanExtra("toDownload", true))
        }
        row.findViewById<View>(R.id.start_download_tv).performClick()
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("toDownload", false))
    }

    /** The end of the list is judged on the page the server sent, not on the rows left after the blacklist. */
    @Test
    fun blacklistedVideosAreLeftOutWithoutEndingThePaging() {
        // Ids joined by &. 9102 and 9110 fall on the first page and 9124 on the second.
        AppPrefs.getInstance().blackMovie = "9102&9110&9124"
        open()
        search("回声")
        // Traced: 21 sent minus 2 gives 19 rows, still Complete because the server's page was
        // full. The second page's 4 minus 9124 adds 3, for 22 in all.
        awaitRows(19, LoadMoreStatus.Complete)
        scrollToEnd()
        awaitRows(22, LoadMoreStatus.End)
        assertEquals((9101..9125).filter { it !in listOf(9102, 9110, 9124) }, ids())
    }

    @Test
    fun offlineToastsAndAFailedLoadMoreRetriesTheSamePage() {
        // Offline before the screen opens: a search only toasts the no-network message.
        online(false)
        open()
        search("回声")
        assertEquals(str(R.string.no_net_error), ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()

        online(true)
        search("回声")
        awaitRows(21, LoadMoreStatus.Complete)
        // Going offline after the first page makes the next page fail, keeping 21 rows with status
        // Fail.
        online(false)
        scrollToEnd()
        awaitRows(21, LoadMoreStatus.Fail)
        assertEquals(str(R.string.no_net_error), ShadowToast.getTextOfLatestToast())

        online(true)
        // Online again but with a time error, a retry fails again and shows the dialog instead.
        server.setClockOffsetSeconds(3 * 24 * 3600)
        adapter().loadMoreModule.loadMoreToLoading()
        awaitRows(21, LoadMoreStatus.Fail)
        Fresh.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        server.setClockOffsetSeconds(0)
        // With the clock right, the retry reaches 25 rows with no gap or repeat, so the failed
        // page was asked for again rather than skipped.
        adapter().loadMoreModule.loadMoreToLoading()
        awaitRows(25, LoadMoreStatus.End)
        assertEquals((9101..9125).toList(), ids())
    }

    @Test
    fun aFailedFirstPageToasts() {
        // A failing first page gives the error_net toast and leaves the list empty.
        server.setClockOffsetSeconds(3 * 24 * 3600)
        open()
        search("回声")
        Fresh.await { ShadowToast.getTextOfLatestToast() == str(R.string.error_net) }
        assertTrue(adapter().data.isEmpty())
    }
}
