/*
 * Binds the six views UploadManagerActivity uses from its layout: the list of posts, the root
 * layout used to place dialogs, and the shared toolbar's app bar, back area, back icon and title.
 * Each view is found by id, then cast to the field's type. unbind sets all six fields back to
 * null.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class UploadManagerActivity$$ViewBinder<T extends cn.jalbenex.pero.module.uploadManager.UploadManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so each id has to be present in the source the finder
   * searches.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_upload_manager_rc, "field 'mMangerRc'");
    target.mMangerRc = (RecyclerView) finder.castView(view, R.id.activity_upload_manager_rc, "field 'mMangerRc'");
    view = finder.findRequiredView(source, R.id.activity_upload_manager_root_rl, "field 'mRootRl'");
    target.mRootRl = (RelativeLayout) finder.castView(view, R.id.activity_upload_manager_root_rl, "field 'mRootRl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppbar'");
    target.mCommonAppbar = (AppBarLayout) finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppbar'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = (LinearLayout) finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackiv'");
    target.mBackiv = (ImageView) finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackiv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = (TextView) finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
  }

  /**
   * Nulls the same six fields bind set, so the activity no longer references the views.
   */
  @Override public void unbind(T target) {
    target.mMangerRc = null;
    target.mRootRl = null;
    target.mCommonAppbar = null;
    target.mBackLl = null;
    target.mBackiv = null;
    target.mTitleTv = null;
  }
}
