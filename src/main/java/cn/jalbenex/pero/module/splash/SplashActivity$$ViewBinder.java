/*
 * Finds the view with id banner_splash_pager in the source, casts it to BGABanner and stores it in
 * the activity's mBGABanner field. The text argument names that field for the finder's messages.
 */
package cn.jalbenex.pero.module.splash;

import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jalbenex.pero.R;

public class SplashActivity$$ViewBinder<T extends cn.jalbenex.pero.module.splash.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_splash_pager, "field 'mBGABanner'");
    target.mBGABanner = (BGABanner) finder.castView(view, R.id.banner_splash_pager, "field 'mBGABanner'");
  }

  /**
   * Clears the only field that bind sets, so the target stops holding the banner view.
   */
  @Override public void unbind(T target) {
    target.mBGABanner = null;
  }
}
