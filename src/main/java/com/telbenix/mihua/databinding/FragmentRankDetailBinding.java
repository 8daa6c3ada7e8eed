package com.telbenix.mihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telbenix.mihua.R;
import com.telbenix.mihua.widget.LoadingProgress;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentRankDetailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingProgress loadingView;

  @NonNull
  public final SmartRefreshLayout smartLayout;

  @NonNull
  public final RecyclerView videoXv;

  private FragmentRankDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingProgress loadingView, @NonNull SmartRefreshLayout smartLayout,
      @NonNull RecyclerView videoXv) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.smartLayout = smartLayout;
    this.videoXv = videoXv;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. It gets the root through addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_rank_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankDetailBinding bind(@NonNull View rootView) {
    int id;
    // Checks run loadingView, smartLayout, then video_xv. The first null stops the rest, and id
    // keeps its value for the message.
    missingId: {
      id = R.id.loadingView;
      LoadingProgress loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.smartLayout;
      SmartRefreshLayout smartLayout = rootView.findViewById(id);
      if (smartLayout == null) {
        break missingId;
      }

      id = R.id.video_xv;
      RecyclerView videoXv = rootView.findViewById(id);
      if (videoXv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentRankDetailBinding((ConstraintLayout) rootView, loadingView, smartLayout,
          videoXv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
