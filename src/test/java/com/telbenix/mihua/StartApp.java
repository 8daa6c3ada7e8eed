/*
 * Runs the app by hand. It first starts the two local HTTP servers, on the ports named in the
 * mihua.leancloud.url and mihua.api.url system properties and seeded from files in stubs.dir. It
 * then builds the launcher activity and walks through the activities it starts, up to three
 * screens. After each screen is set up, the main looper gets about two seconds of work before show
 * prints the screen's texts and draws its window to a PNG. The servers are stopped in finally,
 * even when a step throws.
 */
package com.telbenix.mihua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import com.telbenix.mihua.util.AppPrefs;

import stubs.leancloud.LeanCloudServer;
import stubs.videoapi.VideoApiServer;

/**
 * The start command (see README): runs the app in Robolectric with the stand-in servers on this
 * machine, launches the manifest's launcher activity, follows the activities it starts, prints the
 * texts on screen and saves a screenshot of each under target/screenshots. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String stubs = System.getProperty("stubs.dir");
        LeanCloudServer leanCloud = LeanCloudServer.start(java.net.URI.create(System.getProperty("mihua.leancloud.url")).getPort(), Paths.get(stubs, "leancloud-seed.json"));
        VideoApiServer videoApi = VideoApiServer.start(java.net.URI.create(System.getProperty("mihua.api.url")).getPort(), Paths.get(stubs, "video-catalogue.json"));
        try {
            // -Dstart.email/-Dstart.password: start as a user whose login is stored, as after an earlier login.
            if (System.getProperty("start.email") != null) {
                // The login is stored before the first activity is built, so the launcher screen
                // already finds it when it starts.
                AppPrefs.Companion.getInstance().setEmail(System.getProperty("start.email"));
                AppPrefs.Companion.getInstance().setPassword(System.getProperty("start.password"));
            }
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Intent next = launch;
            // The walk ends after the third screen or as soon as a screen starts nothing.
            for (int step = 1; next != null && step <= 3; step++) {
                // The class is loaded from the intent's component name; for later steps, intents
                // without a component are turned into null at the end of the loop, so they never
                // reach this call.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // Twenty rounds of idling with 100 ms sleeps give background threads about two
                // seconds to post results to the main thread before the screen is captured.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(100);
                }
                show(step, activity);
                next = shadowOf(activity).getNextStartedActivity();
                // Activities started from the application context are recorded on the
                // application's shadow, not the activity's, so both are checked.
                if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An implicit intent names no class to build, so the walk stops here instead of
                // failing in Class.forName.
                if (next != null && next.getComponent() == null) next = null;
            }
        } finally {
            videoApi.stop();
            leanCloud.stop();
        }
    }

    private static void show(int step, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + step + ": " + activity.getClass().getName());
        printTexts(root);
        // A window not yet laid out reports zero size; 1080 by 1920 is used then, so createBitmap
        // always gets positive dimensions.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Under the class's NATIVE graphics mode, draw paints real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // The file name joins the step number and the activity's simple name, e.g.
        // screen1-MainActivity.png, so screens of the same class from different steps do not
        // overwrite each other.
        File file = new File(dir, "screen" + step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Depth-first in child order; a view that is not VISIBLE is skipped together with its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so the output shows only TextViews that display something.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
