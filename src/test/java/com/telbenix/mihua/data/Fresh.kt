/*
 * Helpers the Robolectric tests share so that each test starts on clean state and can wait for
 * asynchronous results. singletons() closes the two Room databases, then clears their static
 * fields and the preferences holder through reflection, so the next access builds new ones over
 * the current Application. router() does the same for ARouter's init flag. videoApi() starts the
 * local video API server, and await() pumps the main looper until a condition holds, which lets
 * callbacks posted from background threads run.
 */
package com.telbenix.mihua.data

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.util.AppPrefs
import com.vallelor.library.db.DownloadDb
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.videoapi.VideoApiServer
import com.google.gson.JsonParser
import java.net.URI
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Robolectric keeps a sandbox's static fields from test to test while each test gets a new
 * Application: the app's process-wide singletons are dropped so that each test starts on its own
 * preferences and databases.
 */
object Fresh {
    /**
     * Each database is read and closed before its field is cleared, so no open connection carries
     * into the next test. The null-safe call skips a database that was never created.
     */
    fun singletons() {
        (field(KAppDBNew::class.java, "INSTANCE") as KAppDBNew?)?.close()
        (field(DownloadDb::class.java, "database") as DownloadDb?)?.close()
        // If one of these names no longer matches a declared field, getDeclaredField throws
        // NoSuchFieldException and every test that calls this fails.
        listOf(KAppDBNew::class.java to "INSTANCE", DownloadDb::class.java to "database",
            AppPrefs::class.java to "prefsInstance").forEach { (c, name) ->
            c.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** ARouter set up again on this test's Application: it would otherwise init once per process. */
    fun router() {
        // Clearing hasInit lets the init below take effect again, this time for this test's
        // Application.
        ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    /** The video API stand-in on its setting's port, serving the catalogue plus these videos (JSON objects). */
    fun videoApi(vararg videos: String): VideoApiServer {
        var file = Paths.get(System.getProperty("stubs.dir"), "video-catalogue.json")
        // With no extra videos the catalogue file is served as it is. Otherwise each JSON object
        // is appended to the catalogue's videos array and the result goes to a new temp file, so
        // the shared file is never changed.
        if (videos.isNotEmpty()) {
            val root = JsonParser.parseString(Files.readString(file)).asJsonObject
            videos.forEach { root.getAsJsonArray("videos").add(JsonParser.parseString(it)) }
            file = Files.createTempFile("catalogue", ".json")
            Files.writeString(file, root.toString())
        }
        // The port comes from the mihua.api.url property, so requests to the app's configured base
        // URL reach this server.
        return VideoApiServer.start(URI(System.getProperty("mihua.api.url")).port, file)
    }

    private fun field(c: Class<*>, name: String): Any? =
        c.getDeclaredField(name).apply { isAccessible = true }.get(null)

    /** Runs the main looper until done() holds, for results that come back from other threads. */
    fun await(done: () -> Boolean) {
        // The wait fails with IllegalStateException "timed out" after 30,000 ms. Each pass runs
        // the tasks already posted to the main looper, then sleeps 10 ms to give background
        // threads time to post more.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
