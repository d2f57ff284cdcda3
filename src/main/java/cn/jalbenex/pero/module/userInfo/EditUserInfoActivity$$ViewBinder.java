/*
 * Wires the activity's view fields to the views with matching ids in the inflated layout, and
 * clears them again. bind looks up each id in source through the finder, casts the view to the
 * field's type and stores it on target. unbind sets the same sixteen fields back to null. bind
 * must run after the layout is set and before any field is read. Both methods cover the same set
 * of fields, so a field added to one has to be added to the other.
 */
package cn.jalbenex.pero.module.userInfo;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.widget.material.LayoutRipple;

/**
 * T is bounded to EditUserInfoActivity so the binder can write the activity's fields directly.
 * Those fields are package-visible and this class is in the same package, so they must not be made
 * private.
 */
public class EditUserInfoActivity$$ViewBinder<T extends cn.jalbenex.pero.module.userInfo.EditUserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // A single scratch reference is reused for every lookup. Each view is found and cast before
    // the next lookup overwrites it.
    View view;
    // findRequiredView fails with the quoted field description when the id is not in source, so
    // every one of these views must exist in the layout. castView also reports that description
    // when the view is not of the declared type.
    view = finder.findRequiredView(source, R.id.toolbar_common_tb, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_common_tb, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = (TextView) finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = (LinearLayout) finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    target.mBackIv = (ImageView) finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_next_ll, "field 'mSubBtn'");
    target.mSubBtn = (LinearLayout) finder.castView(view, R.id.toolbar_common_next_ll, "field 'mSubBtn'");
    view = finder.findRequiredView(source, R.id.toolbar_common_next_tv, "field 'mSubTv'");
    target.mSubTv = (TextView) finder.castView(view, R.id.toolbar_common_next_tv, "field 'mSubTv'");
    // The app bar is bound along with the toolbar parts because the activity changes its height
    // for the status bar in initView.
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mUserInfoAppBl'");
    target.mUserInfoAppBl = (AppBarLayout) finder.castView(view, R.id.toolbar_common_app_bl, "field 'mUserInfoAppBl'");
    view = finder.findRequiredView(source, R.id.edit_user_info_nickname_et, "field 'mNickNameEt'");
    target.mNickNameEt = (EditText) finder.castView(view, R.id.edit_user_info_nickname_et, "field 'mNickNameEt'");
    // The gender and birthday rows are cast to LayoutRipple, so the layout has to declare them as
    // that widget and not as a plain layout.
    view = finder.findRequiredView(source, R.id.edit_user_info_gender_ll, "field 'mEditGenderLp'");
    target.mEditGenderLp = (LayoutRipple) finder.castView(view, R.id.edit_user_info_gender_ll, "field 'mEditGenderLp'");
    view = finder.findRequiredView(source, R.id.edit_user_info_gender_tv, "field 'mGenderTv'");
    target.mGenderTv = (TextView) finder.castView(view, R.id.edit_user_info_gender_tv, "field 'mGenderTv'");
    view = finder.findRequiredView(source, R.id.edit_user_info_motto_et, "field 'mMottoEt'");
    target.mMottoEt = (EditText) finder.castView(view, R.id.edit_user_info_motto_et, "field 'mMottoEt'");
    view = finder.findRequiredView(source, R.id.edit_user_info_head_iv, "field 'mHeadIv'");
    target.mHeadIv = (ImageView) finder.castView(view, R.id.edit_user_info_head_iv, "field 'mHeadIv'");
    view = finder.findRequiredView(source, R.id.edit_user_info_camera_iv, "field 'mCameraIv'");
    target.mCameraIv = (ImageView) finder.castView(view, R.id.edit_user_info_camera_iv, "field 'mCameraIv'");
    view = finder.findRequiredView(source, R.id.edit_user_info_birth_ll, "field 'mBirthdayLp'");
    target.mBirthdayLp = (LayoutRipple) finder.castView(view, R.id.edit_user_info_birth_ll, "field 'mBirthdayLp'");
    view = finder.findRequiredView(source, R.id.edit_user_info_birth_tv, "field 'mBirthTv'");
    target.mBirthTv = (TextView) finder.castView(view, R.id.edit_user_info_birth_tv, "field 'mBirthTv'");
    // mRootFl is the container that the activity later adds its overlay panels to and shows
    // snackbars on.
    view = finder.findRequiredView(source, R.id.edit_user_info_root_fl, "field 'mRootFl'");
    target.mRootFl = (FrameLayout) finder.castView(view, R.id.edit_user_info_root_fl, "field 'mRootFl'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind set, so the activity holds no reference to the views after
    // unbinding. The fields cannot be used again until bind runs.
    target.mToolbar = null;
    target.mTitleTv = null;
    target.mBackLl = null;
    target.mBackIv = null;
    target.mSubBtn = null;
    target.mSubTv = null;
    target.mUserInfoAppBl = null;
    target.mNickNameEt = null;
    target.mEditGenderLp = null;
    target.mGenderTv = null;
    target.mMottoEt = null;
    target.mHeadIv = null;
    target.mCameraIv = null;
    target.mBirthdayLp = null;
    target.mBirthTv = null;
    target.mRootFl = null;
  }
}
