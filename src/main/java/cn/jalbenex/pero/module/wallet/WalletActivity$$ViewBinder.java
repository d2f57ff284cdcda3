/*
 * Copies WalletActivity's eleven views into its fields and clears them again. bind looks up each
 * id through the ButterKnife Finder and casts it to the field's type. unbind nulls the same eleven
 * fields.
 */
package cn.jalbenex.pero.module.wallet;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

/**
 * 关联类
 */
public class WalletActivity$$ViewBinder<T extends cn.jalbenex.pero.module.wallet.WalletActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView and castView throw, naming the quoted field, when an id is missing from
     * source or has the wrong type. The layout passed to setContentView must therefore contain all
     * eleven ids.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_user_wallet_root_ll, "field 'mRootLl'");
        target.mRootLl = finder.castView(view, R.id.activity_user_wallet_root_ll, "field 'mRootLl'");
        view = finder.findRequiredView(source, R.id.user_wallet_balance_tv, "field 'mBalanceTv'");
        target.mBalanceTv = finder.castView(view, R.id.user_wallet_balance_tv, "field 'mBalanceTv'");
        view = finder.findRequiredView(source, R.id.user_wallet_charge_btn, "field 'mChargeBtn'");
        target.mChargeBtn = finder.castView(view, R.id.user_wallet_charge_btn, "field 'mChargeBtn'");
        view = finder.findRequiredView(source, R.id.user_wallet_get_cash_btn, "field 'mGetCashBtn'");
        target.mGetCashBtn = finder.castView(view, R.id.user_wallet_get_cash_btn, "field 'mGetCashBtn'");
        view = finder.findRequiredView(source, R.id.user_wallet_user_alipay_tv, "field 'mAlipayTv'");
        target.mAlipayTv = finder.castView(view, R.id.user_wallet_user_alipay_tv, "field 'mAlipayTv'");
        view = finder.findRequiredView(source, R.id.user_wallet_user_alipay_bind_tv, "field 'mBindTv'");
        target.mBindTv = finder.castView(view, R.id.user_wallet_user_alipay_bind_tv, "field 'mBindTv'");
        // The last five ids come from the shared toolbar. mTitle, mBackIv and mBackLl hold the ids
        // that GetCashActivity binds as mCommonTitleTv, mCommonBackIv and mCommonBackLl.
        view = finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.toolbar_common_title_tv, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'");
        target.mBackIv = finder.castView(view, R.id.toolbar_common_back_iv, "field 'mBackIv'");
        view = finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'");
        target.mBackLl = finder.castView(view, R.id.toolbar_common_back_ll, "field 'mBackLl'");
        view = finder.findRequiredView(source, R.id.toolbar_common_tb, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar_common_tb, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
        target.mCommonAppBl = finder.castView(view, R.id.toolbar_common_app_bl, "field 'mCommonAppBl'");
    }

    /**
     * Nulls every field that bind set, releasing the views, so the activity must not touch them
     * afterwards.
     */
    @Override
    public void unbind(T target) {
        target.mRootLl = null;
        target.mBalanceTv = null;
        target.mChargeBtn = null;
        target.mGetCashBtn = null;
        target.mAlipayTv = null;
        target.mBindTv = null;
        target.mTitle = null;
        target.mBackIv = null;
        target.mBackLl = null;
        target.mToolbar = null;
        target.mCommonAppBl = null;
    }
}
