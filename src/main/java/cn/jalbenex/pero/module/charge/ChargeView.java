/*
 * Callbacks the presenter uses to set up views, anchor snackbars and show results.
 */
package cn.jalbenex.pero.module.charge;

import android.view.View;

public interface ChargeView {

    public void initView();

    public View getRootView();

    public void showResultView(int code);
}
