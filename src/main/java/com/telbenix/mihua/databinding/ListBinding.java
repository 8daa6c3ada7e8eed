package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class ListBinding extends AbstractListBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // No view needs an ID slot. The only slot is the root, which is the RecyclerView.
      sViewsWithIds = null;
  }
  private long dirtyFlags = -1L;

  public ListBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      // Length 1: just the root at slot 0.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
        // The root is the list itself, so its tag is cleared through recyclerView.
        this.recyclerView.setTag(null);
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
