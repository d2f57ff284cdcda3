/*
 * Fills the seven view fields of an InviteActivity from its content view and clears them again.
 * bind finds each view by resource id in source through the finder, which fails with the quoted
 * field description when an id is missing. It casts each view to the field's type, and unbind sets
 * the same seven fields back to null.
 */
package cn.jalbenex.pero.module.invite;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class InviteActivity$$ViewBinder<T extends cn.jalbenex.pero.module.invite.InviteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Both entry buttons, the shared toolbar views and the container layout must all exist in the
   * activity's layout, or binding stops at the first missing id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_invite_friends_btn, "field 'mInviteFriendsBtn'");
    target.mInviteFriendsBtn = finder.castView(view, R.id.activity_invite_friends_btn, "field 'mInviteFriendsBtn'");
    view = finder.findRequiredView(source, R.id.activity_invite_i_had_code_btn, "field 'mHadCodeBtn'");
    target.mHadCodeBtn = finder.castView(view, R.id.activity_invite_i_had_code_btn, "field 'mHadCodeBtn'");
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    target.mBackIv = finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.activity_invite_ll, "field 'mInviteLl'");
    target.mInviteLl = finder.castView(view, R.id.activity_invite_ll, "field 'mInviteLl'");
  }

  /**
   * Clears exactly the fields set in bind.
   */
  @Override public void unbind(T target) {
    target.mInviteFriendsBtn = null;
    target.mHadCodeBtn = null;
    target.mAppBarLayout = null;
    target.mBackIv = null;
    target.mBackLl = null;
    target.mTitle = null;
    target.mInviteLl = null;
  }
}
