package com.telbenix.mihua.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.telbenix.mihua.widget.LoadingProgress;

/**
 * Base for RegisterBinding. Its constructor takes fourteen views, and RegisterBinding's call must
 * match them argument by argument.
 */
public abstract class AbstractRegisterBinding extends ViewDataBinding {

  protected AbstractRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView backIv
    , EditText emailEt
    , ImageView headImageIv
    , RelativeLayout inputEmailRl
    , RelativeLayout inputNickRl
    , RelativeLayout inputPwdRl
    , LoadingProgress loadingView
    , TextView loginTv
    , EditText nickEt
    , ImageView nickImageIv
    , EditText pwdEt
    , ImageView pwdImageIv
    , TextView registerBt
    , RelativeLayout topTitleRl
  ) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
