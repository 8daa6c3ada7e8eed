/*
 * Runs the history and favourites screens on AccountScreens' fresh install. Two entries are
 * inserted straight into the app database and the screen is opened by its route. One shared
 * routine then checks the list, checks that a tap opens VideoPlayActivity, and checks edit mode's
 * selecting and deleting against both the screen and the dao. A last test binds the history
 * adapter directly to check that a reused row drops an earlier date.
 */
package com.telbenix.mihua.history

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.common.CommonTitle
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.login.AccountScreens
import com.telbenix.mihua.util.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** History and favourites: the list, a tap that plays, and edit mode's selection and deletion. */
@RunWith(RobolectricTestRunner::class)
class HistoryLoveTest : AccountScreens() {
    private val db get() = KAppDBNew.getInstance()
    /**
     * Epoch seconds; history stores it times 1000 as milliseconds, while favourites store it as an
     * Int of seconds.
     */
    private val day = 1_700_000_000L

    /**
     * Waits for the adapter, idles so rows are laid out, and returns each position's item view;
     * the !! fails if a row has no holder.
     */
    private fun Activity.rows(list: Int): List<View> {
        val rv = findViewById<RecyclerView>(list)
        Fresh.await { rv.adapter != null }
        idle()
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * The edit button is the right-hand text view inside the screen's title bar.
     */
    private fun Activity.edit(title: Int) = findViewById<CommonTitle>(title).findViewById<TextView>(R.id.right_tv)
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the screen, checks the list and its tap, then selects in edit mode and deletes; returns the ids left. */
    private fun editAndDelete(route: String, list: Int, title: Int, all: Int, delete: Int, bar: Int, empty: Int, left: () -> List<*>) {
        val screen = route(route)
        // Names are compared sorted because the rows' order is not asserted; both rows share one
        // date, so row 0 shows it whichever row it is.
        assertEquals(listOf("长街人家", "青石巷"), screen.rows(list).map { it.text(R.id.video_name_tv) }.sorted())
        assertEquals(DeviceUtils.formatDate(day * 1000), screen.rows(list)[0].text(R.id.watch_time_tv))
        screen.rows(list)[0].performClick()
        // A row tap starts VideoPlayActivity.
        next().let { assertEquals(VideoPlayActivity::class.java.name, it.component!!.className) }

        screen.edit(title).performClick()
        // Edit mode changes the edit button's label and shows the bottom bar.
        assertEquals(listOf("完成", "true"), listOf(screen.edit(title).text.toString(), screen.shown(bar).toString()))
        screen.rows(list)[0].performClick()
        assertEquals(listOf("删除(1)", "全选"), listOf(screen.text(delete), screen.text(all)))
        screen.rows(list)[1].performClick()
        // With both rows selected the select-all label changes, and tapping it clears the
        // selection, so the delete label loses its count.
        assertEquals("取消全选", screen.text(all))
        screen.tap(all)
        assertEquals("删除", screen.text(delete))
        screen.rows(list)[1].performClick()
        // Only row 1 is selected before deleting, so row 0's name is the one expected to remain,
        // and left() must return one row.
        val kept = screen.rows(list)[0].text(R.id.video_name_tv)
        screen.tap(delete)
        assertEquals(listOf(kept), screen.rows(list).map { it.text(R.id.video_name_tv) })
        assertEquals(1, left().size)

        // Select-all now takes the single remaining row; deleting it empties the dao, shows the
        // empty view, hides the bar and restores the edit label.
        screen.tap(all)
        assertEquals("删除(1)", screen.text(delete))
        screen.tap(delete)
        assertEquals(listOf(0, true, false, "编辑"), listOf(left().size, screen.shown(empty), screen.shown(bar), screen.edit(title).text))
    }

    @Test
    fun historyListsPlaysAndDeletesTheSelectedRows() {
        db.historyDao.insert(KHistoryEntity().apply { vod_id = 1016; vod_name = "长街人家"; watchTime = day * 1000; progress = 61_000 })
        db.historyDao.insert(KHistoryEntity().apply { vod_id = 1017; vod_name = "青石巷"; watchTime = day * 1000 })
        editAndDelete("/activity/history", R.id.history_rv, R.id.common_title_history, R.id.all_tv_history,
            R.id.delete_tv_history, R.id.edit_ll_history, R.id.empty_ll_history) { db.historyDao.getAll() }
    }

    @Test
    fun favouritesListPlaysAndDeletesTheSelectedRows() {
        db.loveDao.insert(KLoveEntity().apply { vod_id = 1016; vod_name = "长街人家"; addTime = day.toInt() })
        db.loveDao.insert(KLoveEntity().apply { vod_id = 1017; vod_name = "青石巷"; addTime = day.toInt() })
        editAndDelete("/activity/love", R.id.love_rv, R.id.common_title_love, R.id.all_tv_love,
            R.id.delete_tv_love, R.id.edit_ll_love, R.id.empty_ll_love) { db.loveDao.getAll() }
    }

    /** A row bound again for an entry without a date shows none, not the date of the entry before. */
    @Test
    fun aRecycledRowShowsOnlyItsOwnDate() {
        val dated = KHistoryEntity().apply { vod_id = 1; watchTime = day * 1000 }
        val adapter = HistoryAdapter(listOf(dated, KHistoryEntity().apply { vod_id = 2 }))
        // One holder is bound twice in turn, as RecyclerView reuses a row: first to the dated
        // entry, then to the undated one.
        val holder = adapter.createViewHolder(android.widget.FrameLayout(app), 0)
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals("", holder.itemView.text(R.id.watch_time_tv))
    }
}
