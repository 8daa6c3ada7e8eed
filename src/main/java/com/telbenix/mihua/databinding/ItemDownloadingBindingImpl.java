/*
 * Binds the downloading-list row: the static table maps seven view IDs to slots 1 to 7 of an
 * eight-slot array that mapBindings fills from the root view, and the constructor hands those
 * views to the parent in the parent's own argument order. The layout has no variables, so the only
 * state is a dirty flag: markDirty sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telbenix.mihua.R;

public class ItemDownloadingBindingImpl extends ItemDownloadingBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Slot 0 is the root (item_layout); the other IDs take slots 1 to 7.
      sViewsWithIds = new android.util.SparseIntArray();
      sViewsWithIds.put(R.id.select_fl, 1);
      sViewsWithIds.put(R.id.select_iv, 2);
      sViewsWithIds.put(R.id.cover_iv, 3);
      sViewsWithIds.put(R.id.downloading_video_name_tv, 4);
      sViewsWithIds.put(R.id.progress_bar, 5);
      sViewsWithIds.put(R.id.download_state_iv, 6);
      sViewsWithIds.put(R.id.downloading_state_tv, 7);
  }
  /**
   * Starts at -1 with every bit set, so the binding counts as pending even before markDirty runs;
   * only executeBindings brings it to 0.
   */
  private long dirtyFlags = -1L;

  public ItemDownloadingBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      // The slot count of 8 must equal the root plus every ID in sViewsWithIds, so a new ID needs
      // both a new slot and a larger count.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ItemDownloadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.itemLayout.setTag(null);
        setRootTag(root);
        // initialize
        markDirty();
  }

  @Override
  protected void executeBindings() {
      synchronized(this) {
          dirtyFlags = 0;
      }
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (dirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  public void markDirty() {
      synchronized(this) {
          dirtyFlags = 1L;
      }
      requestRebind();
  }

  @Override public void invalidateAll() { markDirty(); }
  // No layout variables and no observed fields.
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
