package com.telbenix.mihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telbenix.mihua.R;
import com.telbenix.mihua.widget.FindTabLayout;
import com.telbenix.mihua.widget.HomeScrollViewPager;

public final class FragmentFindBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FindTabLayout tabLayout;

  @NonNull
  public final HomeScrollViewPager viewpager;

  private FragmentFindBinding(@NonNull ConstraintLayout rootView,
      @NonNull FindTabLayout tabLayout, @NonNull HomeScrollViewPager viewpager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from it without
    // adding the view.
    View root = inflater.inflate(R.layout.fragment_find, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. id still holds that lookup's ID, so the message names the
    // missing view.
    missingId: {
      id = R.id.tabLayout;
      FindTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      HomeScrollViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new FragmentFindBinding((ConstraintLayout) rootView, tabLayout, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
