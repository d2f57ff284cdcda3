/*
 * ButterKnife view binder for ChooseCoverActivity. bind looks up each of eight views by resource
 * id in the source and assigns it to the matching field of the target, and unbind clears those
 * same fields.
 */
package cn.jalbenex.pero.module.sendPost;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class ChooseCoverActivity$$ViewBinder<T extends ChooseCoverActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id is missing from the source,
   * so all eight ids must be present. castView then casts each found view to the type of its
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choose_cover_root_ll, "field 'mRootLL'");
    target.mRootLL = finder.castView(view, R.id.choose_cover_root_ll, "field 'mRootLL'");
    view = finder.findRequiredView(source, R.id.choose_cover_gv, "field 'mCoverGv'");
    target.mCoverGv = finder.castView(view, R.id.choose_cover_gv, "field 'mCoverGv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    target.mBackLl = finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    target.mBackIv = finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_next_ll, "field 'mNextLl'");
    target.mNextLl = finder.castView(view, R.id.toolbar_common_next_ll, "field 'mNextLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_next_tv, "field 'mNextTv'");
    target.mNextTv = finder.castView(view, R.id.toolbar_common_next_tv, "field 'mNextTv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
    target.mCommonAppBl = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
  }

  /**
   * Setting every bound field to null drops the target's references to the views once they are
   * unbound.
   */
  @Override public void unbind(T target) {
    target.mRootLL = null;
    target.mCoverGv = null;
    target.mBackLl = null;
    target.mTitleTv = null;
    target.mBackIv = null;
    target.mNextLl = null;
    target.mNextTv = null;
    target.mCommonAppBl = null;
  }
}
