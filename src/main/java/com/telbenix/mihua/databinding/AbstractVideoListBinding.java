package com.telbenix.mihua.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telbenix.mihua.widget.LoadingProgress;

/**
 * Subclasses pass the empty-result layout, the loading view and the list in this parameter order.
 */
public abstract class AbstractVideoListBinding extends ViewDataBinding {

  protected AbstractVideoListBinding(Object _bindingComponent, View _root, int _localFieldCount
    , LinearLayout emptyResultLl
    , LoadingProgress loadingView
    , RecyclerView videoXv
  ) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
