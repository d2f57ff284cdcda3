/*
 * Binds six view fields of UsersListActivity to their layout ids when ButterKnife.bind is called
 * on it, and clears them again on unbind. Each lookup uses findRequiredView, so a layout missing
 * one of these ids fails at bind time with a message naming the field. castView then converts each
 * found view to the field's declared type.
 */
package cn.jalbenex.pero.module.usersList;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class UsersListActivity$$ViewBinder<T extends cn.jalbenex.pero.module.usersList.UsersListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_followers_list_rc, "field 'mFollowerRc'");
    target.mFollowerRc = finder.castView(view, R.id.activity_followers_list_rc, "field 'mFollowerRc'");
    view = finder.findRequiredView(source, R.id.activity_followers_list_root_rl, "field 'mRootRl'");
    target.mRootRl = finder.castView(view, R.id.activity_followers_list_root_rl, "field 'mRootRl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppLayout'");
    target.mCommonAppLayout = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    target.mBackIv = finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
  }

  /**
   * Nulls every bound field so the views are no longer held; the fields must not be used after
   * this.
   */
  @Override
  public void unbind(T target) {
    target.mFollowerRc = null;
    target.mRootRl = null;
    target.mCommonAppLayout = null;
    target.mTitleTv = null;
    target.mBackLl = null;
    target.mBackIv = null;
  }
}
