/*
 * Screen that lets the signed-in user bind an Alipay account to their profile. onCreate inflates
 * the layout, binds the views, sets up the toolbar, loads the local user row by the phone number
 * stored in preferences, and prefills both input fields. On submit, checkInfo requires both fields
 * to be non-empty. The typed values are then copied into mUser and sent through
 * WebServer.updateUserAlipay. On success, the reply is parsed into a new User and saved to the
 * local database. The input panel is then hidden and a summary panel shows the saved values. On
 * failure, a Snackbar shows the error text.
 */
package cn.jalbenex.pero.module.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.utils.Utils;

/**
 * @classname BindAliPayActivity
 * @description 绑定支付宝的页面
 */
public class BindAliPayActivity extends BaseActivity {

    private static final String TAG = BindAliPayActivity.class.getSimpleName();

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mCommonBackLl;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mCommonTitleTv;
    @Bind(R.id.toolbar_common_back_iv)
    ImageView mCommonBackIv;
    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppBl;

    @Bind(R.id.bind_alipay_root_ll)
    LinearLayout mRootLl;

    @Bind(R.id.bind_alipay_bind_ll)
    LinearLayout mBindLl;
    @Bind(R.id.bind_alipay_bind_count_et)
    EditText mBindAlipayCountEt;
    @Bind(R.id.bind_alipay_bind_real_name_et)
    EditText mBindRealNameEt;
    @Bind(R.id.bind_alipay_bind_submit_btn)
    Button mBindSubmitBtn;
    @Bind(R.id.bind_alipay_bind_clear_count_iv)
    ImageView mBindClearCountIv;
    @Bind(R.id.bind_alipay_bind_clear_real_name_iv)
    ImageView mBindClearNameIv;

    @Bind(R.id.bind_alipay_success_ll)
    LinearLayout mSuccessLl;
    @Bind(R.id.bind_alipay_success_iv)
    ImageView mSuccessIv;
    @Bind(R.id.bind_alipay_success_finish_btn)
    Button mSuccessSubBtn;
    @Bind(R.id.bind_alipay_success_count_tv)
    TextView mSuccessCountTv;
    @Bind(R.id.bind_alipay_success_real_name_tv)
    TextView mSuccessNameTv;

    /**
     * Starts as an empty User only so the field is never null. initData replaces it with the
     * stored user, and a successful update replaces it with the server's version.
     */
    private User mUser = new User();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alilpay);
        // Binding must follow setContentView because the views are looked up in the inflated
        // content. initToolbar comes after binding because it uses the bound toolbar fields.
        ButterKnife.bind(this);
        initToolbar();

        // Must run before the setText calls below, which read the user that initData loads.
        initData();

        mBindRealNameEt.setText(mUser.getRealName());
        mBindAlipayCountEt.setText(mUser.getAlipay());

        mBindClearNameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBindRealNameEt.setText("");
            }
        });

        mBindClearCountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBindAlipayCountEt.setText("");
            }
        });

        mBindSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInfo()) {
                    // mUser is changed before the request, so these typed values stay in memory
                    // even if the request fails.
                    mUser.setAlipay(mBindAlipayCountEt.getText().toString());
                    mUser.setRealName(mBindRealNameEt.getText().toString());
                    WebServer.updateUserAlipay(mUser, new WebServer.DataStringFromServeCallBack() {
                        @Override
                        public void onSuccess(final String data) {
                            Log.e(TAG, "bind alipay user data: " + data);
                            UserJson userJson = new UserJson(data);
                            // The success panel and the database both get the user as parsed from
                            // the server reply, not the values typed locally.
                            mUser = userJson.userJsonToUser();
                            DBService.getInstance(BindAliPayActivity.this).insertOrUpdateUser(mUser);
                            // The view changes are posted with runOnUiThread so they run on the
                            // main thread, whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBindLl.setVisibility(View.GONE);
                                    mSuccessLl.setVisibility(View.VISIBLE);
                                    mSuccessNameTv.setText(mUser.getRealName());
                                    mSuccessCountTv.setText(mUser.getAlipay());
                                }
                            });
                        }

                        @Override
                        public void onFailure(String e) {
                            // Shows the error string passed to onFailure.
                            Snackbar.make(mRootLl, e, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Reached when either field is empty, so no request is sent.
                    Snackbar.make(mRootLl, "输入信息有误", Snackbar.LENGTH_SHORT).show();
                }

            }
        });

        mSuccessSubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen once the success panel has been seen.
                finish();
            }
        });

    }

    public void initData() {
        // Looks up the local user row whose phone matches the one saved in SharedPreferences
        // through SPString.
        mUser = DBService.getInstance(this).getUserByPhone(SPString.getUserPhone(this));
    }

    public void initToolbar() {
        Utils.changeBarHeight(this, mCommonAppBl);
        mCommonBackLl.setVisibility(View.VISIBLE);
        mCommonTitleTv.setVisibility(View.VISIBLE);
        mCommonBackIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_close));
        mCommonTitleTv.setText("绑定支付宝");
        // Tapping the back area closes the screen without saving anything.
        mCommonBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean checkInfo() {
        // True only when both fields hold text. Text is not trimmed, so a field holding a single
        // space "" + " " passes, while an empty field fails.
        return mBindAlipayCountEt.getText() != null && !mBindAlipayCountEt.getText().toString().equals("") &&
                mBindRealNameEt.getText() != null && !mBindRealNameEt.getText().toString().equals("");
    }
}
