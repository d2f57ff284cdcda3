/*
 * Looks up the five views behind the license screen's fields in a layout source and stores them on
 * the target, then clears those fields again on unbind. Both methods write the target's fields
 * directly, so those fields must stay reachable from this package.
 */
package cn.jalbenex.pero.module.login;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class LicenseActivity$$ViewBinder<T extends cn.jalbenex.pero.module.login.LicenseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView fetches the view by id and castView converts it to the
   * field's type. The quoted field description is what the error names when a view is absent or of
   * another type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.license_web_view, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.license_web_view, "field 'mWebView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mAppBl'");
    target.mAppBl = (AppBarLayout) finder.castView(view, R.id.toolbar_common_app_bl, "field 'mAppBl'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_next_ll, "field 'mNextLl'");
    target.mNextLl = (LinearLayout) finder.castView(view, R.id.toolbar_common_next_ll, "field 'mNextLl'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_next_tv, "field 'mNextTv'");
    target.mNextTv = (TextView) finder.castView(view, R.id.toolbar_common_next_tv, "field 'mNextTv'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = (TextView) finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
  }

  @Override
  public void unbind(T target) {
    target.mWebView = null;
    target.mAppBl = null;
    target.mNextLl = null;
    target.mNextTv = null;
    target.mTitleTv = null;
  }
}
