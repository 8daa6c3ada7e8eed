/*
 * Binds the history and favourites row: mapBindings fills a seven-slot array from the root, and
 * each slot is cast into a final field. Two pairs of fields are aliases, each filled from a single
 * slot. The binding has no variables, so every binding callback is a no-op and nothing is ever
 * pending.
 */
package com.telbenix.mihua.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telbenix.mihua.R;

/**
 * Binds item_history, the row of both the history and the favourites list. The two adapters name
 * the row and its picture differently: itemLayout / itemLl are the same root, coverIv / posterIv
 * the same picture.
 */
public class ItemHistoryBinding extends ViewDataBinding {
  /**
   * Maps each view ID to its slot, and the private constructor reads the same numbers, so
   * select_fl at 1 is read back as bindings[1].
   */
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      // Slot 0 is the root (item_layout).
      sViewsWithIds = new android.util.SparseIntArray();
      sViewsWithIds.put(R.id.select_fl, 1);
      sViewsWithIds.put(R.id.select_iv, 2);
      sViewsWithIds.put(R.id.cover_iv, 3);
      sViewsWithIds.put(R.id.video_name_tv, 4);
      sViewsWithIds.put(R.id.watch_time_tv, 5);
      sViewsWithIds.put(R.id.duration_time_tv, 6);
  }

  @androidx.annotation.NonNull
  public final LinearLayout itemLayout;
  @androidx.annotation.NonNull
  public final LinearLayout itemLl;
  @androidx.annotation.NonNull
  public final FrameLayout selectFl;
  @androidx.annotation.NonNull
  public final ImageView selectIv;
  @androidx.annotation.NonNull
  public final ImageView coverIv;
  @androidx.annotation.NonNull
  public final ImageView posterIv;
  @androidx.annotation.NonNull
  public final TextView videoNameTv;
  @androidx.annotation.NonNull
  public final TextView watchTimeTv;
  @androidx.annotation.NonNull
  public final TextView durationTimeTv;

  public ItemHistoryBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      // Seven slots cover the root and the six IDs above; the null argument means there are no
      // included layouts.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ItemHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.itemLayout = (LinearLayout) bindings[0];
      // Copies the reference, so itemLl and itemLayout are one object, and the setTag(null) below
      // clears the tag under both names.
      this.itemLl = itemLayout;
      this.selectFl = (FrameLayout) bindings[1];
      this.selectIv = (ImageView) bindings[2];
      this.coverIv = (ImageView) bindings[3];
      // posterIv likewise points at the cover_iv view in slot 3 rather than at a view of its own.
      this.posterIv = coverIv;
      this.videoNameTv = (TextView) bindings[4];
      this.watchTimeTv = (TextView) bindings[5];
      this.durationTimeTv = (TextView) bindings[6];
      this.itemLayout.setTag(null);
      setRootTag(root);
  }

  // No layout variables and no observed fields: nothing to bind.
  @Override protected void executeBindings() {}
  /**
   * Always false, so executePendingBindings has nothing to run for this row.
   */
  @Override public boolean hasPendingBindings() { return false; }
  @Override public void invalidateAll() {}
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
