package com.telbenix.mihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telbenix.mihua.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class FragmentSearchDefaultBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView deleteHistoryIv;

  @NonNull
  public final TagFlowLayout flowLayoutHistory;

  @NonNull
  public final RelativeLayout historyRl;

  @NonNull
  public final RecyclerView hotSearchRv;

  @NonNull
  public final TextView hotSearchTv;

  @NonNull
  public final View lineHistory;

  /** The clear-history button, the view bound as deleteHistoryIv. */
  @NonNull public ImageView getHistoryClearBtn() { return deleteHistoryIv; }

  /**
   * Parameter order matches the lookups in bind, and the call at the end of bind must follow it.
   */
  private FragmentSearchDefaultBinding(@NonNull ScrollView rootView,
      @NonNull ImageView deleteHistoryIv, @NonNull TagFlowLayout flowLayoutHistory,
      @NonNull RelativeLayout historyRl, @NonNull RecyclerView hotSearchRv,
      @NonNull TextView hotSearchTv, @NonNull View lineHistory) {
    this.rootView = rootView;
    this.deleteHistoryIv = deleteHistoryIv;
    this.flowLayoutHistory = flowLayoutHistory;
    this.historyRl = historyRl;
    this.hotSearchRv = hotSearchRv;
    this.hotSearchTv = hotSearchTv;
    this.lineHistory = lineHistory;
  }

  /**
   * Returns the same ScrollView that bind was given.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params. The root is added to it below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_search_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchDefaultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, so only the first absent ID is reported even if several are
    // missing.
    missingId: {
      id = R.id.delete_history_iv;
      ImageView deleteHistoryIv = rootView.findViewById(id);
      if (deleteHistoryIv == null) {
        break missingId;
      }

      id = R.id.flow_layout_history;
      TagFlowLayout flowLayoutHistory = rootView.findViewById(id);
      if (flowLayoutHistory == null) {
        break missingId;
      }

      id = R.id.history_rl;
      RelativeLayout historyRl = rootView.findViewById(id);
      if (historyRl == null) {
        break missingId;
      }

      id = R.id.hot_search_rv;
      RecyclerView hotSearchRv = rootView.findViewById(id);
      if (hotSearchRv == null) {
        break missingId;
      }

      id = R.id.hot_search_tv;
      TextView hotSearchTv = rootView.findViewById(id);
      if (hotSearchTv == null) {
        break missingId;
      }

      id = R.id.line_history;
      // Plain View, so any view type under line_history passes.
      View lineHistory = rootView.findViewById(id);
      if (lineHistory == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws ClassCastException.
      return new FragmentSearchDefaultBinding((ScrollView) rootView, deleteHistoryIv,
          flowLayoutHistory, historyRl, hotSearchRv, hotSearchTv, lineHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
