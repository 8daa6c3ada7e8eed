/*
 * Checks the generated DataBinderMapperImpl through DataBindingUtil. Inflating a layout must give
 * its binding class with fields that point at the layout's views, bind() must choose the class
 * from the root's layout tag, and unknown or mismatched tags must be rejected. Several
 * view-binding classes are also inflated to check that their fields hold views with the expected
 * ids. Every inflation runs under the app theme into one shared FrameLayout parent.
 */
package com.telbenix.mihua.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telbenix.mihua.DataBinderMapperImpl;
import com.telbenix.mihua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataBindingUtil finds the app's mapper, which builds each layout's binding class over its views. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {
    // The app's theme, as in its activities: the tab layouts need an AppCompat theme.
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    /**
     * The parent supplies layout params. Most calls don't attach to it, so it only ever holds the
     * search toolbar attached in the first test.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Returns the runtime class, since the declared binding type can be an abstract base over the
     * class that is actually built.
     */
    private Class<?> inflatedClass(int layout) {
        return DataBindingUtil.inflate(inflater, layout, parent, false).getClass();
    }

    @Test
    public void inflatesEachLayoutIntoItsBindingClass() {
        // The variable is typed as the abstract base, but the object built must be
        // SearchTitleBinding.
        AbstractSearchTitleBinding title = DataBindingUtil.inflate(inflater, R.layout.search_toolbar, parent, true);
        assertEquals(SearchTitleBinding.class, title.getClass());
        assertSame(title.getRoot().findViewById(R.id.search_content_et), title.searchContent);
        assertSame(title.getRoot().findViewById(R.id.title_cancel_tv), title.titleCancel);
        // getBinding returns the binding already stored for this root, so the same object comes
        // back and no second one is built.
        assertSame(title, DataBindingUtil.getBinding(title.getRoot()));
        // Running the pending bindings must leave none pending.
        title.executePendingBindings();
        assertFalse(title.hasPendingBindings());

        assertEquals(LoginBinding.class, inflatedClass(R.layout.activity_login));
        assertEquals(RegisterBinding.class, inflatedClass(R.layout.activity_register));
        assertEquals(VideoListBinding.class, inflatedClass(R.layout.fragment_search_result));
        ListBinding list = DataBindingUtil.inflate(inflater, R.layout.layout_list, parent, false);
        // The layout's root is the RecyclerView itself, so the binding's field and its root are
        // the same view.
        assertSame(list.getRoot(), list.recyclerView);
    }

    @Test
    public void bindsAnInflatedViewByItsLayoutTag() {
        View root = inflater.inflate(R.layout.search_toolbar, parent, false);
        assertEquals(SearchTitleBinding.class, DataBindingUtil.bind(root).getClass());
        View unknown = inflater.inflate(R.layout.search_toolbar, parent, false);
        // bind() reads the root's layout tag. A layout name the mapper doesn't know gives
        // IllegalArgumentException.
        unknown.setTag("layout/unknown_0");
        assertThrows(IllegalArgumentException.class, () -> DataBindingUtil.bind(unknown));
        View other = inflater.inflate(R.layout.search_toolbar, parent, false);
        // The tag names the login layout while the call passes the search toolbar id, so the
        // mapper rejects the mismatch.
        other.setTag("layout/activity_login_0");
        assertThrows(IllegalArgumentException.class,
                () -> new DataBinderMapperImpl().getDataBinder(null, other, R.layout.search_toolbar));
    }

    @Test
    public void viewBindingsFindTheirViewsInTheirLayouts() {
        // View bindings inflate through their static inflate; each field must carry the id of its
        // view in the layout.
        assertEquals(R.id.update_app_rl, FragmentMeBinding.inflate(inflater, parent, false).updateAppRl.getId());
        assertEquals(R.id.viewpager, FragmentFindBinding.inflate(inflater, parent, false).viewpager.getId());
        assertEquals(R.id.video_xv, FragmentRankDetailBinding.inflate(inflater, parent, false).videoXv.getId());
        assertEquals(R.id.flow_layout_history,
                FragmentSearchDefaultBinding.inflate(inflater, parent, false).flowLayoutHistory.getId());
    }
}
