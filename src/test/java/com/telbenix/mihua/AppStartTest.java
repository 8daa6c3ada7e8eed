/*
 * Checks that Robolectric's Application is the app's App with its startup libraries set up. It
 * also checks that opening SplashActivity writes the built-in category list into AppPrefs in a
 * form CategoryParser can read back.
 */
package com.telbenix.mihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telbenix.mihua.bean.JCategoryBean;
import com.telbenix.mihua.util.AppPrefs;
import com.telbenix.mihua.util.CategoryList;
import com.telbenix.mihua.widget.CategoryParser;
import com.vallelor.library.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The app starts: App.onCreate runs whole, and the splash seeds the category cache. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithItsLibraries() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.Companion.getInstance());
        // Both companion accessors must return the very Application that Robolectric created.
        assertSame(app, App.Companion.instance());
        // SettingsManager.init ran, so its store answers instead of throwing.
        assertFalse(SettingsManager.Companion.getInstance().isNetPlay());
    }

    @Test
    public void splashWritesTheCategoryCacheThatTheHomeReads() {
        // The cache is empty before the splash runs, so any value present after setup was written
        // by the splash.
        assertEquals(null, AppPrefs.Companion.getInstance().getVideoTitle());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();

        String cached = AppPrefs.Companion.getInstance().getVideoTitle();
        assertNotNull(cached);
        List<JCategoryBean> categories = CategoryParser.INSTANCE.parseCategories(cached);
        // Equal length and an equal first name show that the cached text round-trips
        // CategoryList's list with its first entry still first.
        assertEquals(CategoryList.INSTANCE.getCategories().size(), categories.size());
        assertEquals(CategoryList.INSTANCE.getCategories().get(0).getList_name(), categories.get(0).getList_name());
        // With a cache the splash routes on and closes itself.
        assertTrue(controller.get().isFinishing());
    }
}
