package com.telbenix.mihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.telbenix.mihua.R;
import com.telbenix.mihua.widget.RankDetailTabLayout;

public final class FragmentRankBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RankDetailTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentRankBinding(@NonNull ConstraintLayout rootView,
      @NonNull RankDetailTabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here. Adding to parent, when asked, happens after inflation.
    View root = inflater.inflate(R.layout.fragment_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankBinding bind(@NonNull View rootView) {
    // id always holds the ID looked up last, so the exception names the first view found missing.
    int id;
    missingId: {
      id = R.id.tabLayout;
      // A view of another type under tabLayout throws ClassCastException here, not the
      // missing-view exception.
      RankDetailTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new FragmentRankBinding((ConstraintLayout) rootView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
