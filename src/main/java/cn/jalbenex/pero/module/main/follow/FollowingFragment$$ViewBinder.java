/*
 * Butter Knife binder for FollowingFragment. bind looks up the app bar, title text, swipe-refresh
 * layout and login tip by id in the given source and assigns them to the fragment's fields;
 * findRequiredView fails if any of them is missing. unbind sets those four fields back to null.
 */
package cn.jalbenex.pero.module.main.follow;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

// Generated code from Butter Knife. Do not modify!
public class FollowingFragment$$ViewBinder<T extends FollowingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppLayout'");
    target.mCommonAppLayout = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.fragment_following_srl, "field 'mFollowingSrl'");
    target.mFollowingSrl = finder.castView(view, R.id.fragment_following_srl, "field 'mFollowingSrl'");
    view = finder.findRequiredView(source, R.id.fragment_following_login_tip_tv, "field 'mLoginTipTv'");
    target.mLoginTipTv = finder.castView(view, R.id.fragment_following_login_tip_tv, "field 'mLoginTipTv'");
  }

  /**
   * Clears every bound field so the fragment stops holding references to the destroyed views.
   */
  @Override public void unbind(T target) {
    target.mCommonAppLayout = null;
    target.mTitleTv = null;
    target.mFollowingSrl = null;
    target.mLoginTipTv = null;
  }
}
