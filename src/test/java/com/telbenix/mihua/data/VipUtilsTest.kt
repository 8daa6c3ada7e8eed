/*
 * Tests VipUtils against AppPrefs. limitSid lists the categories that have a free-episode limit
 * and limitDid those with a download limit. vipTime is an expiry in epoch seconds that lifts both
 * limits once an email and password are set. Fresh.singletons() gives every test empty preferences
 * and databases.
 */
package com.telbenix.mihua.data

import com.telbenix.mihua.bean.PlayBean
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.VipUtils
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** VipUtils: the free episode limit and the download gate, both lifted by an active VIP time. */
@RunWith(RobolectricTestRunner::class)
class VipUtilsTest {
    private val prefs get() = AppPrefs.instance
    /**
     * Epoch seconds, the same unit vipTime is stored in.
     */
    private val now get() = System.currentTimeMillis() / 1000

    @Before
    fun setUp() = Fresh.singletons()

    private fun video(cid: Int) = VideoEntity().apply { vod_cid = cid }
    private fun episodes(n: Int) = ArrayList((1..n).map { PlayBean() })
    private fun bean(cid: Int) = PlayBean().apply { vod_cid = cid }

    private fun signIn(vipUntil: Long) {
        prefs.email = "a@b.com"
        prefs.password = "pw"
        prefs.vipTime = vipUntil
    }

    @Test
    fun freeUsersHitTheEpisodeLimitOnlyInListedCategories() {
        prefs.limitSid = "5&7"
        // In limited category 5 with 8 episodes, index 5 is allowed and index 6 is over the limit,
        // while category 9 is not listed and is never over. getPlayIndex grows with the list: 2
        // episodes give 0, 15 give 10 and 30 give 15.
        assertFalse(VipUtils.isOverLimit(video(5), episodes(8), 5))
        assertTrue(VipUtils.isOverLimit(video(5), episodes(8), 6))
        assertFalse(VipUtils.isOverLimit(video(9), episodes(8), 7))
        assertEquals(0, VipUtils.getPlayIndex(video(7), episodes(2)))
        assertEquals(10, VipUtils.getPlayIndex(video(7), episodes(15)))
        assertEquals(15, VipUtils.getPlayIndex(video(7), episodes(30)))
    }

    @Test
    fun aLeadingMinusOneLimitsFromTheFirstEpisode() {
        // With -1 leading the list, index 0 is already over the limit.
        prefs.limitSid = "-1&5"
        assertTrue(VipUtils.isOverLimit(video(5), episodes(8), 0))
    }

    @Test
    fun onlyAnUnexpiredVipTimeLiftsTheLimit() {
        prefs.limitSid = "5"
        // A vipTime one hour ahead lifts the limit, and one second past it brings the limit back.
        signIn(now + 3600)
        assertFalse(VipUtils.isOverLimit(video(5), episodes(8), 7))
        prefs.vipTime = now - 1
        assertTrue(VipUtils.isOverLimit(video(5), episodes(8), 7))
    }

    @Test
    fun downloadGate() {
        // With nothing set, the check is false. "5&x" still matches category 5, so the non-numeric
        // entry does no harm. Once any download row exists, category 6 also returns true. An
        // active VIP time turns the check false even for category 5.
        assertFalse(VipUtils.isBeanDownloaded(bean(6)))
        prefs.limitDid = "5&x"
        assertTrue(VipUtils.isBeanDownloaded(bean(5)))
        assertFalse(VipUtils.isBeanDownloaded(bean(6)))
        DownloadDb.instance.downloadDao.insert(DownloadEntity().apply { downloadUrl = "http://h/e1.mp4" })
        assertTrue(VipUtils.isBeanDownloaded(bean(6)))
        signIn(now + 3600)
        assertFalse(VipUtils.isBeanDownloaded(bean(5)))
    }
}
