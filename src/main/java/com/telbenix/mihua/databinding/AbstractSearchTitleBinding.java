package com.telbenix.mihua.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractSearchTitleBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final EditText searchContent;
  @androidx.annotation.NonNull
  public final TextView titleCancel;

  /** The views under the names SearchTitle reads them by. */
  @androidx.annotation.NonNull public EditText getSearchContentEt() { return searchContent; }
  @androidx.annotation.NonNull public TextView getTitleCancelTv() { return titleCancel; }

  /**
   * Both views are final and set once here. Subclasses pass them in searchContent, titleCancel
   * order.
   */
  protected AbstractSearchTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
    , EditText searchContent
    , TextView titleCancel
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchContent = searchContent;
    this.titleCancel = titleCancel;
  }
}
