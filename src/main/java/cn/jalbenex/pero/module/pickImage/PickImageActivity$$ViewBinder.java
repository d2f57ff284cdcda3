/*
 * Connects PickImageActivity's annotated view fields to the views of its layout, and detaches them
 * again.
 */
package cn.jalbenex.pero.module.pickImage;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class PickImageActivity$$ViewBinder<T extends PickImageActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for each lookup in turn, and each assignment depends only on
    // its own id.
    view = finder.findRequiredView(source, R.id.pick_image_gv, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.pick_image_gv, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.pick_image_root_fl, "field 'mRootFl'");
    target.mRootFl = finder.castView(view, R.id.pick_image_root_fl, "field 'mRootFl'");
    view = finder.findRequiredView(source, R.id.pick_image_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.pick_image_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.pick_image_back_back_ll, "field 'mBackLl'");
    target.mBackLl = finder.castView(view, R.id.pick_image_back_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.pick_image_toolbar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.pick_image_toolbar_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.pick_image_toolbar_drop_arrow_iv, "field 'mDropArrowIv'");
    target.mDropArrowIv = finder.castView(view, R.id.pick_image_toolbar_drop_arrow_iv, "field 'mDropArrowIv'");
    view = finder.findRequiredView(source, R.id.pick_image_toolbar_next_ll, "field 'mNextLl'");
    target.mNextLl = finder.castView(view, R.id.pick_image_toolbar_next_ll, "field 'mNextLl'");
    view = finder.findRequiredView(source, R.id.pick_image_toolbar_next_tv, "field 'mNextTv'");
    target.mNextTv = finder.castView(view, R.id.pick_image_toolbar_next_tv, "field 'mNextTv'");
    view = finder.findRequiredView(source, R.id.pick_image_toolbar_change_file_ll, "field 'mChangeFileLl'");
    target.mChangeFileLl = finder.castView(view, R.id.pick_image_toolbar_change_file_ll, "field 'mChangeFileLl'");
    view = finder.findRequiredView(source, R.id.pick_image_app_bl, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.pick_image_app_bl, "field 'mAppBarLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mGridView = null;
    target.mRootFl = null;
    target.mToolbar = null;
    target.mBackLl = null;
    target.mTitleTv = null;
    target.mDropArrowIv = null;
    target.mNextLl = null;
    target.mNextTv = null;
    target.mChangeFileLl = null;
    target.mAppBarLayout = null;
  }
}
