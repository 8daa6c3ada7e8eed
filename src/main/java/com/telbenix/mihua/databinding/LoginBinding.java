package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.telbenix.mihua.R;

public class LoginBinding extends AbstractLoginBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Maps each layout ID to its slot in the bindings array; slot 0 is the root, so these slots
      // run 1 to 12.
      sViewsWithIds = new android.util.SparseIntArray();
      sViewsWithIds.put(R.id.top_title_rl, 1);
      sViewsWithIds.put(R.id.back_iv, 2);
      sViewsWithIds.put(R.id.input_email_rl, 3);
      sViewsWithIds.put(R.id.head_image_iv, 4);
      sViewsWithIds.put(R.id.email_et, 5);
      sViewsWithIds.put(R.id.input_pwd_rl, 6);
      sViewsWithIds.put(R.id.pwd_image_iv, 7);
      sViewsWithIds.put(R.id.pwd_et, 8);
      sViewsWithIds.put(R.id.login_bt, 9);
      sViewsWithIds.put(R.id.login_forget_tv, 10);
      sViewsWithIds.put(R.id.register_tv, 11);
      sViewsWithIds.put(R.id.loadingView, 12);
  }
  /**
   * Starts at -1, so hasPendingBindings() reports pending work until executeBindings() first clears it.
   */
  private long dirtyFlags = -1L;
  // views
  @androidx.annotation.NonNull
  private final android.widget.RelativeLayout rootLayout;

  public LoginBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      // 13 is the array length: twelve ID slots plus the root. A new ID slot needs this raised.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow the parent constructor's parameter order, not slot order; for example,
      // backIv reads slot 2.
      super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.telbenix.mihua.widget.LoadingProgress) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The bindings array is already built from root before this runs.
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

  /**
   * Both -1 and 1 count as pending. Only executeBindings() sets the flags back to 0.
   */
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
      // requestRebind() runs after the lock is released, never while this monitor is held.
      requestRebind();
  }

  @Override public void invalidateAll() { markDirty(); }
  // No layout variables and no observed fields.
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
