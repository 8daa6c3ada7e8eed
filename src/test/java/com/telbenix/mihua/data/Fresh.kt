package com.telbenix.mihua.data

import android.os.Looper
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.util.AppPrefs
import com.vallelor.library.db.DownloadDb
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric keeps a sandbox's static fields from test to test while each test gets a new
 * Application: the app's process-wide singletons are dropped so that each test starts on its own
 * preferences and databases.
 */
object Fresh {
    fun singletons() {
        (field(KAppDBNew::class.java, "INSTANCE") as KAppDBNew?)?.close()
        (field(DownloadDb::class.java, "database") as DownloadDb?)?.close()
        listOf(KAppDBNew::class.java to "INSTANCE", DownloadDb::class.java to "database",
            AppPrefs::class.java to "prefsInstance").forEach { (c, name) ->
            c.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun field(c: Class<*>, name: String): Any? =
        c.getDeclaredField(name).apply { isAccessible = true }.get(null)

    /** Runs the main looper until done() holds, for results that come back from other threads. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
