/*
 * Shows the user settings screen, whose toolbar back button closes it and whose logout row signs
 * the user out. onCreate inflates the layout, binds the annotated view fields, then calls
 * initView, which sets up the toolbar and attaches both click handlers. Logging out writes login
 * state to shared preferences and hands a result back to the activity that started this one before
 * closing.
 */
package cn.jalbenex.pero.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.material.LayoutRipple;

public class SettingsActivity extends BaseActivity {

    public static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Fields are left non-private so the binder in this package can assign them directly.
     */
    @Bind(R.id.user_settings_root_ll)
    LinearLayout mRootLl;
    @Bind(R.id.user_settings_logout_lp)
    LayoutRipple mLogoutLp;
    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;
    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;
    @Bind(R.id.toolbar_common_tb)
    Toolbar mToolbar;
    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppBl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        // Must follow setContentView, since the ids are searched in the inflated layout, and must
        // precede initView, which uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        setSupportActionBar(mToolbar);
        Utils.changeBarHeight(this,mCommonAppBl);
        mBackLl.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mBackIv.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        mTitleTv.setText(getResources().getString(R.string.pero_user_info_settings));

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override//回退
            public void onClick(View v) {
                finish();
            }
        });

        mLogoutLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives it.
                onLogoutEvent();
                finish();
            }
        });
    }

    /**
     * Records that a user was signed in before and clears the login flag and stored phone. It then
     * sets result code 662 with the settings_user_logout extra for the caller to check.
     */
    public void onLogoutEvent(){
        SPString.setHasBeforeUser(this,true);
        SPString.setUserHasLogin(this, false);
        SPString.setUserPhone(this,null);
        Intent intent = new Intent();
        intent.putExtra("settings_user_logout",true);
        setResult(662,intent);
    }
}
