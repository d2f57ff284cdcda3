/*
 * Fills the seven view fields of an InputCodeFragment from its layout and clears them again. bind
 * looks up each view by resource id in source through the finder, which fails with the quoted
 * field description if the id is absent. It then casts the view to the field's declared type, and
 * unbind sets the same seven fields to null.
 */
package cn.jalbenex.pero.module.invite;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class InputCodeFragment$$ViewBinder<T extends cn.jalbenex.pero.module.invite.InputCodeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required, so a layout missing any of the toolbar or invite-code views stops binding
   * at that lookup rather than leaving a null field.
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
    view = finder.findRequiredView(source, R.id.input_invite_code_invite_friends_tv, "field 'mInviteFriendsTv'");
    target.mInviteFriendsTv = finder.castView(view, R.id.input_invite_code_invite_friends_tv, "field 'mInviteFriendsTv'");
    view = finder.findRequiredView(source, R.id.input_invite_code_et, "field 'mCodeEt'");
    target.mCodeEt = finder.castView(view, R.id.input_invite_code_et, "field 'mCodeEt'");
    view = finder.findRequiredView(source, R.id.input_invite_code_submit_btn, "field 'mSubmitBtn'");
    target.mSubmitBtn = finder.castView(view, R.id.input_invite_code_submit_btn, "field 'mSubmitBtn'");
  }

  /**
   * Nulls exactly the fields bind assigned, so the fragment holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mAppBarLayout = null;
    target.mBackIv = null;
    target.mBackLl = null;
    target.mTitle = null;
    target.mInviteFriendsTv = null;
    target.mCodeEt = null;
    target.mSubmitBtn = null;
  }
}
