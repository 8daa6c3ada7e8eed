package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

public class ListBinding extends AbstractListBinding {
  private static final androidx.databinding.ViewDataBinding.d_2 sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // No view needs an ID slot. The only slot is the root, which is the RecyclerView.
      sViewsWithIds = null;
  }
  private long dirtyFlags = -1L;

  public ListBinding(@androidx.annotation.NonNull e_2 bindingComponent, @androidx.annotation.NonNull View root) {
      // Length 1: just the root at slot 0.
      this(bindingComponent, root, ViewDataBinding.q(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ListBinding(e_2 bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
        // The root is the list itself, so its tag is cleared through recyclerView.
        this.recyclerView.setTag(null);
        u(root);
        // initialize
        markDirty();
  }

  @Override
  protected void g() {
      synchronized(this) {
          dirtyFlags = 0;
      }
  }

  @Override
  public boolean n() {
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
      t();
  }
}
