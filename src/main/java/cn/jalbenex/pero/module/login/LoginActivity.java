/*
 * Runs a phone-number login. Asking for a code starts a 60-second countdown on the code button,
 * and the server's reply stores the expected code in mCaptcha. The login button compares the typed
 * code with that value before calling the login service. On API 23 and later it first requires
 * storage read access, requesting it under code 233 and stopping there. A success saves the user,
 * sets a result for the caller and closes the screen; failures appear in the error text view, and
 * a progress overlay blocks input while login runs.
 */
package cn.jalbenex.pero.module.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.MixPanelHelper;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.login_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.login_toolbar_back_ll)
    LinearLayout mBackLl;
    @Bind(R.id.login_toolbar_back_iv)
    ImageView mBackIv;
    @Bind(R.id.login_phone_et)
    EditText mPhoneEt;
    @Bind(R.id.login_get_pin_btn)
    Button mGetPinBtn;
    @Bind(R.id.login_pin_et)
    EditText mPinEt;
    @Bind(R.id.login_login_btn)
    Button mLoginBtn;
    @Bind(R.id.login_error_msg_tv)
    TextView mErrorMsg;
    @Bind(R.id.login_root_ll)
    LinearLayout mRootLl;
    @Bind(R.id.login_root_fl)
    FrameLayout mRootFl;
    @Bind(R.id.login_user_license_tv)
    TextView mLicenseTv;

    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Holds the code from the latest code reply, and each reply overwrites it; the login check
     * compares the typed number against this value.
     */
    int mCaptcha = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initToolBar();
        initView();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 233 is handled, the code used by both the login button and the
        // snackbar's retry action. Only the first result, the read permission, decides success.
        // The grant message asks for another tap on login, because the earlier click returned
        // without logging in.
        switch (requestCode){
            case 233:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Snackbar
                            .make(mRootLl, "获取成功，请重新点击登录", Snackbar.LENGTH_SHORT)
                            .show();
                }else {
                    Snackbar
                            .make(mRootLl, "无法写入文件，请给予权限", Snackbar.LENGTH_SHORT)
                            .setAction("授权", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retrying uses the same code, so its result comes back
                                    // through this method again.
                                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}
                                            , 233);
                                }
                            })
                            .show();
                }
                break;
        }
    }

    public void initToolBar() {
        setSupportActionBar(mToolbar);
        mBackIv.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        Utils.changeBarHeight(this, mToolbar);
        // The back area closes the screen with no result set, so the caller gets the default
        // canceled result.
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    public void initView() {

        mLicenseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LicenseActivity.class));
            }
        });

        mGetPinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null and empty text give the same message. Only a non-empty number starts the
                // countdown, sends the code request and moves focus to the code field.
                if (mPhoneEt.getText() == null) {
                    showErrorMsg(getResources().getString(R.string.pero_user_login_error_phone_null));
                } else if (mPhoneEt.getText().toString().equals("")) {
                    showErrorMsg(getResources().getString(R.string.pero_user_login_error_phone_null));
                } else {
                    tickTime();
                    getPinCode(mPhoneEt.getText().toString());
                    Utils.hideSoftInput(LoginActivity.this, mPhoneEt);
                    mPinEt.requestFocus();
                }
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and later, a missing read permission triggers a request for both
                // storage permissions and ends the click. The user has to tap again after
                // granting.
                if (Build.VERSION.SDK_INT >= 23) {
                    if(checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}
                                , 233);
                        return;
                    }
                }

                if (mPhoneEt.getText() == null) {
                    showErrorMsg(getResources().getString(R.string.pero_user_login_error_phone_null));
                } else if (mPhoneEt.getText().toString().equals("")) {
                    showErrorMsg(getResources().getString(R.string.pero_user_login_error_phone_null));
                } else if (mPinEt.getText() == null) {
                    showErrorMsg(getResources().getString(R.string.pero_user_login_error_pin_null));
                } else if (mPinEt.getText().toString().equals("")) {
                    showErrorMsg(getResources().getString(R.string.pero_user_login_error_pin_null));
                } else {
                    // Example: after a reply stores 4821, typed text that Utils.stringToInt turns
                    // into 4821 calls loginOrRegister with the typed phone; any other value shows
                    // the wrong-code message.
                    int captcha = Utils.stringToInt(mPinEt.getText().toString());
                    // mCaptcha stays 0 until a code has been received
                    if (mCaptcha != 0 && mCaptcha == captcha) {
                        loginOrRegister(mPhoneEt.getText().toString());
                    } else {
                        showErrorMsg(getResources().getString(R.string.pero_user_login_pin_erro));
                    }
                }
            }
        });

        // The keyboard opens 300 ms later through the phone field's own queue, so it runs after
        // this setup has returned.
        mPhoneEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(LoginActivity.this, mPhoneEt);
            }
        }, 300);
    }

    /**
     * Inflates the shared progress layout without a parent and stacks it on the root frame. Each
     * call adds another overlay, and the failure path of loginOrRegister removes one by its root
     * id.
     */
    public void showLoginProgressbar() {
        View progressBar = LayoutInflater.from(this).inflate(R.layout.progress_bar_common, null);
        RelativeLayout rootRl = (RelativeLayout) progressBar.findViewById(R.id.progress_bar_common_root_rl);
        // swallows clicks so the views below stay untouchable while logging in
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mRootFl.addView(progressBar);
    }

    /**
     * Counts down 60 seconds in one-second ticks, showing the remaining whole seconds and keeping
     * the button unclickable. For example, 42,700 ms left shows 42, because the division
     * truncates. When the count ends, the text, color and clickability are restored.
     */
    public void tickTime() {
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetPinBtn.setText("获取验证码 （" + millisUntilFinished / 1000 + " 秒）");
                mGetPinBtn.setTextColor(getResources().getColor(R.color.color_white_30));
                mGetPinBtn.setClickable(false);
            }

            @Override
            public void onFinish() {
                mGetPinBtn.setText(getResources().getString(R.string.pero_user_get_pin));
                mGetPinBtn.setTextColor(getResources().getColor(R.color.color_white));
                mGetPinBtn.setClickable(true);
            }
        }.start();
    }

    /**
     * Asks the server to send a code to the phone. A success reads result.captcha from the JSON
     * reply into mCaptcha, and a reply without that shape goes to onFailure with the invalid-JSON
     * message. onFailure posts the display to the UI thread, whichever thread delivers the
     * callback.
     */
    public void getPinCode(String phoneNo) {
        WebServer.getUserAuth(phoneNo, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject result = new JSONObject(msg).getJSONObject("result");
                    mCaptcha = result.getInt("captcha");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(getResources().getString(R.string.pero_error_invalida_json));
                }
            }

            @Override
            public void onFailure(final String msg) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorMsg(msg);
                    }
                });
            }
        });
    }

    /**
     * Adds the blocking overlay, then asks the server to log in or register the phone. On success
     * the reply becomes a User saved through DBService, and the login flag and phone go to
     * preferences. Result 660 is set with has_login_success true, the login is reported through
     * MixPanelHelper, and the screen closes. setResult must come before finish for the caller to
     * receive it.
     */
    public void loginOrRegister(final String phone) {
        showLoginProgressbar();
        WebServer.getUserLogin(phone, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, msg);
                UserJson userJson = new UserJson(msg);
                User user = userJson.userJsonToUser();
                DBService.getInstance(LoginActivity.this).insertOrUpdateUser(user);
                SPString.setUserHasLogin(LoginActivity.this, true);
                SPString.setUserPhone(LoginActivity.this, phone);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putBoolean("has_login_success", true);
                intent.putExtras(b);
                setResult(660, intent);

                MixPanelHelper.login(LoginActivity.this);

                LoginActivity.this.finish();
            }

            @Override
            public void onFailure(final String msg) {
                if (msg != null) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // takes away the overlay showLoginProgressbar added, so the form works again
                            mRootFl.removeView(mRootFl.findViewById(R.id.progress_bar_common_root_rl));
                            showErrorMsg(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the error line and replaces its text with the error prefix resource followed by msg,
     * so each message replaces the last one; nothing in this class hides the line again.
     */
    public void showErrorMsg(String msg) {
        mErrorMsg.setVisibility(View.VISIBLE);
        mErrorMsg.setText(getResources().getString(R.string.pero_user_login_error) + msg);
    }


}
