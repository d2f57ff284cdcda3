/*
 * Shows the user agreement screen. After the parent setup it sets the layout and binds the toolbar
 * and web view. It then gives the toolbar a title and a finish action that closes the screen, and
 * loads a bundled HTML page into the web view.
 */
package cn.jalbenex.pero.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.Utils;

public class LicenseActivity extends BaseActivity {

    /**
     * These fields stay package-visible because the binder in this package assigns and clears them
     * directly.
     */
    @Bind(R.id.license_web_view)
    WebView mWebView;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mAppBl;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;
    @Bind(R.id.toolbar_common_next_ll)
    LinearLayout mNextLl;
    @Bind(R.id.toolbar_common_next_tv)
    TextView mNextTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set; every field is null before this line.
        ButterKnife.bind(this);

        Utils.changeBarHeight(this, mAppBl);
        mNextLl.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setPadding(Utils.dpToPx(8, getResources()), 0, 0, 0);
        mNextTv.setText("完成");
        mTitleTv.setText("用户协议");
        mNextLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicenseActivity.this.finish();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Color 0 is fully transparent, so the views behind the web view show through its empty
        // areas.
        mWebView.setBackgroundColor(0);
        mWebView.loadUrl("file:///android_asset/pero_user_license.html");


    }
}
