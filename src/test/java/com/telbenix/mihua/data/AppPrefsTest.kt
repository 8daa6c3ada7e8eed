/*
 * Checks AppPrefs against the SharedPreferences it writes, with singletons reset before each test.
 * The tests cover reading VIP time back and its marker check, how the source order string is
 * parsed, update scheduling, and the null returned for absent manifest metadata.
 */
package com.telbenix.mihua.data

import android.content.Context
import com.telbenix.mihua.App
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.StringCipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPrefsTest {
    private val prefs get() = AppPrefs.instance

    @Before
    fun setUp() = Fresh.singletons()

    @Test
    fun vipTimeReadsBackWhatWasStored() {
        prefs.setVipTime(1_900_000_000L)
        assertEquals(1_900_000_000L, prefs.vipTime)
        // Clearing the login data brings the VIP time back to 0.
        prefs.clearLoginData()
        assertEquals(0L, prefs.getVipTime())
    }

    @Test
    fun aStoredVipTimeWithoutItsMarkerReadsAsNone() {
        // Only the encrypted value is written, straight into the "baomihua" file, without whatever
        // else setVipTime stores, and the getter then returns 0 instead of the number.
        App.instance.getSharedPreferences("baomihua", Context.MODE_PRIVATE).edit()
            .putString("key_vip_time_new", StringCipher.encrypt("1900000000")).commit()
        assertEquals(0L, prefs.getVipTime())
    }

    @Test
    fun sourceOrderDropsTheSwitchFlagInFront() {
        // The default order, with no sort string stored.
        assertEquals(listOf(5, 2, 3, 4, 1, 6), prefs.videoSourceList)
        assertTrue(prefs.isFirstSourceEnabled)
        // The leading 0 is the switch flag: it is dropped from the list and turns
        // isFirstSourceEnabled off, leaving 3,1,2,4,5,6.
        prefs.setVideoSourceSort("0&3&1&2&4&5&6")
        assertEquals(listOf(3, 1, 2, 4, 5, 6), prefs.getVideoSourceList())
        assertFalse(prefs.isFirstSourceEnabled())
        // A string of only three entries is not taken, and the previous order stays.
        prefs.setVideoSourceSort("1&2&3")
        assertEquals(listOf(3, 1, 2, 4, 5, 6), prefs.videoSourceList)
    }

    @Test
    fun aLongUpdateIntervalPutsTheNextRequestInTheFuture() {
        // 30 * 24 * 3600 is 2,592,000; once the next request is scheduled that far ahead, none is
        // due.
        prefs.setUpdateInterval(30 * 24 * 3600)
        prefs.scheduleUpdateRequest()
        assertFalse(prefs.shouldRequestUpdate())
    }

    @Test
    fun missingMetaDataIsNull() {
        assertNull(DeviceUtils.getMetaData(App.instance, "NO_SUCH_KEY"))
    }
}
