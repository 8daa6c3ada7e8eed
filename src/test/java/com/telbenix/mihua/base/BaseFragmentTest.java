/*
 * Checks BaseFragment's lifecycle hooks and its paired API names against one recording subclass.
 * HookFragment overrides each hook to append its name to calls and, for most hooks, passes the
 * call on to the base. show attaches the fragment with commitNow, so every hook has run before a
 * test asserts. The second test checks that paired names for hiding the loading view and for
 * getting view models reach the same state, and that onExpire's dialog opens the date settings.
 */
package com.telbenix.mihua.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.telbenix.mihua.R;
import com.telbenix.mihua.widget.LoadingProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BaseFragment calls each hook once, under every name subclasses use, once its view exists. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    /**
     * An empty model; the tests compare instances, never state.
     */
    public static class CountViewModel extends ViewModel {
    }

    public static class HookFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();
        LoadingProgress progress;

        /**
         * A hook that runs while getView() is still null is recorded with " without view"
         * appended, so the expected list fails if any hook fires before the view is attached.
         */
        private void record(String name) {
            calls.add(getView() != null ? name : name + " without view");
        }

        /**
         * Records without the view check, because no view exists yet while it runs.
         */
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            calls.add("onCreateView");
            return super.onCreateView(inflater, container);
        }

        /**
         * Inflates a real layout that contains a LoadingProgress under loadingView and keeps that
         * view, so getLoadingProgress can hand it to the base class.
         */
        @Override public View createView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.fragment_search_result, container, false);
            progress = view.findViewById(R.id.loadingView);
            return view;
        }

        @Override public void onViewCreated(View view) { record("onViewCreated"); super.onViewCreated(view); }
        @Override public void setupViews(View view) { record("setupViews"); super.setupViews(view); }
        @Override public void initViews(View view) { record("initViews"); super.initViews(view); }
        @Override public void onViewReady(View view) { record("onViewReady"); super.onViewReady(view); }
        /**
         * initData, setupTitle and initListeners do not call super, so any base body behind them
         * is not run here; their place in the order comes only from the base methods that call
         * them.
         */
        @Override public void initData(View view) { record("initData"); }
        @Override public void initTitleBar() { record("initTitleBar"); super.initTitleBar(); }
        @Override public void setupTitle() { record("setupTitle"); }
        @Override public void initListener() { record("initListener"); super.initListener(); }
        @Override public void initListeners() { record("initListeners"); }
        @Override public LoadingProgress getLoadingProgress() { return progress; }
    }

    /**
     * commitNow runs the transaction synchronously, so the fragment's view exists and all hooks
     * have fired before this returns.
     */
    private static FragmentActivity show(BaseFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void hooksRunOnceInOrderWithTheView() {
        HookFragment fragment = new HookFragment();
        show(fragment);
        // Each name must appear exactly once and without the marker, so a hook reached through two
        // names, or called twice, adds an entry and fails the test.
        assertEquals(Arrays.asList("onCreateView", "onViewCreated", "setupViews", "initViews", "onViewReady",
                "initData", "initTitleBar", "setupTitle", "initListener", "initListeners"), fragment.calls);
    }

    @Test
    public void aliasesShareOneBody() {
        HookFragment fragment = new HookFragment();
        FragmentActivity activity = show(fragment);

        // The view is shown directly and hidden through the fragment, so the assertion proves
        // hideLoading reaches the view returned by getLoadingProgress.
        fragment.progress.show();
        fragment.hideLoading();
        assertFalse(fragment.progress.isShowing());

        CountViewModel model = fragment.createViewModel(CountViewModel.class);
        // assertSame shows that all four calls share the fragment's ViewModelStore; the last one
        // passes that store explicitly.
        assertSame(model, fragment.getViewModel(CountViewModel.class));
        assertSame(model, fragment.obtainViewModel(CountViewModel.class));
        assertSame(model, fragment.createViewModel(fragment.getViewModelStore(), CountViewModel.class));

        // A wrong clock offers the date settings and cannot be dismissed otherwise.
        fragment.onExpire();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Not cancelable, so back or a touch outside cannot close the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper, so it is idled before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
