package com.telbenix.mihua.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * The views of one row of the downloading list (layout item_downloading); the row's root is
 * itemLayout.
 */
public abstract class ItemDownloadingBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ImageView coverIv;

  @androidx.annotation.NonNull
  public final ImageView downloadStateIv;

  @androidx.annotation.NonNull
  public final TextView downloadingStateTv;

  @androidx.annotation.NonNull
  public final TextView downloadingVideoNameTv;

  @androidx.annotation.NonNull
  public final RelativeLayout itemLayout;

  @androidx.annotation.NonNull
  public final ProgressBar progressBar;

  @androidx.annotation.NonNull
  public final FrameLayout selectFl;

  @androidx.annotation.NonNull
  public final ImageView selectIv;

  protected ItemDownloadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverIv, ImageView downloadStateIv, TextView downloadingStateTv, TextView downloadingVideoNameTv,
      RelativeLayout itemLayout, ProgressBar progressBar, FrameLayout selectFl, ImageView selectIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverIv = coverIv;
    this.downloadStateIv = downloadStateIv;
    this.downloadingStateTv = downloadingStateTv;
    this.downloadingVideoNameTv = downloadingVideoNameTv;
    this.itemLayout = itemLayout;
    this.progressBar = progressBar;
    this.selectFl = selectFl;
    this.selectIv = selectIv;
  }
}
