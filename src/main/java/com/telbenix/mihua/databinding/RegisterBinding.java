package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.telbenix.mihua.R;

public class RegisterBinding extends AbstractRegisterBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Slots differ from LoginBinding for shared IDs: email_et is slot 8 here but 5 there,
      // because the nick views take slots 3 to 5.
      sViewsWithIds = new android.util.SparseIntArray();
      sViewsWithIds.put(R.id.top_title_rl, 1);
      sViewsWithIds.put(R.id.back_iv, 2);
      sViewsWithIds.put(R.id.input_nick_rl, 3);
      sViewsWithIds.put(R.id.nick_image_iv, 4);
      sViewsWithIds.put(R.id.nick_et, 5);
      sViewsWithIds.put(R.id.input_email_rl, 6);
      sViewsWithIds.put(R.id.head_image_iv, 7);
      sViewsWithIds.put(R.id.email_et, 8);
      sViewsWithIds.put(R.id.input_pwd_rl, 9);
      sViewsWithIds.put(R.id.pwd_image_iv, 10);
      sViewsWithIds.put(R.id.pwd_et, 11);
      sViewsWithIds.put(R.id.register_bt, 12);
      sViewsWithIds.put(R.id.login_tv, 13);
      sViewsWithIds.put(R.id.loadingView, 14);
  }
  /**
   * -1 keeps hasPendingBindings() true until executeBindings() first runs.
   */
  private long dirtyFlags = -1L;
  // views
  @androidx.annotation.NonNull
  private final android.widget.RelativeLayout rootLayout;

  public RegisterBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      // 15 is the array length: fourteen ID slots plus the root at 0.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private RegisterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow AbstractRegisterBinding's parameter order; for example, emailEt comes
      // second but reads slot 8.
      super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.telbenix.mihua.widget.LoadingProgress) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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

  /**
   * Sets the flag under the lock, then calls requestRebind() once the lock is released.
   */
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
