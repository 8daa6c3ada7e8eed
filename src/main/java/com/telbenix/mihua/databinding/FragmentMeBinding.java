package com.telbenix.mihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbenix.mihua.R;

/**
 * Holds the views of fragment_me. Every field is non-null once bind returns, since bind throws
 * instead of returning a partial binding.
 */
public final class FragmentMeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountIv;

  @NonNull
  public final RelativeLayout downloadRl;

  @NonNull
  public final CheckBox downloadTypeCb;

  @NonNull
  public final View emptyView;

  @NonNull
  public final RelativeLayout feedbackRl;

  @NonNull
  public final TextView freeTimeTv;

  @NonNull
  public final RelativeLayout historyRl;

  @NonNull
  public final LinearLayout loginLl;

  @NonNull
  public final RelativeLayout mmRl;

  @NonNull
  public final TextView payMoneyTv;

  @NonNull
  public final CheckBox ppCb;

  @NonNull
  public final ImageView searchIv;

  @NonNull
  public final ImageView settingIv;

  @NonNull
  public final RelativeLayout storeRl;

  @NonNull
  public final TextView updateAppLeft;

  @NonNull
  public final RelativeLayout updateAppRl;

  @NonNull
  public final TextView userEmailTv;

  @NonNull
  public final TextView versionTv;

  @NonNull
  public final ImageView vipIv;

  /**
   * Parameter order matches the lookups in bind. Several share a type, so swapping two
   * RelativeLayouts compiles but assigns the wrong views.
   */
  private FragmentMeBinding(@NonNull LinearLayout rootView, @NonNull ImageView accountIv,
      @NonNull RelativeLayout downloadRl, @NonNull CheckBox downloadTypeCb,
      @NonNull RelativeLayout downloadTypeRl, @NonNull View emptyView,
      @NonNull RelativeLayout feedbackRl, @NonNull TextView freeTimeTv,
      @NonNull RelativeLayout historyRl, @NonNull RelativeLayout historyTitle,
      @NonNull LinearLayout loginLl, @NonNull RelativeLayout mmRl, @NonNull TextView payMoneyTv,
      @NonNull CheckBox ppCb, @NonNull RelativeLayout ppRl, @NonNull ImageView searchIv,
      @NonNull ImageView settingIv, @NonNull RelativeLayout storeRl, @NonNull TextView updateAppLeft,
      @NonNull RelativeLayout updateAppRl, @NonNull TextView userEmailTv,
      @NonNull TextView versionTv, @NonNull ImageView vipIv) {
    this.rootView = rootView;
    this.accountIv = accountIv;
    this.downloadRl = downloadRl;
    this.downloadTypeCb = downloadTypeCb;
    this.emptyView = emptyView;
    this.feedbackRl = feedbackRl;
    this.freeTimeTv = freeTimeTv;
    this.historyRl = historyRl;
    this.loginLl = loginLl;
    this.mmRl = mmRl;
    this.payMoneyTv = payMoneyTv;
    this.ppCb = ppCb;
    this.searchIv = searchIv;
    this.settingIv = settingIv;
    this.storeRl = storeRl;
    this.updateAppLeft = updateAppLeft;
    this.updateAppRl = updateAppRl;
    this.userEmailTv = userEmailTv;
    this.versionTv = versionTv;
    this.vipIv = vipIv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from parent without adding it.
    // It is added below only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any fragment_me root that is already inflated. The lookups search the whole subtree
   * of rootView.
   */
  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order shown and stop at the first null. If account_iv and vip_iv were
    // both absent, the message would name account_iv.
    missingId: {
      id = R.id.account_iv;
      // A view found under an ID but of another type throws ClassCastException here, not the
      // NullPointerException below.
      ImageView accountIv = rootView.findViewById(id);
      if (accountIv == null) {
        break missingId;
      }

      id = R.id.download_rl;
      RelativeLayout downloadRl = rootView.findViewById(id);
      if (downloadRl == null) {
        break missingId;
      }

      id = R.id.download_type_cb;
      CheckBox downloadTypeCb = rootView.findViewById(id);
      if (downloadTypeCb == null) {
        break missingId;
      }

      id = R.id.download_type_rl;
      RelativeLayout downloadTypeRl = rootView.findViewById(id);
      if (downloadTypeRl == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // Typed as plain View, so any view type under empty_view passes.
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.feedback_rl;
      RelativeLayout feedbackRl = rootView.findViewById(id);
      if (feedbackRl == null) {
        break missingId;
      }

      id = R.id.free_time_tv;
      TextView freeTimeTv = rootView.findViewById(id);
      if (freeTimeTv == null) {
        break missingId;
      }

      id = R.id.history_rl;
      RelativeLayout historyRl = rootView.findViewById(id);
      if (historyRl == null) {
        break missingId;
      }

      id = R.id.history_title;
      RelativeLayout historyTitle = rootView.findViewById(id);
      if (historyTitle == null) {
        break missingId;
      }

      id = R.id.login_ll;
      LinearLayout loginLl = rootView.findViewById(id);
      if (loginLl == null) {
        break missingId;
      }

      id = R.id.mm_rl;
      RelativeLayout mmRl = rootView.findViewById(id);
      if (mmRl == null) {
        break missingId;
      }

      id = R.id.pay_money_tv;
      TextView payMoneyTv = rootView.findViewById(id);
      if (payMoneyTv == null) {
        break missingId;
      }

      id = R.id.pp_cb;
      CheckBox ppCb = rootView.findViewById(id);
      if (ppCb == null) {
        break missingId;
      }

      id = R.id.pp_rl;
      RelativeLayout ppRl = rootView.findViewById(id);
      if (ppRl == null) {
        break missingId;
      }

      id = R.id.search_iv;
      ImageView searchIv = rootView.findViewById(id);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.setting_iv;
      ImageView settingIv = rootView.findViewById(id);
      if (settingIv == null) {
        break missingId;
      }

      id = R.id.store_rl;
      RelativeLayout storeRl = rootView.findViewById(id);
      if (storeRl == null) {
        break missingId;
      }

      id = R.id.update_app_left;
      TextView updateAppLeft = rootView.findViewById(id);
      if (updateAppLeft == null) {
        break missingId;
      }

      id = R.id.update_app_rl;
      RelativeLayout updateAppRl = rootView.findViewById(id);
      if (updateAppRl == null) {
        break missingId;
      }

      id = R.id.user_email_tv;
      TextView userEmailTv = rootView.findViewById(id);
      if (userEmailTv == null) {
        break missingId;
      }

      id = R.id.version_tv;
      TextView versionTv = rootView.findViewById(id);
      if (versionTv == null) {
        break missingId;
      }

      id = R.id.vip_iv;
      ImageView vipIv = rootView.findViewById(id);
      if (vipIv == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws.
      return new FragmentMeBinding((LinearLayout) rootView, accountIv, downloadRl, downloadTypeCb,
          downloadTypeRl, emptyView, feedbackRl, freeTimeTv, historyRl, historyTitle, loginLl,
          mmRl, payMoneyTv, ppCb, ppRl, searchIv, settingIv, storeRl, updateAppLeft, updateAppRl,
          userEmailTv, versionTv, vipIv);
    }
    // id holds the failed lookup's ID. getResourceName gives its full name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
