/*
 * ButterKnife view binder for OldDriverInfoActivity: bind looks up the required root
 * CoordinatorLayout by id and casts it into mRootCl, with the quoted field name used to describe
 * the failure if the view is missing, and unbind sets the field back to null.
 */
package cn.jalbenex.pero.module.oldDriverInfo;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class OldDriverInfoActivity$$ViewBinder<T extends OldDriverInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_old_driver_cl, "field 'mRootCl'");
    target.mRootCl = finder.castView(view, R.id.activity_old_driver_cl, "field 'mRootCl'");
  }

  @Override public void unbind(T target) {
    target.mRootCl = null;
  }
}
