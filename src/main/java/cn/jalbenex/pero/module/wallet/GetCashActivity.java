/*
 * Lets a user turn coins into a cash withdrawal to their Alipay account, at 120 coins per yuan.
 * onCreate loads the user found by the phone SPString returns, derives the whole-yuan maximum,
 * then wires the form. The seek bar, the get-all label and the edit box each set mMoney and its
 * coin equivalent mCoins, which the submit button reads. Submitting checks a 100-yuan minimum,
 * sends mCoins through WebServer, stores the returned user and swaps the form for a success panel.
 */
package cn.jalbenex.pero.module.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class GetCashActivity extends BaseActivity {


    /**
     * Withdrawal form: mGetCountTv shows the chosen yuan amount and trades places with mGetCountEt
     * for typing, and mChangeCountIv toggles between the two.
     */
    @Bind(R.id.get_cash_root_ll)
    LinearLayout mRootLl;

    @Bind(R.id.get_cash_get_all_tv)
    TextView mGetAllTv;

    @Bind(R.id.get_cash_get_count_tv)
    TextView mGetCountTv;

    @Bind(R.id.get_cash_get_count_et)
    EditText mGetCountEt;

    @Bind(R.id.get_cash_get_icon_submit_iv)
    ImageView mChangeCountIv;

    @Bind(R.id.get_cash_max_count_tv)
    TextView mMaxCountTv;

    @Bind(R.id.get_cash_user_alipay_tv)
    TextView mAlipayTv;

    @Bind(R.id.get_cash_sb)
    AppCompatSeekBar mSeekbar;

    @Bind(R.id.get_cash_get_submit_btn)
    Button mGetSubmitBtn;


    /**
     * Success panel, which showSuccessView shows in place of mRootLl.
     */
    @Bind(R.id.get_cash_success_root_ll)
    LinearLayout mSuccessRootLl;

    @Bind(R.id.get_cash_success_alipay_tv)
    TextView mSuccessAlipayTv;

    @Bind(R.id.get_cash_success_count_tv)
    TextView mSuccessCountTv;

    @Bind(R.id.get_cash_success_submit_btn)
    Button mSuccessSubmitBtn;


    /**
     * Shared toolbar views, set up in initToolbar.
     */
    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppBl;

    @Bind(R.id.toolbar_common_back_iv)
    ImageView mCommonBackIv;

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mCommonBackLl;

    @Bind(R.id.toolbar_common_title_tv)
    TextView mCommonTitleTv;



    /**
     * Loaded in initData and replaced by the server's user after a successful withdrawal, so the
     * success panel reads the refreshed account.
     */
    User mUser;
    /**
     * Whole yuan the coins cover, fixed in initData. The bar and setCount recompute the same
     * figure from mUser instead.
     */
    int mMaxMoney;
    /**
     * mMoney is the chosen yuan amount, and mCoins is set to mMoney x 120 at every place either is
     * assigned. Both start at 0, so a submit before any choice stops at the 100-yuan check.
     */
    int mCoins;
    int mMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);
        ButterKnife.bind(this);
        // initData must run before initView because initView reads mUser and mMaxMoney, and
        // initView also needs the views bound on the line above.
        initData();
        initView();
    }

    public void initData() {
        mUser = DBService.getInstance(this).getUserByPhone(SPString.getUserPhone(this));
        // Integer division drops the remainder: 1000 coins give 8 yuan, and the 40 left over
        // cannot be withdrawn.
        mMaxMoney = mUser.getCoins() / 120;
    }

    public void initToolbar() {
        Utils.changeBarHeight(this, mCommonAppBl);
        mCommonBackLl.setVisibility(View.VISIBLE);
        mCommonTitleTv.setVisibility(View.VISIBLE);
        mCommonBackIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        mCommonTitleTv.setText("提现");
        mCommonBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initView() {
        initToolbar();

        mMaxCountTv.setText("（最多可提现" + mMaxMoney + "元）");
        mAlipayTv.setText(mUser.getAlipay());

        mGetAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A progress set from code reaches onProgressChanged with fromUser false, so
                // mMoney and mCoins are set to the maximum here.
                mSeekbar.setProgress(100);
                mGetCountTv.setText("" + mMaxMoney);
                mMoney = mMaxMoney;
                mCoins = mMoney * 120;
            }
        });
        // The first tap swaps the label for the edit box, prefilled with the current amount, and
        // opens the keyboard. The second tap reads the typed amount, compares it with the coins,
        // syncs the label and bar, and swaps back.
        mChangeCountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetCountEt.getVisibility() == View.GONE) {
                    mGetCountEt.setVisibility(View.VISIBLE);
                    mGetCountEt.requestFocus();
                    Utils.showSoftInput(GetCashActivity.this, mGetCountEt);
                    mGetCountTv.setVisibility(View.GONE);
                    mGetCountEt.setText(mGetCountTv.getText());
                } else {
                    if (checkInfo()) {
                        Utils.hideSoftInput(GetCashActivity.this, mGetCountEt);
                        // Reached only when checkInfo finds text. The box's content is parsed as a
                        // whole yuan amount.
                        mMoney = Integer.valueOf(mGetCountEt.getText().toString());
                        mCoins =  mMoney * 120;
                        // The comparison is in coins against the user's whole balance, not against
                        // mMaxMoney.
                        if (mCoins > mUser.getCoins()) {
                            Snackbar.make(mRootLl, "金币不足", Snackbar.LENGTH_SHORT).show();
                            mGetCountTv.setText("0");
                            mSeekbar.setProgress(0);
                        } else {
                            // The bar position is the chosen coins as a truncated percentage of
                            // all coins: 5 yuan with 1000 coins gives 600 / 1000 x 100 = 60.
                            int progress = (int) (((float) mCoins / mUser.getCoins()) * 100.0f);
                            mGetCountTv.setText( "" +mMoney);
                            mSeekbar.setProgress(progress);
                        }
                    }
                    // The edit box closes on the second tap whether or not it held text.
                    mGetCountEt.setVisibility(View.GONE);
                    mGetCountTv.setVisibility(View.VISIBLE);
                }
            }
        });
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The yuan amount is a share of the whole-yuan maximum, and the coins are that
                    // yuan amount x 120. At 50% of 1000 coins this gives 4 yuan and 480 coins.
                    float money = progress / 100.0f * (mUser.getCoins()/120);
                    // The cast truncates toward zero, so any fraction of a yuan is dropped before
                    // mCoins is derived.
                    mMoney = (int) money;
                    mCoins = mMoney * 120;
                    mGetCountTv.setText(""+mMoney);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mGetSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount to send is the shown label, set by the bar, "全部" or the edit box.
                if (mGetCountTv.getText().toString().equals("")) {
                    Snackbar.make(mRootLl,"错误",Snackbar.LENGTH_SHORT).show();
                } else {
                    //提交提现信息
                    Log.e(TAG,"money: " + mMoney);
                    // The minimum is applied to mMoney, not the label text. With fewer than 12000
                    // coins the bar and get-all label reach at most 99 yuan, below this limit.
                    if(mMoney < 100){
                        Snackbar.make(mRootLl, "最少提现100元", Snackbar.LENGTH_SHORT).show();
                    }else {
                        Log.e(TAG,"mCoins: "+mCoins);
                        // Coins, not yuan, are sent. On success the callback replaces mUser with
                        // the server's copy before showing the success panel.
                        WebServer.withdrawUserMoney(mCoins, new WebServer.DataStringFromServeCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    // The updated user sits under the "result" key of the
                                    // response. A JSONException only prints its trace, and success
                                    // is still shown with the previous mUser.
                                    JSONObject json = new JSONObject(result).getJSONObject("result");
                                    UserJson userJson = new UserJson();
                                    userJson.setResultObj(json);
                                    mUser = userJson.userJsonToUser();
                                    DBService.getInstance(GetCashActivity.this).insertOrUpdateUser(mUser);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The view change is posted with runOnUiThread so it runs on the
                                // main thread, whatever thread invokes the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSuccessView();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final String message) {
                                // The server's message is shown as it is, and the form stays open
                                // for another try.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Snackbar.make(mRootLl, message, Snackbar.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Hides the form and shows the success panel with the account and mMoney. Its button closes
     * the screen.
     */
    public void showSuccessView() {
        mRootLl.setVisibility(View.GONE);
        mSuccessRootLl.setVisibility(View.VISIBLE);
        mSuccessAlipayTv.setText(mUser.getAlipay() + "");
        mSuccessCountTv.setText(mMoney + "");
        mSuccessSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the label, edit box and bar from a yuan amount, on a whole-yuan scale: 4 with 1000
     * coins gives 4 / 8 x 100 = 50. Because count is a float, the texts read "4.0". No caller
     * appears in this class.
     */
    public void setCount(float count) {
        mGetCountTv.setText(count + "");
        mGetCountEt.setText(count + "");
        float progress = count / (mUser.getCoins() / 120) * 100.0f;
        mSeekbar.setProgress((int) progress);
    }

    /**
     * True when the edit box holds any text at all.
     */
    public boolean checkInfo() {
        return !(mGetCountEt.getText() == null || mGetCountEt.getText().toString().equals(""));
    }
}
