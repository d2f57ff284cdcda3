/*
 * Fills each view field that HomeFragment binds by looking its id up in the given source and
 * casting the view to the field's type, then clears all five fields again on unbind.
 */
package cn.jalbenex.pero.module.main.home;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView and castView pair handles one field, and the quoted field name only
   * labels the failure when a view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view_common_rv, "field 'mCommonRv'");
    target.mCommonRv = finder.castView(view, R.id.recycler_view_common_rv, "field 'mCommonRv'");
    view = finder.findRequiredView(source, R.id.fragment_home_srl, "field 'mHomeSRL'");
    target.mHomeSRL = finder.castView(view, R.id.fragment_home_srl, "field 'mHomeSRL'");
    view = finder.findRequiredView(source, R.id.fragment_home_root_ll, "field 'mHomeRootLl'");
    target.mHomeRootLl = finder.castView(view, R.id.fragment_home_root_ll, "field 'mHomeRootLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppLayout'");
    target.mCommonAppLayout =
        finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.mCommonRv = null;
    target.mHomeSRL = null;
    target.mHomeRootLl = null;
    target.mCommonAppLayout = null;
    target.mTitleTv = null;
  }
}
