package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

import com.telbenix.mihua.R;

public class SearchTitleBinding extends AbstractSearchTitleBinding {
  private static final androidx.databinding.ViewDataBinding.d_2 sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // The root takes slot 0, so these two IDs use slots 1 and 2.
      sViewsWithIds = new android.util.SparseIntArray();
      sViewsWithIds.put(R.id.search_content_et, 1);
      sViewsWithIds.put(R.id.title_cancel_tv, 2);
  }
  /**
   * -1 keeps n() true until g() first clears it.
   */
  private long dirtyFlags = -1L;
  // views
  @androidx.annotation.NonNull
  private final android.widget.LinearLayout rootLayout;

  public SearchTitleBinding(@androidx.annotation.NonNull e_2 bindingComponent, @androidx.annotation.NonNull View root) {
      // Length 3 is the two ID slots plus the root.
      this(bindingComponent, root, ViewDataBinding.q(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SearchTitleBinding(e_2 bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 is the root, which must be a LinearLayout or this cast throws.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
