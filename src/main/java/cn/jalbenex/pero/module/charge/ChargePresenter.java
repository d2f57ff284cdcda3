/*
 * Drives the charge flow for the screen behind ChargeView. The constructor loads the current user
 * by the phone number read through SPString. submitChargeEvent posts that user, the coin amount
 * and a fixed subject and description to WebServer, turns the reply into a ChargeJson and opens
 * the payment activity with request code 238. When that activity returns, handleActivityResult
 * reads its pay_result string and calls one of four methods. Each of those methods asks the view
 * to show a result panel with the matching code.
 */
package cn.jalbenex.pero.module.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.ChargeJson;

import com.pingplusplus.android.PaymentActivity;

public class ChargePresenter {
    public static final String TAG = ChargePresenter.class.getSimpleName();
    /**
     * Result codes switched on by ChargeActivity.showResultView; each constant has a distinct
     * value.
     */
    public static final int CHARGE_SUCCESS = 70;
    public static final int CHARGE_FAIL = 71;
    public static final int CHARGE_CANCEL = 72;
    public static final int CHARGE_INVALID = 73;

    public Context mContext;
    public ChargeView mChargeView;
    public Activity mActivity;
    /**
     * Sent with every charge request as its subject and description.
     */
    public String mSubject = "充值";
    public String mDescription = "购买P币";
    public User mUser;

    public ChargePresenter(Context context, Activity activity, ChargeView chargeView) {

        mContext = context;
        mActivity = activity;
        mChargeView = chargeView;

        // Looked up once here, so a later change of user is not seen by this presenter.
        mUser = DBService.getInstance(mContext).getUserByPhone(SPString.getUserPhone(mContext));
    }

    public void init() {
        mChargeView.initView();
    }

    public void submitChargeEvent(int coins) {

        // On success the reply is parsed and its charge string is passed as the payment activity's
        // charge extra. On failure the error text is shown in a snackbar on the view's root,
        // posted to the UI thread.
        WebServer.postCharge(mUser,
                coins,
                mSubject,
                mDescription,
                new WebServer.DataStringFromServeCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        ChargeJson chargeJson = new ChargeJson(data);

                        Intent intent = new Intent(mActivity, PaymentActivity.class);
                        intent.putExtra(PaymentActivity.EXTRA_CHARGE, chargeJson.getChargeString());
                        // 238 must match the case in handleActivityResult; a result returned under
                        // any other request code is dropped.
                        mActivity.startActivityForResult(intent, 238);
                    }

                    @Override
                    public void onFailure(final String e) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(mChargeView.getRootView(), e, Snackbar.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
    }

    public void chargeSuccess() {
        mChargeView.showResultView(CHARGE_SUCCESS);
    }

    public void chargeFail() {
        //需要重新发起支付
        mChargeView.showResultView(CHARGE_FAIL);
    }

    public void chargeCancel() {
        mChargeView.showResultView(CHARGE_CANCEL);
    }

    public void chargeInvalid() {
        mChargeView.showResultView(CHARGE_INVALID);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // 支付页面返回处理
        switch (requestCode) {
            case 238:
                // Requires a non-null intent whose extras hold a pay_result string.
                String result = data.getExtras().getString("pay_result");
                /**
                 * 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 */
                if (result.equals("success")) {
                    // 支付成功后使用
                    Log.e(TAG, "success");
                    chargeSuccess();

                } else if (result.equals("fail")) {
                    Log.e(TAG, "fail");
                    chargeFail();
                } else if (result.equals("cancel")) {
                    // 支付取消后使用
                    Log.e(TAG, "cancel");
                    chargeCancel();
                } else {
                    // Any other string, including an empty one, is treated as the invalid outcome.
                    Log.e(TAG, "invalid");
                    chargeInvalid();
                }
                break;
        }
    }


}
