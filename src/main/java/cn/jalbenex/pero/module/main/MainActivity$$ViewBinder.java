/*
 * Binds the main screen's root layout, content container, bottom bar and the four bottom tabs'
 * layouts and icons into MainActivity's fields. bind looks up each id in the source, casts the
 * view to the field's type and assigns it. unbind clears the same eleven fields, so the activity
 * holds no view references afterwards. MainActivity calls ButterKnife.bind(this) right after
 * setContentView, so every id must exist in that layout.
 */
package cn.jalbenex.pero.module.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // description goes into that error. A renamed layout id therefore shows up here at bind time
    // rather than as a later NullPointerException.
    view = finder.findRequiredView(source, R.id.main_root_rl, "field 'mRootRl'");
    // castView casts to the type of the target field, RelativeLayout here, taken from the
    // assignment. A view of another type under this id makes it fail with the same description.
    target.mRootRl = finder.castView(view, R.id.main_root_rl, "field 'mRootRl'");
    view = finder.findRequiredView(source, R.id.main_content_fl, "field 'mContentFl'");
    target.mContentFl = finder.castView(view, R.id.main_content_fl, "field 'mContentFl'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_ll, "field 'mBottomBarLl'");
    target.mBottomBarLl = finder.castView(view, R.id.main_bottom_bar_ll, "field 'mBottomBarLl'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_home_ll, "field 'mBottomHomeLl'");
    target.mBottomHomeLl = finder.castView(view, R.id.main_bottom_bar_home_ll, "field 'mBottomHomeLl'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_home_iv, "field 'mBottomHomeIv'");
    target.mBottomHomeIv = finder.castView(view, R.id.main_bottom_bar_home_iv, "field 'mBottomHomeIv'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_favorite_ll, "field 'mBottomFavoriteLl'");
    target.mBottomFavoriteLl = finder.castView(view, R.id.main_bottom_bar_favorite_ll, "field 'mBottomFavoriteLl'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_favorite_iv, "field 'mBottomFavoriteIv'");
    target.mBottomFavoriteIv = finder.castView(view, R.id.main_bottom_bar_favorite_iv, "field 'mBottomFavoriteIv'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_user_ll, "field 'mBottomUserLl'");
    target.mBottomUserLl = finder.castView(view, R.id.main_bottom_bar_user_ll, "field 'mBottomUserLl'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_user_iv, "field 'mBottomUserIv'");
    target.mBottomUserIv = finder.castView(view, R.id.main_bottom_bar_user_iv, "field 'mBottomUserIv'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_follow_ll, "field 'mBottomFollowingLl'");
    target.mBottomFollowingLl = finder.castView(view, R.id.main_bottom_bar_follow_ll, "field 'mBottomFollowingLl'");
    view = finder.findRequiredView(source, R.id.main_bottom_bar_follow_iv, "field 'mBottomFollowingIv'");
    target.mBottomFollowingIv = finder.castView(view, R.id.main_bottom_bar_follow_iv, "field 'mBottomFollowingIv'");
  }

  /**
   * Clears exactly the fields that bind set and touches nothing else on the target.
   */
  @Override public void unbind(T target) {
    target.mRootRl = null;
    target.mContentFl = null;
    target.mBottomBarLl = null;
    target.mBottomHomeLl = null;
    target.mBottomHomeIv = null;
    target.mBottomFavoriteLl = null;
    target.mBottomFavoriteIv = null;
    target.mBottomUserLl = null;
    target.mBottomUserIv = null;
    target.mBottomFollowingLl = null;
    target.mBottomFollowingIv = null;
  }
}
