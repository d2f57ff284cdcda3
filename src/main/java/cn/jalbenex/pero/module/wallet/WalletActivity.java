/*
 * Shows a wallet screen with the balance, an Alipay account, a link to bind one, and charge and
 * get-cash buttons. It is the view side of a presenter pair. WalletPresenter, created in onCreate,
 * receives the button taps and pushes text back through the WalletView setters. Screens opened for
 * a result come back through onActivityResult, which asks the presenter to reload.
 */
package cn.jalbenex.pero.module.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.Utils;

public class WalletActivity extends BaseActivity implements WalletView {

    @Bind(R.id.activity_user_wallet_root_ll)
    LinearLayout mRootLl;

    @Bind(R.id.user_wallet_balance_tv)
    TextView mBalanceTv;

    @Bind(R.id.user_wallet_charge_btn)
    Button mChargeBtn;

    @Bind(R.id.user_wallet_get_cash_btn)
    Button mGetCashBtn;

    @Bind(R.id.user_wallet_user_alipay_tv)
    TextView mAlipayTv;

    @Bind(R.id.user_wallet_user_alipay_bind_tv)
    TextView mBindTv;

    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitle;

    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;

    @Bind(R.id.toolbar_common_tb)
    Toolbar mToolbar;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppBl;

    /**
     * Created in onCreate and used by the button handlers and onActivityResult, so none of them
     * may run before onCreate.
     */
    WalletPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        ButterKnife.bind(this);
        // The activity is passed for all three arguments. init is called only after
        // ButterKnife.bind, so any view setter it reaches finds the fields set.
        mPresenter = new WalletPresenter(this, this, this);
        mPresenter.init();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 236, 237 and 238 all reload through updateInfo whatever the resultCode, so
        // a cancelled screen still triggers a reload. 238 is the code the bind link below uses,
        // and any other code is ignored.
        switch (requestCode) {
            case 236://返回时请求更新数据等
                Log.e(TAG, "charge success");
                mPresenter.updateInfo();
                break;
            case 237://返回时请求更新数据等
                Log.e(TAG, "get cash success");
                mPresenter.updateInfo();
                break;
            case 238:
                Log.e(TAG, "bind success");
                mPresenter.updateInfo();
                break;
            default:
                break;
        }
    }

    public void initToolbar() {
        // The toolbar becomes the action bar before the shared title and back views are adjusted.
        setSupportActionBar(mToolbar);
        Utils.changeBarHeight(this, mCommonAppBl);
        mTitle.setVisibility(View.VISIBLE);
        mBackLl.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(R.string.pero_user_wallet));
        mBackIv.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for result with the binding's request code, so onActivityResult reloads the
                // account on return.
                WalletActivity.this.startActivityForResult(new Intent(WalletActivity.this,BindAliPayActivity.class), 238);
            }
        });
    }

    /**
     * Overrides a WalletView method and is not called in this class. It must run initToolbar so
     * the back row and bind link get their listeners.
     */
    @Override
    public void initView() {
        initToolbar();
        mChargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onChargeEvent();
            }
        });

        mGetCashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onGetCashEvent();
            }
        });

        // Switches the get-cash text to white on press and back to pink on release.
        mGetCashBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mGetCashBtn.setTextColor(getResources().getColor(R.color.color_white));
                        break;
                    case MotionEvent.ACTION_UP:
                        mGetCashBtn.setTextColor(getResources().getColor(R.color.color_pink_dark));
                        break;
                }
                // Returning false leaves the touch unconsumed, so the button still handles it and
                // its click listener above fires onGetCashEvent.
                return false;
            }
        });

    }

    /**
     * Gives the presenter side the content root through WalletView.
     */
    @Override
    public View getRootView() {
        return mRootLl;
    }

    /**
     * The WalletView setters below place the given text as it is. Any formatting comes from the
     * caller.
     */
    @Override
    public void setBalance(String balance) {
        mBalanceTv.setText(balance);
    }

    @Override
    public void setAlipayCount(String alipayCount) {
        mAlipayTv.setText(alipayCount);
    }

    @Override
    public void setBindTv(String bindText) {
        mBindTv.setText(bindText);
    }

}
