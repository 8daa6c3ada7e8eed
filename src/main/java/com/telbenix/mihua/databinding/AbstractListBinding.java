package com.telbenix.mihua.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a single list view. ListBinding passes its root as recyclerView, so both are the same
 * view.
 */
public abstract class AbstractListBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final RecyclerView recyclerView;

  protected AbstractListBinding(Object _bindingComponent, View _root, int _localFieldCount
    , RecyclerView recyclerView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
