/*
 * Exercises BaseNetViewModel's network calls against a local VideoApiServer, which is started once
 * per class from the catalogue file. Every call reports through a success callback and an error
 * callback. The tests store the result in locals, let Fresh.await pump the main looper until it
 * arrives, then assert on it and on what was written to KAppDBNew. Setting the server's clock
 * offset drives the error path for a wrong device time.
 */
package com.telbenix.mihua.data

import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.net.BaseNetViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.videoapi.VideoApiServer

/** BaseNetViewModel against the video API stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoApiTest {
    companion object {
        /**
         * One server is shared by every test in the class, so a test that changes its clock must
         * reset it.
         */
        private lateinit var server: VideoApiServer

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
     * JUnit makes a new test instance per test, so each test gets its own view model.
     */
    private val model = BaseNetViewModel()

    @Before
    fun setUp() = Fresh.singletons()

    @Test
    fun searchPagesThroughTheResults() {
        var first: List<VideoEntity>? = null
        var second: List<VideoEntity>? = null
        // Both pages are requested before the wait, so they run together. Page 1 must hold only
        // names containing the keyword, and page 2 must be empty, so every match in the catalogue
        // fits on one page.
        model.searchNet("的", 1, { first = it }, { fail(it) })
        model.searchNet("的", 2, { second = it }, { fail(it) })
        Fresh.await { first != null && second != null }
        assertTrue(first!!.isNotEmpty() && first!!.all { it.vod_name!!.contains("的") })
        assertTrue(second!!.isEmpty())
    }

    @Test
    fun detailIsCachedInTheDatabase() {
        var detail: VideoEntity? = null
        model.fetchDetailById(1001, { detail = it[0] }, { fail(it) })
        // The wait covers the stored row as well as the callback, so the reads below don't race
        // the database write.
        Fresh.await { detail != null && KAppDBNew.getInstance().videoDao.getById(1001) != null }
        val saved = KAppDBNew.getInstance().videoDao.getById(1001)!!
        assertEquals(detail!!.url1, saved.url1)
        assertTrue(saved.url1!!.contains("/media/") && saved.updateTime > 0)

        var failed = false
        // An id the catalogue lacks must reach the error callback; the success callback fails the
        // test.
        model.fetchDetailById(999_999, { fail() }, { failed = true })
        Fresh.await { failed }
    }

    @Test
    fun homeListIsServedFromTheCategoryCacheAfterAFetch() {
        var missing = false
        // Before any fetch, category 2 has nothing cached, so the read from the database takes the
        // error callback.
        model.fetchHomeListFromDB(2, { fail() }, { missing = true })
        Fresh.await { missing }
        var fetched: List<VideoEntity>? = null
        model.fetchListWithDetail(2, { fetched = it }, { fail(it) })
        Fresh.await { fetched != null }
        var cached: List<VideoEntity>? = null
        // After fetchListWithDetail fills the cache, the same read must return the fetched ids in
        // the same order, with their playlists.
        model.fetchHomeListFromDB(2, { cached = it }, { fail() })
        Fresh.await { cached != null }
        assertEquals(fetched!!.map { it.vod_id }, cached!!.map { it.vod_id })
        assertEquals(fetched!![0].url1, cached!![0].url1)
    }

    @Test
    fun aWrongDeviceClockComesBackAsTimeError() {
        // Minus three days is -259,200 seconds. The finally block sets the offset back to zero
        // because later tests share this server.
        server.setClockOffsetSeconds(-3 * 24 * 3600)
        try {
            var error: String? = null
            model.searchNet("的", 1, { fail() }, { error = it })
            Fresh.await { error != null }
            assertEquals("timeError", error)
        } finally {
            server.setClockOffsetSeconds(0)
        }
    }
}
