/*
 * Drives a wallet screen. It loads the signed-in user from the local database, refreshes that user
 * from the server, and pushes the coin balance and Alipay binding state into a WalletView. It also
 * starts the charge, cash-out and Alipay-binding screens. The constructor must run first because
 * it sets mUser, which init, updateInfo, checkUserAlipay and onGetCashEvent read. init and
 * updateInfo follow the same path: server JSON is turned into a User, saved locally and held in
 * mUser, and then the view is updated on the UI thread.
 */
package cn.jalbenex.pero.module.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.module.charge.ChargeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPresenter {

    private static final String TAG = WalletPresenter.class.getSimpleName();

    public WalletView mWalletView;
    public Context mContext;
    public Activity mActivity;

    /**
     * Null when no local record matches the stored phone. It is replaced by each successful server
     * refresh, and init, updateInfo and onGetCashEvent return early while it is null.
     */
    User mUser;

    public WalletPresenter(Context context, Activity activity, WalletView walletView) {
        mContext = context;
        mActivity = activity;
        mWalletView = walletView;

        // The user is looked up by the phone number that SPString.getUserPhone reads, so
        // construction already queries the local database.
        mUser = DBService.getInstance(mContext).getUserByPhone(SPString.getUserPhone(mContext));
    }

    /**
     * The view is initialized in every case. The server request is made only when a local user
     * exists.
     */
    public void init() {
        mWalletView.initView();
        if (mUser != null) {
            WebServer.getUserData(mUser.getId(), new WebServer.DataStringFromServeCallBack() {
                @Override
                public void onSuccess(String data) {
                    Log.e(TAG, "user data: " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The payload must hold a "result" object. If it is missing or the text is
                        // not JSON, the exception is printed and the UI below still refreshes from
                        // the user already held.
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        UserJson userJson = new UserJson();
                        userJson.setResultObj(resultObj);
                        mUser = userJson.userJsonToUser();
                        DBService.getInstance(mContext).insertOrUpdateUser(mUser);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // runOnUiThread runs the block at once when already on the UI thread and posts
                    // it there otherwise, so the view is only touched on the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWalletView.setBalance("我的余额 " + mUser.getCoins() + " 金币");
                            if (checkUserAlipay()) {
                                mWalletView.setAlipayCount("(已绑定支付宝账号：" + mUser.getAlipay() + ")");
                                mWalletView.setBindTv("更改");
                            } else {
                                mWalletView.setAlipayCount("未绑定支付宝");
                                mWalletView.setBindTv("绑定");
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure string from the server call is shown unchanged as a
                            // short Snackbar on the view's root.
                            Snackbar.make(mWalletView.getRootView(), e, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns true only for a non-null, non-empty Alipay value; for example "" gives false. mUser
     * must be set before this is called.
     */
    public boolean checkUserAlipay() {
        if (mUser.getAlipay() != null && !mUser.getAlipay().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Repeats init's refresh without calling initView, so it can be called again later to reload
     * the balance and Alipay state.
     */
    public void updateInfo() {
        // Like init(), this does nothing when no user was found.
        if (mUser == null) {
            return;
        }
        WebServer.getUserData(mUser.getId(), new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject resultObj = jsonObject.getJSONObject("result");
                    UserJson userJson = new UserJson();
                    userJson.setResultObj(resultObj);
                    User updateUser = userJson.userJsonToUser();
                    DBService.getInstance(mContext).insertOrUpdateUser(updateUser);
                    // Unlike init, the parsed user is saved first, so mUser changes only after
                    // insertOrUpdateUser has returned.
                    mUser = updateUser;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWalletView.setBalance("我的余额 " + mUser.getCoins() + " 金币");
                        if (checkUserAlipay()) {
                            mWalletView.setAlipayCount("(已绑定支付宝账号：" + mUser.getAlipay() + ")");
                            mWalletView.setBindTv("更改");
                        } else {
                            mWalletView.setAlipayCount("未绑定支付宝");
                            mWalletView.setBindTv("绑定");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(mWalletView.getRootView(), e, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void onChargeEvent() {
        // onActivityResult receives request code 236 when the charge screen reports back.
        Intent intent = new Intent(mActivity, ChargeActivity.class);
        mActivity.startActivityForResult(intent, 236);
    }

    public void onGetCashEvent() {
        // Cashing out needs a bound Alipay account. Without one, the user is sent to bind an
        // account first. Without a user, as in init(), nothing happens.
        if (mUser == null) {
            return;
        }
        // Each screen gets its own request code, 237 for cash-out and 238 for binding, so
        // onActivityResult can tell which one returned.
        if (checkUserAlipay()) {
            Intent intent = new Intent(mActivity, GetCashActivity.class);
            mActivity.startActivityForResult(intent, 237);
        } else {
            Intent intent = new Intent(mActivity, BindAliPayActivity.class);
            mActivity.startActivityForResult(intent, 238);
        }
    }
}
