/*
 * Gives each tool test a fresh start: before each test it rebinds the prefs singletons and starts
 * a LeanCloudServer from the seed file on the port named by mihua.leancloud.url. After each test
 * it takes down every activity opened through open(), stops the server and rebinds the prefs
 * again. rowId and updateRow need that server, so they work only between freshInstall and
 * closeAll. The other helpers pump the main looper, poll for async results and store a login in
 * AppPrefs.
 */
package com.pridelia.bigproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pridelia.bigproject.util.CleanPrefs;
import com.telbenix.mihua.App;
import com.telbenix.mihua.util.AppPrefs;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.LazyKt;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.leancloud.LeanCloudServer;

/** The tool's tests: each starts as a fresh install with a fresh LeanCloud stand-in, and closes its activities. */
abstract class ToolTest {
    static final String LEANCLOUD = System.getProperty("mihua.leancloud.url");
    LeanCloudServer server;
    /**
     * Controllers are kept in open order so closeAll can run each activity down; activities
     * started any other way are not closed here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * AppPrefs and CleanPrefs are singletons: under Robolectric, which keeps its class loader across
     * tests, they would keep the SharedPreferences of the test that first used them. Before and after
     * each test they are bound afresh to the next Application that uses them.
     */
    static void forgetPrefs() throws Exception {
        Field appPrefs = AppPrefs.class.getDeclaredField("prefsInstance");
        appPrefs.setAccessible(true);
        appPrefs.set(null, null);
        Field cleanPrefs = CleanPrefs.class.getDeclaredField("prefs$delegate");
        cleanPrefs.setAccessible(true);
        // Kotlin keeps a by-lazy property's Lazy in a field named prefs$delegate. The new Lazy is
        // unevaluated, so it calls App.Companion.getInstance() only on first use and reaches the
        // next test's Application. Mode 0 is MODE_PRIVATE.
        cleanPrefs.set(CleanPrefs.Companion.getInstance(), LazyKt.lazy(() -> App.Companion.getInstance().getSharedPreferences("baomihua", 0)));
    }

    @Before
    public void freshInstall() throws Exception {
        forgetPrefs();
        server = LeanCloudServer.start(java.net.URI.create(System.getProperty("mihua.leancloud.url")).getPort(), Paths.get(System.getProperty("stubs.dir"), "leancloud-seed.json"));
    }

    @After
    public void closeAll() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
        forgetPrefs();
    }

    <T extends Activity> T open(Class<T> type) {
        // setup() drives create, start and resume and makes the activity visible before it is
        // returned.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        opened.add(c);
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until cond holds (network answers arrive on it); fails after 5 s. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each round idles before sleeping, so answers posted from network threads get to run. 250
        // rounds of 20 ms sleep give the 5 s limit, not counting the time spent idling.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so one that came true during the last
        // sleep still passes; the final idle flushes work the answer queued.
        if (!cond.getAsBoolean()) throw new AssertionError("timed out");
        idle();
    }

    /** Stores an account as LoginActivity does after a login. */
    static void loginAs(String email, String loginId, long vipTime) {
        AppPrefs prefs = AppPrefs.Companion.getInstance();
        prefs.setEmail(email);
        prefs.setPassword("12345678");
        prefs.setLoginId(loginId);
        prefs.setVipTime(vipTime);
    }

    String rowId(String className) {
        // Takes the first row of the class; a class with no rows makes get(0) throw.
        return (String) server.rows(className).get(0).get("objectId");
    }

    /** Changes a row on the stand-in, as the LeanCloud console would. */
    void updateRow(String className, String json) throws Exception {
        URL url = new URL(LEANCLOUD + "/1.1/classes/" + className + "/" + rowId(className));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request, and any status other than 200 fails the
        // calling test.
        if (http.getResponseCode() != 200) throw new AssertionError("update failed: " + http.getResponseCode());
    }
}
