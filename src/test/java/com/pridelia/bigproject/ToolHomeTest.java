/*
 * Drives the tool's home screen, both splash screens and the how-to dialog through Robolectric,
 * using the fresh prefs, local LeanCloudServer and activity teardown that ToolTest provides. Tests
 * that depend on the config fetch first rewrite the server's Update row with updateRow. They then
 * use waitFor to pump the main looper until the fetched values reach CleanPrefs. Timing checks
 * swap RxJava's computation scheduler for a TestScheduler and restore it in a finally block.
 */
package com.pridelia.bigproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mu.lan.R;
import com.pridelia.bigproject.main.MainActivity11;
import com.pridelia.bigproject.util.CleanPrefs;
import com.telbenix.mihua.SplashActivity;
import com.telbenix.mihua.login.LoginSuccessEvent;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 1, 6 and 7: the tool's home, its how-to video and its own splash; the app's splash routes here. */
@RunWith(RobolectricTestRunner.class)
public class ToolHomeTest extends ToolTest {

    @Test
    public void splashRoutesALoggedOutUserToTheToolHome() throws Exception {
        // ARouter.init runs once per class loader, and Robolectric keeps its class loader across tests
        // while each test has a new Application: bind ARouter to this one, as App.onCreate does.
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        // hasInit is static, so it is written with a null target; false makes the next
        // ARouter.init run as it does on a first start.
        hasInit.setBoolean(null, false);
        ARouter.init(app());

        open(SplashActivity.class);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity11.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tilesOpenStartHowToSettingsAndAccount() {
        MainActivity11 home = open(MainActivity11.class);
        home.findViewById(R.id.start_use_rl).performClick();
        assertEquals(StartUseActivity1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.settings_rl).performClick();
        assertEquals(SettingActivity1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.about_me_rl).performClick();
        assertEquals(MeActivity1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.browser_rl).performClick();
        // The browser tile starts no activity but shows a dialog fragment, and that transaction
        // commits only when the main looper runs.
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tag_fragment_report") instanceof HowToUseFragment);
    }

    @Test
    public void homeStoresTheStandInsPayConfigAndClosesOnLogin() throws Exception {
        updateRow("Update", "{\"show_pay\":0}");
        MainActivity11 home = open(MainActivity11.class);
        // The awaited price arrives with the fetched config, so once it is stored the fetch has
        // been answered and show_pay can be read.
        waitFor(() -> "120&25".equals(CleanPrefs.Companion.getInstance().getPayPrice()));
        assertEquals(0, CleanPrefs.Companion.getInstance().getShowPay());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        EventBus.getDefault().post(new LoginSuccessEvent());
        // isFinishing is read right after post with no looper idle, so the home must handle the
        // event within post itself.
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlyANewerVersionOfType1Or2OffersTheUpdate() throws Exception {
        // Worked through: app_code 1 gives no dialog while 2 does, so only a code above the
        // installed one counts. Among the newer rows, types 1 and 2 raise the dialog and types 0
        // and 3 do not.
        int[][] cases = {{1, 1, 0}, {2, 0, 0}, {2, 1, 1}, {2, 2, 1}, {2, 3, 0}}; // app_code, type, dialog
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            int mark = 10 + i; // tells this fetch's answer from the others
            // Without this reset, the dialog from the {2, 2, 1} round would still be the latest
            // one in the {2, 3, 0} round and would fail it.
            ShadowAlertDialog.reset();
            updateRow("Update", "{\"app_code\":" + c[0] + ",\"type\":" + c[1] + ",\"show_pay\":" + mark + "}");
            open(MainActivity11.class);
            // Each round's mark, 10 to 14, differs from the last, so a show_pay value left by the
            // previous open cannot end the wait early.
            waitFor(() -> CleanPrefs.Companion.getInstance().getShowPay() == mark);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[2] == 1, dialog != null);
            if (dialog != null) {
                assertEquals("新版本更新", shadowOf(dialog).getTitle().toString());
                // Type 2 is forced: no cancel button.
                assertEquals(c[1] == 1, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void howToVideoPlaysPausesAtItsPositionAndCloses() {
        MainActivity11 home = open(MainActivity11.class);
        home.findViewById(R.id.browser_rl).performClick();
        idle();
        HowToUseFragment howTo = (HowToUseFragment) dialog(home, "tag_fragment_report");
        VideoView video = howTo.requireView().findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        // The player gets a resource URI whose last segment is the numeric id of R.raw.kehuduan,
        // so the check compares ids rather than file names.
        assertTrue(player.getVideoURIString().endsWith("/" + R.raw.kehuduan));
        assertTrue(video.isPlaying());

        video.seekTo(1500);
        View play = howTo.requireView().findViewById(R.id.play_iv);
        play.performClick();
        assertFalse(video.isPlaying());
        video.seekTo(0); // reloading the video starts it from the beginning
        play.performClick();
        assertTrue(video.isPlaying());
        // Play restores 1500 although the position was set to 0, so the fragment seeks back to
        // where it paused instead of going on from the current position.
        assertEquals(1500, video.getCurrentPosition());

        howTo.requireView().findViewById(R.id.click_tv).performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag_fragment_report"));
    }

    @Test
    public void toolSplashOpensTheHomeAfterASecond() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            SplashActivity11 splash = open(SplashActivity11.class);
            // At 999 ms nothing may start; the next 1 ms makes 1000 and the home must open, which
            // pins the delay to one second.
            clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
            idle();
            assertNull(shadowOf(splash).getNextStartedActivity());
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
            idle();
            assertEquals(MainActivity11.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            // A null handler restores the real computation scheduler for later tests, because
            // RxJavaPlugins state is static.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}
