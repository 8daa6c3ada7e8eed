/*
 * Binds the video detail screen: mapBindings fills a seventeen-slot array from the root, the
 * parent receives sixteen typed views, and this class keeps only the root FrameLayout. There are
 * no layout variables, so the dirty flag is the only state. markDirty sets it and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is non-zero.
 */
package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telbenix.mihua.R;

public class VideoDetailBinding extends AbstractVideoDetailBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Slot 0 is the root; the IDs take slots 1 to 16.
      sViewsWithIds = new android.util.SparseIntArray();
      // These slot numbers are the indices the private constructor reads, so moving an ID means
      // changing both places.
      sViewsWithIds.put(R.id.top_view, 1);
      sViewsWithIds.put(R.id.video_view, 2);
      sViewsWithIds.put(R.id.video_name_tv, 3);
      sViewsWithIds.put(R.id.des_tv, 4);
      sViewsWithIds.put(R.id.actor_tv, 5);
      sViewsWithIds.put(R.id.director_tv, 6);
      sViewsWithIds.put(R.id.year_tv, 7);
      sViewsWithIds.put(R.id.area_tv, 8);
      sViewsWithIds.put(R.id.love_iv, 9);
      sViewsWithIds.put(R.id.download_iv, 10);
      sViewsWithIds.put(R.id.share_iv, 11);
      sViewsWithIds.put(R.id.feedback_iv, 12);
      sViewsWithIds.put(R.id.source_rv, 13);
      sViewsWithIds.put(R.id.playlist_rv, 14);
      sViewsWithIds.put(R.id.recommend_rv, 15);
      sViewsWithIds.put(R.id.loading_progress, 16);
  }
  /**
   * -1 sets every bit, so the binding reports pending work from creation until executeBindings
   * first runs.
   */
  private long dirtyFlags = -1L;
  // views
  @androidx.annotation.NonNull
  private final android.widget.FrameLayout rootLayout;

  public VideoDetailBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
      // 17 is the root slot plus the sixteen IDs, and it must grow with the table.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  /**
   * The array is indexed by slot, so each cast must match the view registered at that slot: slot 5
   * (actor_tv) is cast to TextView and passed first, while slot 7 (year_tv) goes last.
   */
  private VideoDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow the parent constructor's order, not slot order.
      super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (com.telbenix.mihua.widget.LoadingProgress) bindings[16]
            , (android.widget.ImageView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.net.jzplayer.PlayVideoView) bindings[2]
            , (android.widget.TextView) bindings[7]
            );
        // The root is not among the parent's views, so it is taken from slot 0 here and its tag is
        // cleared before setRootTag ties this binding to the root view.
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
