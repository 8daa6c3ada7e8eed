/*
 * Checks VideoFilter against three blacklists that AppPrefs stores as '&'-separated strings.
 * @Before sets the lists after Fresh.singletons(), so every test sees exactly these values.
 */
package com.telbenix.mihua.data

import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.VideoFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The blacklists: categories match vod_cid, videos vod_id, areas vod_area. */
@RunWith(RobolectricTestRunner::class)
class VideoFilterTest {
    @Before
    fun setUp() {
        Fresh.singletons()
        AppPrefs.instance.blackClass = "5&6"
        AppPrefs.instance.blackMovie = "1003"
        AppPrefs.instance.blackArea = "韩国&日本"
    }

    private fun video(id: Int, cid: Int, area: String = "大陆") =
        VideoEntity().apply { vod_id = id; vod_cid = cid; vod_area = area }

    @Test
    fun isBlockedChecksEachListAgainstItsOwnField() {
        // 1001 is blocked by category 5. Video 6 in category 9 passes, which shows that a
        // blacklisted category number is not compared with vod_id. 1003 is blocked by its id, and
        // 1004 by its area.
        assertTrue(VideoFilter.isBlocked(video(1001, 5)))
        assertFalse(VideoFilter.isBlocked(video(6, 9)))
        assertTrue(VideoFilter.isBlocked(video(1003, 9)))
        assertTrue(VideoFilter.isBlocked(video(1004, 9, "日本")))
    }

    @Test
    fun listFiltersLeaveOutBlacklistedEntries() {
        val videos = listOf(video(1001, 9), video(1003, 9), video(1005, 9, "韩国"))
        // filterVideos keeps 1003 and drops 1005 for its area, while filterVideoIds does the
        // reverse. So neither list filter applies all three blacklists, and 1001 passes both.
        assertEquals(listOf(1001, 1003), VideoFilter.filterVideos(videos).map { it.vod_id })
        assertEquals(listOf(1001, 1005), VideoFilter.filterVideoIds(videos).map { it.vod_id })
        val categories = arrayListOf(4, 5, 6, 7).map { JCategoryBean().apply { list_id = it } }
        // Categories 5 and 6 are removed and the remaining order is kept.
        assertEquals(listOf(4, 7), VideoFilter.filterCategories(ArrayList(categories)).map { it.list_id })
    }
}
