/*
 * Copies GetCashActivity's seventeen views from the inflated layout into its fields and clears
 * them again. bind looks up each id through the ButterKnife Finder and casts it to the field's
 * type. unbind nulls the same fields. bind has to follow setContentView, as GetCashActivity's
 * onCreate does through ButterKnife.bind(this).
 */
package cn.jalbenex.pero.module.wallet;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

/**
 * 关联类
 */
public class GetCashActivity$$ViewBinder<T extends cn.jalbenex.pero.module.wallet.GetCashActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is fetched with findRequiredView and then castView. In ButterKnife both throw an
     * IllegalStateException naming the quoted field when the id is absent from source or the view
     * has the wrong type, so a layout change fails here at bind time rather than later as a null
     * field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused as a scratch slot for each lookup. The binder writes the target's fields
        // directly, which compiles only because it shares the package and the fields are not
        // private.
        View view;
        // The first nine fields cover the withdrawal form: the amount label and edit box, the bar,
        // the limit text, the account label and the submit button.
        view = finder.findRequiredView(source, R.id.get_cash_root_ll, "field 'mRootLl'");
        target.mRootLl = finder.castView(view, R.id.get_cash_root_ll, "field 'mRootLl'");
        view = finder.findRequiredView(source, R.id.get_cash_get_all_tv, "field 'mGetAllTv'");
        target.mGetAllTv = finder.castView(view, R.id.get_cash_get_all_tv, "field 'mGetAllTv'");
        view = finder.findRequiredView(source, R.id.get_cash_get_count_tv, "field 'mGetCountTv'");
        target.mGetCountTv = finder.castView(view, R.id.get_cash_get_count_tv, "field 'mGetCountTv'");
        view = finder.findRequiredView(source, R.id.get_cash_get_count_et, "field 'mGetCountEt'");
        target.mGetCountEt = finder.castView(view, R.id.get_cash_get_count_et, "field 'mGetCountEt'");
        view = finder.findRequiredView(source, R.id.get_cash_get_icon_submit_iv, "field 'mChangeCountIv'");
        target.mChangeCountIv = finder.castView(view, R.id.get_cash_get_icon_submit_iv, "field 'mChangeCountIv'");
        view = finder.findRequiredView(source, R.id.get_cash_max_count_tv, "field 'mMaxCountTv'");
        target.mMaxCountTv = finder.castView(view, R.id.get_cash_max_count_tv, "field 'mMaxCountTv'");
        view = finder.findRequiredView(source, R.id.get_cash_user_alipay_tv, "field 'mAlipayTv'");
        target.mAlipayTv = finder.castView(view, R.id.get_cash_user_alipay_tv, "field 'mAlipayTv'");
        view = finder.findRequiredView(source, R.id.get_cash_sb, "field 'mSeekbar'");
        target.mSeekbar = finder.castView(view, R.id.get_cash_sb, "field 'mSeekbar'");
        view = finder.findRequiredView(source, R.id.get_cash_get_submit_btn, "field 'mGetSubmitBtn'");
        target.mGetSubmitBtn = finder.castView(view, R.id.get_cash_get_submit_btn, "field 'mGetSubmitBtn'");
        // The next four belong to the success panel that showSuccessView reveals after the server
        // reports success.
        view = finder.findRequiredView(source, R.id.get_cash_success_root_ll, "field 'mSuccessRootLl'");
        target.mSuccessRootLl = finder.castView(view, R.id.get_cash_success_root_ll, "field 'mSuccessRootLl'");
        view = finder.findRequiredView(source, R.id.get_cash_success_alipay_tv, "field 'mSuccessAlipayTv'");
        target.mSuccessAlipayTv = finder.castView(view, R.id.get_cash_success_alipay_tv, "field 'mSuccessAlipayTv'");
        view = finder.findRequiredView(source, R.id.get_cash_success_count_tv, "field 'mSuccessCountTv'");
        target.mSuccessCountTv = finder.castView(view, R.id.get_cash_success_count_tv, "field 'mSuccessCountTv'");
        view = finder.findRequiredView(source, R.id.get_cash_success_submit_btn, "field 'mSuccessSubmitBtn'");
        target.mSuccessSubmitBtn = finder.castView(view, R.id.get_cash_success_submit_btn, "field 'mSuccessSubmitBtn'");
        // The last four come from the shared toolbar ids, which WalletActivity's binder also looks
        // up under its own field names.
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
     * Nulls all seventeen fields that bind set, dropping the target's references to the view tree.
     */
    @Override
    public void unbind(T target) {
        target.mRootLl = null;
        target.mGetAllTv = null;
        target.mGetCountTv = null;
        target.mGetCountEt = null;
        target.mChangeCountIv = null;
        target.mMaxCountTv = null;
        target.mAlipayTv = null;
        target.mSeekbar = null;
        target.mGetSubmitBtn = null;
        target.mSuccessRootLl = null;
        target.mSuccessAlipayTv = null;
        target.mSuccessCountTv = null;
        target.mSuccessSubmitBtn = null;
        target.mCommonAppBl = null;
        target.mCommonBackIv = null;
        target.mCommonBackLl = null;
        target.mCommonTitleTv = null;
    }
}
