/*
 * Screen methods WalletPresenter calls to initialize the wallet view and show text.
 */
package cn.jalbenex.pero.module.wallet;

import android.view.View;

public interface WalletView {

    View getRootView();

    void initView();

    void setBalance(String balanceText);

    void setAlipayCount(String alipayCount);

    void setBindTv(String bindText);
}
