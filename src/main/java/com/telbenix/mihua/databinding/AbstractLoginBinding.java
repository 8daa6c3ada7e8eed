package com.telbenix.mihua.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.telbenix.mihua.widget.LoadingProgress;

/**
 * Base for LoginBinding. Its constructor takes twelve views, and LoginBinding's call must match
 * them argument by argument.
 */
public abstract class AbstractLoginBinding extends ViewDataBinding {

  protected AbstractLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView backIv
    , EditText emailEt
    , ImageView headImageIv
    , RelativeLayout inputEmailRl
    , RelativeLayout inputPwdRl
    , LoadingProgress loadingView
    , TextView loginBt
    , TextView loginForgetTv
    , EditText pwdEt
    , ImageView pwdImageIv
    , TextView registerTv
    , RelativeLayout topTitleRl
  ) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
