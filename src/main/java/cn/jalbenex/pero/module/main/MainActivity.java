/*
 * Hosts the app's main screen, where four tab fragments (home, favorite, user, following) share
 * one content container and a bottom bar switches among them by showing one and hiding the rest.
 * onCreate binds the views, configures the Fresco image pipeline, and creates or recovers the
 * fragments. It then hands control to PresenterMain, whose init binds the sub-presenters, calls
 * back initView and selects the home tab. Bottom-bar clicks go to the presenter, which calls the
 * navigationTo methods here and then the matching sub-presenter. mCurrentView records the visible
 * tab so that back presses and teardown can be routed to it. Umeng agents handle update checks and
 * session analytics.
 */
package cn.jalbenex.pero.module.main;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.common.base.FragmentFactory;
import cn.jalbenex.pero.module.main.favorite.FavoriteFragment;
import cn.jalbenex.pero.module.main.favorite.ViewFavorite;
import cn.jalbenex.pero.module.main.follow.FollowingFragment;
import cn.jalbenex.pero.module.main.follow.ViewFollowing;
import cn.jalbenex.pero.module.main.home.HomeFragment;
import cn.jalbenex.pero.module.main.home.ViewHome;
import cn.jalbenex.pero.module.main.user.UserFragment;
import cn.jalbenex.pero.module.main.user.ViewUser;
import cn.jalbenex.pero.utils.Utils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class MainActivity extends BaseActivity implements ViewMain {

    /**
     * Created at the end of onCreate. Every click listener, onBackPressed and onDestroy use it, so
     * none of them may run before onCreate finishes.
     */
    PresenterMain mPresenterMain;
    //view components
    @Bind(R.id.main_root_rl) RelativeLayout mRootRl;
    @Bind(R.id.main_content_fl) FrameLayout mContentFl;

    @Bind(R.id.main_bottom_bar_ll) LinearLayout mBottomBarLl;

    //bottom bar
    @Bind(R.id.main_bottom_bar_home_ll) LinearLayout mBottomHomeLl;
    @Bind(R.id.main_bottom_bar_home_iv) ImageView mBottomHomeIv;
    @Bind(R.id.main_bottom_bar_favorite_ll) LinearLayout mBottomFavoriteLl;
    @Bind(R.id.main_bottom_bar_favorite_iv) ImageView mBottomFavoriteIv;
    @Bind(R.id.main_bottom_bar_user_ll) LinearLayout mBottomUserLl;
    @Bind(R.id.main_bottom_bar_user_iv) ImageView mBottomUserIv;
    @Bind(R.id.main_bottom_bar_follow_ll) LinearLayout mBottomFollowingLl;
    @Bind(R.id.main_bottom_bar_follow_iv) ImageView mBottomFollowingIv;

    /**
     * The four tab fragments, filled once in onCreate, either by tag from the fragment manager
     * after recreation or from FragmentFactory. The getters below cast them to the tab view
     * interfaces, so each must implement its interface.
     */
    Fragment mFavoriteView = null;
    Fragment mHomeView = null;
    Fragment mUserView = null;
    Fragment mFollowingView = null;

    /**
     * The fragment last made visible by a navigationTo method, and null until the first
     * navigation, which PresenterMain.init triggers for home. PresenterMain compares it by
     * reference with the getters' results to pick which sub-presenter handles back and destroy.
     */
    Fragment mCurrentView;

    FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks the ids up in the inflated layout. It
        // must also come before presenter init, which calls initView and the navigation methods
        // that use these fields.
        ButterKnife.bind(this);

        //init fresco:
        ProgressiveJpegConfig pjpegConfig = new ProgressiveJpegConfig() {
            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                // After scan 1 the next scan decoded is 3, then 5, so every other intermediate
                // scan is skipped.
                return scanNumber + 2;
            }

            @Override
            public QualityInfo getQualityInfo(int scanNumber) {
                // Any scan from 1 on counts as good enough to display, while the false argument
                // marks none of them as full quality.
                boolean isGoodEnough = (scanNumber >= 1);
                return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
            }
        };

        // The pipeline downsamples large images, sizes the bitmap memory cache through the
        // ActivityManager and keeps a disk cache under the app cache dir. Fresco.initialize below
        // runs before the fragments are created or added.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(pjpegConfig)
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(
                        new DefaultBitmapMemoryCacheParamsSupplier((ActivityManager) getSystemService(ACTIVITY_SERVICE)))
                .setMainDiskCacheConfig(DiskCacheConfig
                        .newBuilder(this)
                        .setBaseDirectoryPathSupplier(new Supplier<File>() {
                            @Override
                            public File get() {
                                // Resolved through the supplier, so the cache sits in the
                                // application's cache directory under image_cache, which the
                                // system may clear when storage runs low.
                                return MainActivity.this.getApplicationContext().getCacheDir();
                            }
                        })
                        .setBaseDirectoryName("image_cache")
                        .setMaxCacheSize(209715200L) // 200 MB
                        .setMaxCacheSizeOnLowDiskSpace(20971520L) // 20 MB
                        .setMaxCacheSizeOnVeryLowDiskSpace(10485760L) // 10 MB
                        .build())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDecodeMemoryFileEnabled(true)
                .build();
        Fresco.initialize(this, config);

        mFragmentManager = getFragmentManager();
        // After a recreation the system has already put the saved fragments back in the container,
        // so they are taken up by tag instead of being added a second time.
        if (savedInstanceState != null) {
            mHomeView = mFragmentManager.findFragmentByTag(HomeFragment.TAG);
            mFavoriteView = mFragmentManager.findFragmentByTag(FavoriteFragment.TAG);
            mUserView = mFragmentManager.findFragmentByTag(UserFragment.TAG);
            mFollowingView = mFragmentManager.findFragmentByTag(FollowingFragment.TAG);
        }
        // Whatever the lookup did not find, including every fragment on a fresh start, is created
        // new, so all four fields are non-null from here on.
        if (null == mFavoriteView) {
            mFavoriteView = FragmentFactory.newFavoriteFragment();
        }
        if (null == mHomeView) {
            mHomeView = FragmentFactory.newHomeFragment();
        }
        if (null == mUserView) {
            mUserView = FragmentFactory.newUserFragment();
        }
        if (null == mFollowingView) {
            mFollowingView = FragmentFactory.newFollowingFragment();
        }
        // Only a fresh start adds the fragments. All four go into the same container in one
        // transaction with only home shown, so later tab switches are show/hide calls and each
        // fragment keeps its state while hidden.
        if (savedInstanceState == null) {
            mFragmentManager.beginTransaction()
                    .add(R.id.main_content_fl, mHomeView, HomeFragment.TAG)
                    .add(R.id.main_content_fl, mFavoriteView, FavoriteFragment.TAG)
                    .add(R.id.main_content_fl, mUserView, UserFragment.TAG)
                    .add(R.id.main_content_fl, mFollowingView, FollowingFragment.TAG)
                    .show(mHomeView)
                    .hide(mFavoriteView)
                    .hide(mUserView)
                    .hide(mFollowingView)
                    .commit();
        }

        // The presenter is built after all four fragments exist, because during init its
        // sub-presenters are bound to them through the getters.
        mPresenterMain = new PresenterMain(this);
        mPresenterMain.init();
        // Checks for an update with the agent's default behaviour; update() below is the variant
        // that turns off the automatic popup and reacts to the result itself.
        UmengUpdateAgent.update(this);
    }

    public void update() {
        // With the automatic popup off, the listener decides what happens: status 0 opens the
        // update dialog, 3 shows a timeout toast, and every other status is ignored.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                        break;
                    case 3: // time out
                        Toast.makeText(MainActivity.this, Utils.getStringById(R.string.time_out),
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });

        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so the analytics session covers the time this
        // activity is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Delegates teardown to the presenter, which forwards it to the sub-presenter of the tab
        // shown at that moment.
        mPresenterMain.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 60, 61 and 62 go straight to the user, home and favorite fragments
        // respectively; any other code goes to the presenter.
        switch (requestCode) {
            case 60:
                mUserView.onActivityResult(requestCode, resultCode, data);
                break;
            case 61:
                mHomeView.onActivityResult(requestCode, resultCode, data);
                break;
            case 62:
                mFavoriteView.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                mPresenterMain.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter returns false when the current tab consumed the back press; only on true
        // does the default handling finish the activity.
        if (mPresenterMain.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs the extra. setIntent is not called, so getIntent() still returns the intent
        // the activity was started with.
        String className = intent.getStringExtra("from_class_intent");
        Log.e(TAG, "class name: " + className);
    }

    @Override
    public void initView() {
        initToolbar();
        initBottomBar();
    }

    private void initToolbar() {
        setToolbarTitle();
    }

    private void initBottomBar() {
        // Each tab click goes through the presenter instead of calling navigationToHome directly,
        // so the fragment switch and the sub-presenter's showHome happen together.
        mBottomHomeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenterMain.navigationToHomeEvent();
            }
        });

        mBottomFavoriteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenterMain.navigationToFavoriteEvent();
            }
        });

        mBottomUserLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenterMain.navigationToUserEvent();
            }
        });

        mBottomFollowingLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenterMain.navigationToFollowingEvent();
            }
        });
    }

    public void showHomeToolbar() {

    }

    public void setToolbarTitle() {

    }

    public void addViewToAppBar(View view) {

    }

    public void removeViewFromAppBar() {

    }

    @Override
    public void navigationToHome() {
        // The selected tab gets its pressed icon and the other three get their plain icons. The
        // transaction then shows home and hides the rest, and the three methods below repeat the
        // same pattern for their tabs.
        mBottomHomeIv.setImageResource(R.mipmap.icon_home_press);
        mBottomFollowingIv.setImageResource(R.mipmap.icon_follow);
        mBottomFavoriteIv.setImageResource(R.mipmap.icon_favorite);
        mBottomUserIv.setImageResource(R.mipmap.icon_user);
        mFragmentManager.beginTransaction()
                .show(mHomeView)
                .hide(mUserView)
                .hide(mFavoriteView)
                .hide(mFollowingView)
                .commit();
        // Set right after commit; the transaction itself is applied asynchronously, but
        // mCurrentView changes at once.
        mCurrentView = mHomeView;
    }

    @Override
    public void navigationToFavorite() {
        mBottomFavoriteIv.setImageResource(R.mipmap.icon_favorite_press);
        mBottomFollowingIv.setImageResource(R.mipmap.icon_follow);
        mBottomHomeIv.setImageResource(R.mipmap.icon_home);
        mBottomUserIv.setImageResource(R.mipmap.icon_user);
        mFragmentManager.beginTransaction()
                .show(mFavoriteView)
                .hide(mHomeView)
                .hide(mUserView)
                .hide(mFollowingView)
                .commit();
        mCurrentView = mFavoriteView;
    }

    @Override
    public void navigationToFollowing() {
        mBottomFollowingIv.setImageResource(R.mipmap.icon_follow_press);
        mBottomFavoriteIv.setImageResource(R.mipmap.icon_favorite);
        mBottomHomeIv.setImageResource(R.mipmap.icon_home);
        mBottomUserIv.setImageResource(R.mipmap.icon_user);
        mFragmentManager.beginTransaction()
                .show(mFollowingView)
                .hide(mHomeView)
                .hide(mUserView)
                .hide(mFavoriteView)
                .commit();
        mCurrentView = mFollowingView;
    }

    @Override
    public void navigationToUser() {
        mBottomUserIv.setImageResource(R.mipmap.icon_user_press);
        mBottomFollowingIv.setImageResource(R.mipmap.icon_follow);
        mBottomHomeIv.setImageResource(R.mipmap.icon_home);
        mBottomFavoriteIv.setImageResource(R.mipmap.icon_favorite);
        mFragmentManager.beginTransaction()
                .show(mUserView)
                .hide(mFollowingView)
                .hide(mFavoriteView)
                .hide(mHomeView)
                .commit();
        mCurrentView = mUserView;
    }

    @Override
    public ViewHome getHomeView() {
        // The cast throws ClassCastException if the fragment does not implement ViewHome, and the
        // same holds for the three getters below.
        return (ViewHome) mHomeView;
    }

    @Override
    public ViewUser getUserView() {
        return (ViewUser) mUserView;
    }

    @Override
    public ViewFavorite getFavoriteView() {
        return (ViewFavorite) mFavoriteView;
    }

    @Override
    public ViewFollowing getFollowingView() {
        return (ViewFollowing) mFollowingView;
    }

    @Override
    public Fragment getCurrentView() {
        // Returns the same object as one of the four getters, which lets PresenterMain match it by
        // reference; it is null before the first navigation.
        return mCurrentView;
    }

    @Override
    public RelativeLayout getRootView() {
        return mRootRl;
    }
}
