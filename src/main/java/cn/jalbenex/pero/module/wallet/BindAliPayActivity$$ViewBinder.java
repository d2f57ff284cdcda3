/*
 * Connects sixteen views from BindAliPayActivity's layout to the matching fields of the activity,
 * and later clears those fields again. For each field, bind() finds the view by its resource id in
 * source and casts it to the field's declared type. The description string names the field in the
 * exception that is thrown when the view is missing or has the wrong type. The activity calls this
 * after setContentView, so every id must already be in the inflated hierarchy. unbind() sets
 * exactly the same set of fields back to null.
 */
package cn.jalbenex.pero.module.wallet;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

/**
 * T is bounded by BindAliPayActivity, so the same binder fills the package-visible fields of that
 * activity or of any subclass.
 */
public class BindAliPayActivity$$ViewBinder<T extends BindAliPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each result is assigned to its field
    // before the next lookup replaces it.
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so a layout without
    // this view fails here rather than later with a null field.
    view = finder.findRequiredView(source, R.id.bind_alipay_root_ll, "field 'mRootLl'");
    // castView casts to the type of mRootLl. A view of a different class fails here with the field
    // name in the message.
    target.mRootLl = finder.castView(view, R.id.bind_alipay_root_ll, "field 'mRootLl'");
    view = finder.findRequiredView(source, R.id.bind_alipay_bind_ll, "field 'mBindLl'");
    target.mBindLl = finder.castView(view, R.id.bind_alipay_bind_ll, "field 'mBindLl'");
    view = finder.findRequiredView(source, R.id.bind_alipay_bind_clear_count_iv, "field 'mBindClearCountIv'");
    target.mBindClearCountIv = finder.castView(view, R.id.bind_alipay_bind_clear_count_iv, "field 'mBindClearCountIv'");
    view = finder.findRequiredView(source, R.id.bind_alipay_bind_clear_real_name_iv, "field 'mBindClearNameIv'");
    target.mBindClearNameIv = finder.castView(view, R.id.bind_alipay_bind_clear_real_name_iv, "field 'mBindClearNameIv'");
    view = finder.findRequiredView(source, R.id.bind_alipay_bind_count_et, "field 'mBindAlipayCountEt'");
    target.mBindAlipayCountEt = finder.castView(view, R.id.bind_alipay_bind_count_et, "field 'mBindAlipayCountEt'");
    view = finder.findRequiredView(source, R.id.bind_alipay_bind_real_name_et, "field 'mBindRealNameEt'");
    target.mBindRealNameEt = finder.castView(view, R.id.bind_alipay_bind_real_name_et, "field 'mBindRealNameEt'");
    view = finder.findRequiredView(source, R.id.bind_alipay_bind_submit_btn, "field 'mBindSubmitBtn'");
    target.mBindSubmitBtn = finder.castView(view, R.id.bind_alipay_bind_submit_btn, "field 'mBindSubmitBtn'");
    view = finder.findRequiredView(source, R.id.bind_alipay_success_ll, "field 'mSuccessLl'");
    target.mSuccessLl = finder.castView(view, R.id.bind_alipay_success_ll, "field 'mSuccessLl'");
    view = finder.findRequiredView(source, R.id.bind_alipay_success_iv, "field 'mSuccessIv'");
    target.mSuccessIv = finder.castView(view, R.id.bind_alipay_success_iv, "field 'mSuccessIv'");
    view = finder.findRequiredView(source, R.id.bind_alipay_success_finish_btn, "field 'mSuccessSubBtn'");
    target.mSuccessSubBtn = finder.castView(view, R.id.bind_alipay_success_finish_btn, "field 'mSuccessSubBtn'");
    view = finder.findRequiredView(source, R.id.bind_alipay_success_count_tv, "field 'mSuccessCountTv'");
    target.mSuccessCountTv = finder.castView(view, R.id.bind_alipay_success_count_tv, "field 'mSuccessCountTv'");
    view = finder.findRequiredView(source, R.id.bind_alipay_success_real_name_tv, "field 'mSuccessNameTv'");
    target.mSuccessNameTv = finder.castView(view, R.id.bind_alipay_success_real_name_tv, "field 'mSuccessNameTv'");
    // These last four views belong to the toolbar. The activity's initToolbar reads all four, so
    // it must run only after bind has set them.
    view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
    target.mCommonAppBl = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mCommonBackIv'");
    target.mCommonBackIv = finder.castView(view, R.id.toolbar_common_back_iv, "field 'mCommonBackIv'");
    view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mCommonBackLl'");
    target.mCommonBackLl = finder.castView(view, R.id.toolbar_common_back_ll, "field 'mCommonBackLl'");
    view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mCommonTitleTv'");
    target.mCommonTitleTv = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mCommonTitleTv'");
  }

  /**
   * Setting each field to null drops the activity's references to its views. Any field added to
   * bind() must also be cleared here.
   */
  @Override
  public void unbind(T target) {
    target.mRootLl = null;
    target.mBindLl = null;
    target.mBindClearCountIv = null;
    target.mBindClearNameIv = null;
    target.mBindAlipayCountEt = null;
    target.mBindRealNameEt = null;
    target.mBindSubmitBtn = null;
    target.mSuccessLl = null;
    target.mSuccessIv = null;
    target.mSuccessSubBtn = null;
    target.mSuccessCountTv = null;
    target.mSuccessNameTv = null;
    target.mCommonAppBl = null;
    target.mCommonBackIv = null;
    target.mCommonBackLl = null;
    target.mCommonTitleTv = null;
  }
}
