/*
 * Reads from its launching intent whether the post is charged and which picked paths are free or
 * charged, shows the price row only for a charged post, and wires the toolbar so back finishes and
 * the next button calls sendPost. sendPost checks the login and price, writes the post and its
 * pictures through DaoManager, then starts and binds UploadManagerService. The connection callback
 * hands the saved post to the service's binder, unbinds, and returns to MainActivity. mLocalPost
 * and mHasSent are the state shared between sendPost and that callback.
 */
package cn.jalbenex.pero.module.sendPost;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DaoManager;
import cn.jalbenex.pero.model.greenDao.LocalPost;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.uploadManager.UploadManagerService;
import cn.jalbenex.pero.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Writes a post: its text, and its price when charged. Sending saves the post and its pictures as
 * upload drafts (free pictures can be browsed, charged ones cannot; every status starts at 0) and
 * hands the post to UploadManagerService, which is started as well as bound so the queue outlives
 * this screen.
 */
public class PostActivity extends BaseActivity {

    /**
     * Bound in onCreate after setContentView; they are null before that.
     */
    AppBarLayout mCommonAppBl;
    LinearLayout mBackLl;
    ImageView mBackIv;
    TextView mTitleTv;
    LinearLayout mNextLl;
    TextView mNextTv;
    LinearLayout mRootLl;
    EditText mContentEt;
    LinearLayout mPriceLl;
    EditText mPriceEt;

    boolean mIsCharge = false;
    /**
     * Empty defaults, replaced only by lists the intent actually carries, so the save loops never
     * see null.
     */
    List<String> mFreeImages = new ArrayList<>();
    List<String> mChargeImages = new ArrayList<>();

    /**
     * Assigned in sendPost before binding and read by the connection callback, so it must be set
     * first.
     */
    LocalPost mLocalPost;
    /**
     * Set once the post is saved, so a second tap does not queue it twice.
     */
    boolean mHasSent = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((UploadManagerService.UploadManagerBinder) service).enqueuePost(mLocalPost);
            // Unbinding here does not stop the service, since sendPost also started it.
            unbindService(this);
            backToMain();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        mCommonAppBl = (AppBarLayout) findViewById(R.id.toolbar_common_app_bl);
        mBackLl = (LinearLayout) findViewById(R.id.toolbar_common_back_ll);
        mBackIv = (ImageView) findViewById(R.id.toolbar_common_back_iv);
        mTitleTv = (TextView) findViewById(R.id.toolbar_common_title_tv);
        mNextLl = (LinearLayout) findViewById(R.id.toolbar_common_next_ll);
        mNextTv = (TextView) findViewById(R.id.toolbar_common_next_tv);
        mRootLl = (LinearLayout) findViewById(R.id.activity_post_root_ll);
        mContentEt = (EditText) findViewById(R.id.activity_post_content_et);
        mPriceLl = (LinearLayout) findViewById(R.id.activity_post_price_ll);
        mPriceEt = (EditText) findViewById(R.id.activity_post_price_et);

        // Extras are null when the screen is launched without any; all defaults then stand.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mIsCharge = extras.getBoolean("post_charge", false);
            // A missing key yields null, which would otherwise replace the empty default.
            if (extras.getStringArrayList("pick_image_uri_list_free") != null) {
                mFreeImages = extras.getStringArrayList("pick_image_uri_list_free");
            }
            if (extras.getStringArrayList("pick_image_uri_list_charge") != null) {
                mChargeImages = extras.getStringArrayList("pick_image_uri_list_charge");
            }
        }

        // GONE rather than INVISIBLE, so a free post's form leaves no gap.
        mPriceLl.setVisibility(mIsCharge ? View.VISIBLE : View.GONE);
        initToolbar();
    }

    public void initToolbar() {
        // Grows the bar by the status bar height on each call, so initToolbar must run only once
        // per screen.
        Utils.changeBarHeight(this, mCommonAppBl);
        mBackLl.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mNextLl.setVisibility(View.VISIBLE);
        mBackIv.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTv.setText("\u53d1\u5e03");
        mNextTv.setText("\u53d1\u9001");
        mNextLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPost();
            }
        });
    }

    /**
     * A charged post needs a price above 0 coins.
     */
    public void sendPost() {
        // Repeat taps return here while the bind is still pending.
        if (mHasSent) {
            return;
        }
        String userId = WebServer.getUserId();
        // Both the stored login flag and a non-empty user id are needed; either failing shows the
        // message and saves nothing.
        if (!SPString.getUserHasLogin(this) || userId.equals("")) {
            showMessage("\u8bf7\u5148\u767b\u5f55");
            return;
        }
        int price = 0;
        if (mIsCharge) {
            try {
                // " 12 " trims to 12; empty, non-numeric or out-of-int-range text throws and falls
                // to 0.
                price = Integer.parseInt(mPriceEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                price = 0;
            }
            // 0 or a negative number such as -5 is rejected, leaving mHasSent false so the user
            // can retry.
            if (price <= 0) {
                showMessage("\u8bf7\u8f93\u5165\u4ef7\u683c");
                return;
            }
        }
        // Set only after every check passes, and before any write.
        mHasSent = true;

        // A fresh random id per post; a free post keeps price 0.
        mLocalPost = new LocalPost(UUID.randomUUID().toString(), userId, mContentEt.getText().toString(),
                price, false, 0, 0, false);
        DaoManager dao = DaoManager.getInstance(this);
        dao.savePost(mLocalPost);
        // Each picture gets its own random id and points at the post by id; free paths are flagged
        // true, charged ones false.
        for (int i = 0; i < mFreeImages.size(); i++) {
            dao.saveImage(new LocalPostImage(UUID.randomUUID().toString(), mLocalPost.getId(),
                    mFreeImages.get(i), userId, true, 0, null));
        }
        for (int i = 0; i < mChargeImages.size(); i++) {
            dao.saveImage(new LocalPostImage(UUID.randomUUID().toString(), mLocalPost.getId(),
                    mChargeImages.get(i), userId, false, 0, null));
        }

        // Started before binding, so the service keeps running after this screen unbinds.
        Intent intent = new Intent(this, UploadManagerService.class);
        startService(intent);
        // BIND_AUTO_CREATE creates the service if needed; the post is enqueued only when
        // onServiceConnected fires, not here.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Returns to the main screen, closing the picker screens above it.
     */
    private void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // An existing MainActivity in the task is reused and every screen above it closed; with
        // SINGLE_TOP it gets this intent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tells MainActivity which screen sent it back.
        intent.putExtra("from_class_intent", PostActivity.class.getName());
        startActivity(intent);
        finish();
    }

    public void showMessage(String message) {
        Snackbar.make(mRootLl, message, Snackbar.LENGTH_SHORT).show();
    }
}
