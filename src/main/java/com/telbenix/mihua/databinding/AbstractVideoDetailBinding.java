package com.telbenix.mihua.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.net.jzplayer.PlayVideoView;
import com.telbenix.mihua.widget.LoadingProgress;

/**
 * Holds the views of activity_detail. VideoDetailBinding's call must match the constructor
 * argument by argument.
 */
public abstract class AbstractVideoDetailBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final TextView actorTv;
  @androidx.annotation.NonNull
  public final TextView areaTv;
  @androidx.annotation.NonNull
  public final TextView desTv;
  @androidx.annotation.NonNull
  public final TextView directorTv;
  @androidx.annotation.NonNull
  public final ImageView downloadIv;
  @androidx.annotation.NonNull
  public final ImageView feedbackIv;
  @androidx.annotation.NonNull
  public final LoadingProgress loadingProgress;
  @androidx.annotation.NonNull
  public final ImageView loveIv;
  @androidx.annotation.NonNull
  public final RecyclerView playlistRv;
  @androidx.annotation.NonNull
  public final RecyclerView recommendRv;
  @androidx.annotation.NonNull
  public final ImageView shareIv;
  @androidx.annotation.NonNull
  public final RecyclerView sourceRv;
  @androidx.annotation.NonNull
  public final LinearLayout topView;
  @androidx.annotation.NonNull
  public final TextView videoNameTv;
  @androidx.annotation.NonNull
  public final PlayVideoView videoView;
  @androidx.annotation.NonNull
  public final TextView yearTv;

  protected AbstractVideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
    , TextView actorTv
    , TextView areaTv
    , TextView desTv
    , TextView directorTv
    , ImageView downloadIv
    , ImageView feedbackIv
    , LoadingProgress loadingProgress
    , ImageView loveIv
    , RecyclerView playlistRv
    , RecyclerView recommendRv
    , ImageView shareIv
    , RecyclerView sourceRv
    , LinearLayout topView
    , TextView videoNameTv
    , PlayVideoView videoView
    , TextView yearTv
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actorTv = actorTv;
    this.areaTv = areaTv;
    this.desTv = desTv;
    this.directorTv = directorTv;
    this.downloadIv = downloadIv;
    this.feedbackIv = feedbackIv;
    this.loadingProgress = loadingProgress;
    this.loveIv = loveIv;
    this.playlistRv = playlistRv;
    this.recommendRv = recommendRv;
    this.shareIv = shareIv;
    this.sourceRv = sourceRv;
    this.topView = topView;
    this.videoNameTv = videoNameTv;
    this.videoView = videoView;
    this.yearTv = yearTv;
  }
}
