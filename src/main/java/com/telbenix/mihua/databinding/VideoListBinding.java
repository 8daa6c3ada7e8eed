package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.telbenix.mihua.R;

public class VideoListBinding extends AbstractVideoListBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // The root takes slot 0, and these IDs use slots 1 to 3.
      sViewsWithIds = new android.util.SparseIntArray();
      sViewsWithIds.put(R.id.empty_result_ll, 1);
      sViewsWithIds.put(R.id.video_xv, 2);
      sViewsWithIds.put(R.id.loadingView, 3);
  }
  /**
   * -1 keeps hasPendingBindings() true until executeBindings() first runs.
   */
  private long dirtyFlags = -1L;
  // views
  @androidx.annotation.NonNull
  private final android.widget.FrameLayout rootLayout;

  public VideoListBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      // Length 4 is the three ID slots plus the root.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private VideoListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Order follows the parent parameters, not slot numbers: loadingView, slot 3, goes before
      // videoXv, slot 2.
      super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.telbenix.mihua.widget.LoadingProgress) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // The root must be a FrameLayout or this cast throws.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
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
