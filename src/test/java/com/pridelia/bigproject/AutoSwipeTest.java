package com.pridelia.bigproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.mu.lan.R;
import com.pridelia.bigproject.util.CleanPrefs;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: start and stop, the swiping service, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class AutoSwipeTest extends ToolTest {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static HongBaoService connectService() {
        HongBaoService service = Robolectric.setupService(HongBaoService.class);
        service.onServiceConnected(); // what the system does once the user turns it on
        return service;
    }

    private static int swipes(HongBaoService service) {
        return shadowOf(service).getGesturesDispatched().size();
    }

    @Test
    public void startAsksForTheOverlayThenOpensTheAccessibilitySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        StartUseActivity1 start = open(StartUseActivity1.class);
        start.findViewById(R.id.start_tv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("当前无权限，请授权", ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(start).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        idleFor(600);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
    }

    @Test
    public void theServiceSwipesRightEveryIntervalUntilStopped() {
        HongBaoService service = connectService();
        assertTrue(HongBaoService.Companion.isRunning());
        idleFor(500);
        assertEquals(1, swipes(service));
        List<ShadowPath.Point> points = ((ShadowPath) Shadow.extract(shadowOf(service).getGesturesDispatched()
                .get(0).description().getStroke(0).getPath())).getPoints();
        assertTrue(points.get(0).getX() < points.get(1).getX());
        idleFor(1000);
        assertEquals(3, swipes(service));

        // With the service running, start only says so; stop ends the swiping.
        ShadowSettings.setCanDrawOverlays(true);
        StartUseActivity1 start = open(StartUseActivity1.class);
        start.findViewById(R.id.start_tv).performClick();
        assertEquals(app().getString(R.string.start_success_already), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
        start.findViewById(R.id.stop_tv).performClick();
        assertEquals("自动右滑功能已停止", ShadowToast.getTextOfLatestToast());
        idleFor(5000);
        assertEquals(3, swipes(service));

        service.onUnbind(null);
        assertFalse(HongBaoService.Companion.isRunning());
    }

    @Test
    public void withTheCountOnSwipingStopsAfterTheCount() {
        CleanPrefs prefs = CleanPrefs.Companion.getInstance();
        prefs.setCountAvailable(true);
        prefs.setLoveCount(20);
        HongBaoService service = connectService();
        idleFor(30_000);
        assertEquals(20, swipes(service));

        // A new start counts again; with the count off it goes on.
        prefs.setCountAvailable(false);
        EventBus.getDefault().post(new ServiceStartEvent());
        idleFor(15_000);
        assertEquals(50, swipes(service));
        service.onUnbind(null);
    }

    private static void drag(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void settingsShowAndKeepIntervalCountAndSwitch() {
        SettingActivity1 settings = open(SettingActivity1.class);
        assertEquals("0.5s", text(settings, R.id.tip_time_tv));
        assertEquals("50个", text(settings, R.id.count_tv));
        drag(settings, R.id.seek_bar, 50);
        drag(settings, R.id.seek_bar_count, 50);
        settings.findViewById(R.id.count_ck).performClick();
        assertEquals("3.5s", text(settings, R.id.tip_time_tv));

        SettingActivity1 again = open(SettingActivity1.class);
        assertEquals("3.5s", text(again, R.id.tip_time_tv));
        assertEquals("110个", text(again, R.id.count_tv));
        assertEquals(50, ((SeekBar) again.findViewById(R.id.seek_bar)).getProgress());
        assertTrue(((CheckBox) again.findViewById(R.id.count_ck)).isChecked());
        assertEquals(3500, CleanPrefs.Companion.getInstance().getRefreshInterval());
        assertTrue(CleanPrefs.Companion.getInstance().getCountAvailable());
    }

    @Test
    public void storedIntervalAndCountAreHeldToTheirBounds() {
        CleanPrefs prefs = CleanPrefs.Companion.getInstance();
        prefs.setRefreshInterval(100);
        prefs.setLoveCount(5);
        SettingActivity1 low = open(SettingActivity1.class);
        assertEquals("0.5s", text(low, R.id.tip_time_tv));
        assertEquals("20个", text(low, R.id.count_tv));
        assertEquals(500, prefs.getRefreshInterval());
        assertEquals(20, prefs.getLoveCount());

        prefs.setRefreshInterval(9000);
        prefs.setLoveCount(500);
        SettingActivity1 high = open(SettingActivity1.class);
        assertEquals("6.5s", text(high, R.id.tip_time_tv));
        assertEquals("200个", text(high, R.id.count_tv));
        assertEquals(100, ((SeekBar) high.findViewById(R.id.seek_bar_count)).getProgress());
        assertEquals(6500, prefs.getRefreshInterval());
        assertEquals(200, prefs.getLoveCount());
    }
}
