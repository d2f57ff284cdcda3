/*
 * Wires the charge screen's views into a ChargeActivity. bind looks up each required view by its
 * resource id in the source, casts it to the field's type and stores it on the target. unbind
 * clears the same twelve fields to null. The string passed with each lookup names the field in the
 * error raised when a view is missing or has the wrong type, so a layout without one of these ids
 * fails at bind time rather than on first use.
 */
package cn.jalbenex.pero.module.charge;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

/**
 * The type parameter lets the same binder serve ChargeActivity or any subclass, since it only
 * writes fields declared in ChargeActivity.
 */
public class ChargeActivity$$ViewBinder<T extends cn.jalbenex.pero.module.charge.ChargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds a view and then casts it. The fields must be visible from this
   * package for these direct assignments to compile.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_charge_root_fl, "field 'mRootFl'");
    target.mRootFl = finder.castView(view, R.id.user_charge_root_fl, "field 'mRootFl'");
    view = finder.findRequiredView(source, R.id.user_charge_1_btn, "field 'mCharge1Btn'");
    target.mCharge1Btn = finder.castView(view, R.id.user_charge_1_btn, "field 'mCharge1Btn'");
    view = finder.findRequiredView(source, R.id.user_charge_5_btn, "field 'mCharge5Btn'");
    target.mCharge5Btn = finder.castView(view, R.id.user_charge_5_btn, "field 'mCharge5Btn'");
    view = finder.findRequiredView(source, R.id.user_charge_10_btn, "field 'mCharge10Btn'");
    target.mCharge10Btn = finder.castView(view, R.id.user_charge_10_btn, "field 'mCharge10Btn'");
    view = finder.findRequiredView(source, R.id.user_charge_20_btn, "field 'mCharge20Btn'");
    target.mCharge20Btn = finder.castView(view, R.id.user_charge_20_btn, "field 'mCharge20Btn'");
    view = finder.findRequiredView(source, R.id.user_charge_50_btn, "field 'mCharge50Btn'");
    target.mCharge50Btn = finder.castView(view, R.id.user_charge_50_btn, "field 'mCharge50Btn'");
    view = finder.findRequiredView(source, R.id.user_charge_100_btn, "field 'mCharge100Btn'");
    target.mCharge100Btn = finder.castView(view, R.id.user_charge_100_btn, "field 'mCharge100Btn'");
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mAppBl'");
    target.mAppBl = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mAppBl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_tb, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_common_tb, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    target.mBackIv = finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
  }

  /**
   * Drops every view reference set in bind, so the target no longer holds the old layout; reading
   * these fields afterwards gives null.
   */
  @Override public void unbind(T target) {
    target.mRootFl = null;
    target.mCharge1Btn = null;
    target.mCharge5Btn = null;
    target.mCharge10Btn = null;
    target.mCharge20Btn = null;
    target.mCharge50Btn = null;
    target.mCharge100Btn = null;
    target.mAppBl = null;
    target.mToolbar = null;
    target.mBackIv = null;
    target.mBackLl = null;
    target.mTitleTv = null;
  }
}
