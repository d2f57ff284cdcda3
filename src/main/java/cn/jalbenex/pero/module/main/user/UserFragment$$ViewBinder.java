/*
 * Binds the fragment's root FrameLayout into mUserRootFl on bind, failing if the layout lacks that
 * id, and clears the field again on unbind.
 */
package cn.jalbenex.pero.module.main.user;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_user_root_fl, "field 'mUserRootFl'");
    target.mUserRootFl = finder.castView(view, R.id.fragment_user_root_fl, "field 'mUserRootFl'");
  }

  @Override public void unbind(T target) {
    target.mUserRootFl = null;
  }
}
