/*
 * Connects a SettingsActivity to its views. bind looks up seven views by id in the given source,
 * casts each to its field's type and stores it on the target; unbind sets those same fields back
 * to null. The finder does the lookup and casting, so bind must run after the layout holding these
 * ids exists.
 */
package cn.jalbenex.pero.module.settings;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.widget.material.LayoutRipple;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one view and casts it. The quoted text names the field in the error
   * the finder reports when a required id is absent or the view has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_settings_root_ll, "field 'mRootLl'");
    target.mRootLl = (LinearLayout) finder.castView(view, R.id.user_settings_root_ll, "field 'mRootLl'");
    view = (View) finder.findRequiredView(source, R.id.user_settings_logout_lp, "field 'mLogoutLp'");
    target.mLogoutLp = (LayoutRipple) finder.castView(view, R.id.user_settings_logout_lp, "field 'mLogoutLp'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = (LinearLayout) finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    target.mBackIv = (ImageView) finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = (TextView) finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_tb, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_common_tb, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
    target.mCommonAppBl = (AppBarLayout) finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
  }

  /**
   * Clears every field that bind set, so the target no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.mRootLl = null;
    target.mLogoutLp = null;
    target.mBackLl = null;
    target.mBackIv = null;
    target.mTitleTv = null;
    target.mToolbar = null;
    target.mCommonAppBl = null;
  }
}
