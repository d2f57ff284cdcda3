/*
 * Fills the seven view fields of an InviteFriendsFragment from its layout and clears them again.
 * bind finds each view by resource id in source through the finder, which fails with the quoted
 * field description when the id is absent. It then casts the view to the field's type, and unbind
 * nulls the same seven fields.
 */
package cn.jalbenex.pero.module.invite;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class InviteFriendsFragment$$ViewBinder<T extends cn.jalbenex.pero.module.invite.InviteFriendsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The toolbar views, both share buttons and the code text view are all required, so a layout
   * lacking any of them stops binding at that lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    target.mBackIv = finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.invite_friends_by_sms_btn, "field 'mInviteBySms'");
    target.mInviteBySms = finder.castView(view, R.id.invite_friends_by_sms_btn, "field 'mInviteBySms'");
    view = finder.findRequiredView(source, R.id.invite_friends_by_social_btn, "field 'mInviteBySocial'");
    target.mInviteBySocial = finder.castView(view, R.id.invite_friends_by_social_btn, "field 'mInviteBySocial'");
    view = finder.findRequiredView(source, R.id.invite_friends_code_tv, "field 'mCodeTv'");
    target.mCodeTv = finder.castView(view, R.id.invite_friends_code_tv, "field 'mCodeTv'");
  }

  /**
   * Releases every view reference set in bind.
   */
  @Override public void unbind(T target) {
    target.mAppBarLayout = null;
    target.mBackIv = null;
    target.mBackLl = null;
    target.mTitle = null;
    target.mInviteBySms = null;
    target.mInviteBySocial = null;
    target.mCodeTv = null;
  }
}
