/*
 * Fills in the eleven view fields of the login screen from a layout source and clears them on
 * unbind. Each lookup pairs a resource id with the field it feeds, so that id must match the one
 * in the field's binding on the screen's class. Each field must also stay reachable from this
 * package, because it is written directly.
 */
package cn.jalbenex.pero.module.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class LoginActivity$$ViewBinder<T extends cn.jalbenex.pero.module.login.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step finds the view by id and fails with the quoted field description when it is absent,
   * then casts it to the field's declared type. A layout that puts another widget class under the
   * same id therefore fails here rather than later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.login_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.login_toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.login_toolbar_back_ll, "field 'mBackLl'");
    target.mBackLl = (LinearLayout) finder.castView(view, R.id.login_toolbar_back_ll, "field 'mBackLl'");
    view = (View) finder.findRequiredView(source, R.id.login_toolbar_back_iv, "field 'mBackIv'");
    target.mBackIv = (ImageView) finder.castView(view, R.id.login_toolbar_back_iv, "field 'mBackIv'");
    view = (View) finder.findRequiredView(source, R.id.login_phone_et, "field 'mPhoneEt'");
    target.mPhoneEt = (EditText) finder.castView(view, R.id.login_phone_et, "field 'mPhoneEt'");
    view = (View) finder.findRequiredView(source, R.id.login_get_pin_btn, "field 'mGetPinBtn'");
    target.mGetPinBtn = (Button) finder.castView(view, R.id.login_get_pin_btn, "field 'mGetPinBtn'");
    view = (View) finder.findRequiredView(source, R.id.login_pin_et, "field 'mPinEt'");
    target.mPinEt = (EditText) finder.castView(view, R.id.login_pin_et, "field 'mPinEt'");
    view = (View) finder.findRequiredView(source, R.id.login_login_btn, "field 'mLoginBtn'");
    target.mLoginBtn = (Button) finder.castView(view, R.id.login_login_btn, "field 'mLoginBtn'");
    view = (View) finder.findRequiredView(source, R.id.login_error_msg_tv, "field 'mErrorMsg'");
    target.mErrorMsg = (TextView) finder.castView(view, R.id.login_error_msg_tv, "field 'mErrorMsg'");
    view = (View) finder.findRequiredView(source, R.id.login_root_ll, "field 'mRootLl'");
    target.mRootLl = (LinearLayout) finder.castView(view, R.id.login_root_ll, "field 'mRootLl'");
    view = (View) finder.findRequiredView(source, R.id.login_root_fl, "field 'mRootFl'");
    target.mRootFl = (FrameLayout) finder.castView(view, R.id.login_root_fl, "field 'mRootFl'");
    view = (View) finder.findRequiredView(source, R.id.login_user_license_tv, "field 'mLicenseTv'");
    target.mLicenseTv = (TextView) finder.castView(view, R.id.login_user_license_tv, "field 'mLicenseTv'");
  }

  /**
   * Unbinding sets every field back to null, so the target no longer holds the views of a layout
   * that is gone; using a field after this dereferences null.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mBackLl = null;
    target.mBackIv = null;
    target.mPhoneEt = null;
    target.mGetPinBtn = null;
    target.mPinEt = null;
    target.mLoginBtn = null;
    target.mErrorMsg = null;
    target.mRootLl = null;
    target.mRootFl = null;
    target.mLicenseTv = null;
  }
}
