/*
 * Base class for the account screen tests. It starts the video API server once per class. Before
 * each test it resets the app's singletons, starts a new LeanCloudServer seeded from a JSON file,
 * and resets the router; after each test it destroys opened activities and stops that server.
 * Subclasses open screens by class or by route, read toasts and the dialog being shown, type and
 * tap by view id, and use Fresh.await to poll for results that arrive from the servers.
 */
package com.telbenix.mihua.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.telbenix.mihua.R
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.util.AppPrefs
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.leancloud.LeanCloudServer
import stubs.videoapi.VideoApiServer
import java.net.URI
import java.nio.file.Paths

/** The account screens' tests: a fresh install, a fresh LeanCloud stand-in each, the video API stand-in. */
abstract class AccountScreens {
    companion object {
        lateinit var api: VideoApiServer

        @BeforeClass
        @JvmStatic
        fun startApi() {
            api = Fresh.videoApi()
        }

        @AfterClass
        @JvmStatic
        fun stopApi() = api.stop()
    }

    lateinit var cloud: LeanCloudServer
    private val opened = ArrayList<ActivityController<*>>()
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = AppPrefs.getInstance()

    @Before
    fun freshInstall() {
        Fresh.singletons()
        // The port is read from the URL in the mihua.leancloud.url property, and the seed from
        // leancloud-seed.json under the stubs.dir directory.
        cloud = LeanCloudServer.start(URI(System.getProperty("mihua.leancloud.url")).port,
            Paths.get(System.getProperty("stubs.dir"), "leancloud-seed.json"))
        Fresh.router()
    }

    @After
    fun closeAll() {
        // Destroys only activities still alive, then stops this test's LeanCloud server.
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        cloud.stop()
    }

    /**
     * setup() runs create, start and resume; the controller is kept for closeAll.
     */
    fun <T : Activity> open(c: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(c, intent).setup().also { opened.add(it) }.get()

    /** The intent a route starts, opened as the app would. */
    fun route(path: String): Activity {
        ARouter.getInstance().build(path).navigation()
        // Only the target class is taken from the routed intent; the activity is built with no
        // intent of its own.
        return open(Class.forName(next().component!!.className).asSubclass(Activity::class.java), null)
    }

    fun next(): Intent = shadowOf(app).nextStartedActivity
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * Null when no alert dialog was shown or the latest one is closed, in which case message() and
     * press() throw.
     */
    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    fun message() = shadowOf(dialog()!!).message.toString()
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    fun Activity.tap(id: Int) = findViewById<android.view.View>(id).performClick().also { idle() }
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Opens the register screen by its route, fills in nickname, email and password, then taps
     * register and idles.
     */
    fun register(email: String, pwd: String = "secret123", nick: String = "") =
        (route("/activity/register") as RegisterActivity).apply {
            type(R.id.nick_et, nick); type(R.id.email_et, email); type(R.id.pwd_et, pwd)
            tap(R.id.register_bt)
        }
    fun press(which: Int) = dialog()!!.getButton(which).performClick().also { idle() }

    /** Waits for a toast or dialog that the stand-ins' answers bring. */
    fun awaitToast(text: String) = Fresh.await { toast() == text }
    fun awaitDialog() = Fresh.await { dialog() != null }
}
