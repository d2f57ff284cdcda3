/*
 * Shows the top-up screen: a toolbar with a close control and six buttons for fixed coin amounts,
 * with user actions routed to a ChargePresenter. onCreate sets the layout, binds the views and
 * lets the presenter call back initView, which installs the toolbar and listeners. A click hands
 * the button's amount to the presenter, which opens the payment screen. Its outcome comes back
 * through onActivityResult to the presenter, which calls showResultView with a result code.
 * showResultView lays a result panel over the screen; the panel either finishes the activity on
 * success or is removed so the user can pick another amount.
 */
package cn.jalbenex.pero.module.charge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.Utils;

public class ChargeActivity extends BaseActivity implements ChargeView {

    public static String TAG = ChargeActivity.class.getSimpleName();
    /**
     * Created in onCreate; onActivityResult checks it for null before forwarding.
     */
    public ChargePresenter mPresenter;

    @Bind(R.id.user_charge_1_btn)
    Button mCharge1Btn;
    @Bind(R.id.user_charge_5_btn)
    Button mCharge5Btn;
    @Bind(R.id.user_charge_10_btn)
    Button mCharge10Btn;
    @Bind(R.id.user_charge_20_btn)
    Button mCharge20Btn;
    @Bind(R.id.user_charge_50_btn)
    Button mCharge50Btn;
    @Bind(R.id.user_charge_100_btn)
    Button mCharge100Btn;

    @Bind(R.id.user_charge_root_fl)
    FrameLayout mRootFl;
    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mAppBl;
    @Bind(R.id.toolbar_common_tb)
    Toolbar mToolbar;
    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;
    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;

    /**
     * Coin amounts sent to the presenter; initView pairs each button with the constant of the same
     * number.
     */
    public static final int CHARGE_1 = 1;
    public static final int CHARGE_5 = 5;
    public static final int CHARGE_10 = 10;
    public static final int CHARGE_20 = 20;
    public static final int CHARGE_50 = 50;
    public static final int CHARGE_100 = 100;

