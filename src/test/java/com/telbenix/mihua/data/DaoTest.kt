/*
 * Runs DAO queries of KAppDBNew and DownloadDb on databases reset before each test. Each test
 * inserts a few entities and checks the order, filters and counts of what comes back. Property and
 * getter forms of the same DAO, such as historyDao and getHistoryDao(), are mixed, and each reads
 * the rows the other wrote.
 */
package com.telbenix.mihua.data

import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.bean.KSearchKeywords
import com.telbenix.mihua.db.KAppDBNew
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAO queries, fed the way the app's writers fill the entities. */
@RunWith(RobolectricTestRunner::class)
class DaoTest {
    private val db get() = KAppDBNew.getInstance()

    @Before
    fun setUp() = Fresh.singletons()

    @Test
    fun historyComesNewestWatchedFirst() {
        // Video 1 watched at 300 with length 9, video 2 at 100 with length 0, video 3 at 200 with
        // length 9.
        listOf(Triple(1, 300L, 9L), Triple(2, 100L, 0L), Triple(3, 200L, 9L)).forEach { (id, time, length) ->
            db.historyDao.insert(KHistoryEntity().apply { vod_id = id; watchTime = time; duration = length })
        }
        // Newest watch first: 1 at 300, 3 at 200, 2 at 100.
        assertEquals(listOf(1, 3, 2), db.historyDao.getAllRecent().map { it.vod_id })
        // getAll returns the reverse, oldest watch first.
        assertEquals(listOf(2, 3, 1), db.getHistoryDao().getAll().map { it.vod_id })
        // Video 2 is the only one with zero duration and is left out; a set is compared, so this
        // query's order is not checked.
        assertEquals(setOf(1, 3), db.historyDao.getAllPlayable().map { it.vod_id }.toSet())
    }

    @Test
    fun favouritesSortByTheirAddTimeAndDeleteByVideo() {
        listOf(1 to 20, 2 to 10).forEach { (id, time) ->
            db.loveDao.insert(KLoveEntity().apply { vod_id = id; addTime = time })
        }
        // Add time 20 comes before 10, so the larger add time is listed first.
        assertEquals(listOf(1, 2), db.loveDao.getAllRecent().map { it.vod_id })
        // The entity passed in carries only vod_id, yet row 1 is removed, so deletion matches by
        // video id.
        db.getLoveDao().delete(KLoveEntity().apply { vod_id = 1 })
        assertEquals(listOf(2), db.getLoveDao().queryAll().map { it.vod_id })
    }

    @Test
    fun recentKeywordsAreDistinctAndTrimmedOldestFirst() {
        // "a" is stored twice, at times 5 and 9.
        listOf("a" to 5L, "b" to 7L, "a" to 9L, "c" to 1L).forEach { (word, time) ->
            db.searchKeywordsDao().insert(KSearchKeywords().apply { keywords = word; timestamp = time })
        }
        // Each word appears once, ordered by its latest time: a at 9, b at 7, c at 1; the limit of
        // 2 keeps a and b.
        assertEquals(listOf("a", "b", "c"), db.searchKeywordsDao.getRecent(10).blockingFirst())
        assertEquals(listOf("a", "b"), db.searchKeywordsDao.getRecent(2).blockingFirst())
        // The count covers rows, not distinct words, so the duplicate "a" makes 4.
        assertEquals(4L, db.searchKeywordsDao.countAll().blockingGet())
        db.searchKeywordsDao.deleteOldest(2)
        assertEquals(2L, db.searchKeywordsDao.countAll().blockingGet())
        // deleteOldest(2) removed the two rows with the smallest times, c at 1 and a at 5, so a at
        // 9 and b remain.
        assertEquals(listOf("a", "b"), db.searchKeywordsDao.getRecent(10).blockingFirst())
        db.searchKeywordsDao.clearAll()
        assertEquals(0L, db.searchKeywordsDao.countAll().blockingGet())
    }

    @Test
    fun downloadsAreFoundByUrlStateAndSource() {
        val dao = DownloadDb.getInstance().downloadDao
        listOf(Triple("u2", 7, 4), Triple("u1", 7, 4), Triple("u3", 8, 1)).forEach { (url, video, state) ->
            dao.insert(DownloadEntity().apply {
                // The episode index is the URL's last digit, e.g. "u2" gives 2.
                downloadUrl = url; videoId = video; this.state = state; episodeIndex = url.last() - '0'
                sourceWebUrl = if (video == 7) "s1" else "s2"
            })
        }
        // Rows are looked up by download URL; an unknown URL gives null.
        assertNull(dao.findById("none"))
        assertEquals(4, dao.findById("u2")!!.state)
        // The result is u1, u2, u3 although u2 was inserted first.
        assertEquals(listOf("u1", "u2", "u3"), dao.getAllOrdered().map { it.downloadUrl })
        // Only u3 has state 1 or 2; the others have state 4.
        assertEquals(listOf("u3"), dao.findByStates(1, 2).map { it.downloadUrl })
        assertEquals(listOf("u1", "u2"), DownloadDb.instance.downloadDao().queryBySource("s1", 7).map { it.downloadUrl })
        // The source must match and so must the video; s1 belongs only to video 7, so video 8
        // finds nothing.
        assertEquals(0, dao.queryBySource("s1", 8).size)
    }
}