    /**
     * Views of the most recently inflated result panel; showResultView overwrites them on each
     * call.
     */
    Button mChargeResultBtn;
    ImageView mChargeResultIv;
    TextView mChargeResultTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_charge);
        // Binding must come after setContentView so the ids resolve, and before the presenter is
        // built, because init calls initView, which uses the bound views.
        ButterKnife.bind(this);

        // The activity is passed three times: as the context, as the activity that starts payment
        // and receives its result, and as the view.
        mPresenter = new ChargePresenter(this, this, this);
        mPresenter.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are forwarded; any other result code is ignored, so no result
        // panel appears.
        if (resultCode == RESULT_OK && mPresenter != null) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets mToolbar as the action bar, adjusts the app bar height through Utils, and turns the
     * back area into a close control with the close icon and the charge title.
     */
    public void initToolbar() {
        setSupportActionBar(mToolbar);
        Utils.changeBarHeight(this, mAppBl);

        mBackLl.setVisibility(View.VISIBLE);
        mBackIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_close));
        mTitleTv.setVisibility(View.VISIBLE);

        // Tapping the back area closes the screen without setting any result.
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeActivity.this.finish();
            }
        });

        mTitleTv.setText(getResources().getString(R.string.pero_user_charge));
    }

    /**
     * Called from the presenter's init, after the views are bound.
     */
    @Override
    public void initView() {
        initToolbar();

        // The touch listeners only recolour the label and return false, so the click listeners set
        // below still receive the tap.
        mCharge1Btn.setOnTouchListener(new OnTouchBtnListener(mCharge1Btn));
        mCharge5Btn.setOnTouchListener(new OnTouchBtnListener(mCharge5Btn));
        mCharge10Btn.setOnTouchListener(new OnTouchBtnListener(mCharge10Btn));
        mCharge20Btn.setOnTouchListener(new OnTouchBtnListener(mCharge20Btn));
        mCharge50Btn.setOnTouchListener(new OnTouchBtnListener(mCharge50Btn));
        mCharge100Btn.setOnTouchListener(new OnTouchBtnListener(mCharge100Btn));

        // Each button carries its own amount; for example, the fifth button sends 50 to
        // submitChargeEvent.
        mCharge1Btn.setOnClickListener(new OnClickBtnListener(CHARGE_1));
        mCharge5Btn.setOnClickListener(new OnClickBtnListener(CHARGE_5));
        mCharge10Btn.setOnClickListener(new OnClickBtnListener(CHARGE_10));
        mCharge20Btn.setOnClickListener(new OnClickBtnListener(CHARGE_20));
        mCharge50Btn.setOnClickListener(new OnClickBtnListener(CHARGE_50));
        mCharge100Btn.setOnClickListener(new OnClickBtnListener(CHARGE_100));
    }

    @Override
    public View getRootView() {
        return mRootFl;
    }

    @Override
    public void showResultView(int resultCode) {

        // Inflated without a parent, then added as the last child of the root frame, so it is
        // drawn above the earlier children.
        final View view = getLayoutInflater()
                .inflate(R.layout.view_charge_result, null);
        mChargeResultBtn = (Button) view.findViewById(R.id.view_charge_btn);
        mChargeResultIv = (ImageView) view.findViewById(R.id.view_charge_result_iv);
        mChargeResultTv = (TextView) view.findViewById(R.id.view_charge_result_msg_tv);

        mRootFl.addView(view);

        // A code outside these four leaves the panel added with its layout defaults and no click
        // handler on its button.
        switch (resultCode) {
            case ChargePresenter.CHARGE_SUCCESS:
                mChargeResultIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_charge_success));
                mChargeResultTv.setText(getResources().getString(R.string.pero_user_charge_success));
                mChargeResultBtn.setText(getResources().getString(R.string.pero_user_charge_finish));
                mChargeResultBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands 664 back to the activity that started this one, then waits 300 ms
                        // before finishing.
                        ChargeActivity.this.setResult(664);
                        mChargeResultBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChargeActivity.this.finish();
                            }
                        }, 300);
                    }
                });
                break;
            // Fail, cancel and invalid all use the failed icon and a try-again button. Only the
            // message differs, and invalid reuses the failure message.
            case ChargePresenter.CHARGE_FAIL:

                mChargeResultIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_charge_failed));
                mChargeResultTv.setText(getResources().getString(R.string.pero_user_charge_fail));
                mChargeResultBtn.setText(getResources().getString(R.string.pero_user_charge_try_again));
                mChargeResultBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the panel uncovers the amount buttons so another charge can be
                        // started.
                        mRootFl.removeView(view);
                    }
                });
                break;
            case ChargePresenter.CHARGE_CANCEL:

                mChargeResultIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_charge_failed));
                mChargeResultTv.setText(getResources().getString(R.string.pero_user_charge_cancel));
                mChargeResultBtn.setText(getResources().getString(R.string.pero_user_charge_try_again));
                mChargeResultBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRootFl.removeView(view);
                    }
                });
                break;
            case ChargePresenter.CHARGE_INVALID:

                mChargeResultIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_charge_failed));
                mChargeResultTv.setText(getResources().getString(R.string.pero_user_charge_fail));
                mChargeResultBtn.setText(getResources().getString(R.string.pero_user_charge_try_again));
                mChargeResultBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRootFl.removeView(view);
                    }
                });
                break;

        }
    }

    /**
     * Holds one amount per button; a click only passes that amount to the presenter.
     */
    public class OnClickBtnListener implements View.OnClickListener {
        int amount;

        public OnClickBtnListener(int amount) {
            this.amount = amount;
        }

        @Override
        public void onClick(View v) {
            mPresenter.submitChargeEvent(amount);
        }
    }

    public class OnTouchBtnListener implements View.OnTouchListener {
        private Button button;

        public OnTouchBtnListener(Button btn) {
            this.button = btn;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press turns the label white and a release sets it to dark pink. A cancelled
            // gesture matches neither case, so the label stays white.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.button.setTextColor(Color.WHITE);

                    break;
                case MotionEvent.ACTION_UP:
                    this.button.setTextColor(getResources().getColor(R.color.color_pink_dark));
                    break;

            }
            // Returning false leaves the event unconsumed, so the button's own pressed state and
            // click handling still run.
            return false;
        }

    }
}
