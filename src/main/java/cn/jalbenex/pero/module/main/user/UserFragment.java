/*
 * Implements the user tab's view. One root FrameLayout swaps between a login layout and a profile
 * layout inflated on demand, with a post-type chooser laid over them. PresenterUser makes the
 * decisions; the fragment builds views, wires clicks to the presenter or to other screens, and
 * forwards activity results. A load listener set before the view exists is fired from
 * onCreateView, telling the presenter the layout is ready. The profile setters assume useInfoView
 * has run, since they write to views it creates.
 */
package cn.jalbenex.pero.module.main.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseFragment;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.module.settings.SettingsActivity;
import cn.jalbenex.pero.module.userInfo.EditUserInfoActivity;
import cn.jalbenex.pero.module.usersList.UsersListActivity;
import cn.jalbenex.pero.module.wallet.WalletActivity;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.material.LayoutRipple;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserFragment extends BaseFragment implements ViewUser {

    public static String TAG = UserFragment.class.getSimpleName();
    /**
     * Filled by the generated ViewBinder; every layout this fragment shows is added to or removed
     * from this container.
     */
    @Bind(R.id.fragment_user_root_fl)
    FrameLayout mUserRootFl;
    public Context mContext;
    public Activity mActivity;
    View mUserLoginView;
    View mUserInfoView;
    public RelativeLayout mChooserRootRl;
    public LayoutRipple mFreeLp, mChargeLp;
    /**
     * Set by the presenter when it is asked to show content before the view exists; read once in
     * onCreateView.
     */
    public OnFragmentLoadListener mLoadListener;
    PresenterUser mPresenterUser;
    SimpleDraweeView mAvatarIv;
    TextView mPostCountTv, mNameTv, mFollowingCountTv, mFollowersCountTv, mPersonalDescriptionTv;
    LinearLayout mLoginBtn;
    LayoutRipple mSettingsLp, mHomePageLp, mWalletLp;
    AppBarLayout mUserInfoAppBL;
    FloatingActionButton mFab;

    /**
     * The activity doubles as the context used for inflation and for starting screens.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Binding uses mRootView, so it runs after the base onCreateView.
        ButterKnife.bind(this, mRootView);
        // Only now do the views exist, so the presenter's deferred login check is released here.
        if (mLoadListener != null) mLoadListener.onFinished();


        return mRootView;
    }

    /**
     * Screens opened here all use request code 60, so the result code picks the handler: 660 goes
     * to login, 661 to profile changes, 662 to settings. Any other code, including an ordinary
     * cancel (0), only refreshes the counts from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "on activity result");
        switch (resultCode) {
            case 660:
                mPresenterUser.handleLoginResult(data);
                break;
            case 661:
                mPresenterUser.handleChangeUserInfo(data);
                break;
            case 662:
                mPresenterUser.handleUserSettingsInfo(data);
                break;
            default:
                mPresenterUser.updateUserInfo();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void afterActivityCreate(Bundle savedInstanceState) {

    }

    /**
     * Removes the profile layout if attached, then inflates the login layout only when it is
     * absent or detached, so repeated calls do not stack copies.
     */
    @Override
    public void useLoginView() {

        if (mUserInfoView != null)
            if (mUserInfoView.getParent() != null)
                mUserRootFl.removeView(mUserInfoView);

        if (mUserLoginView == null || mUserLoginView.getParent() == null) {
            // With a null parent the inflated root takes no layout params from the container;
            // addView below supplies the container's defaults.
            mUserLoginView = mActivity.getLayoutInflater().inflate(R.layout.view_user_login, null);

            mLoginBtn = (LinearLayout) mUserLoginView.findViewById(R.id.view_user_login_btn);
            AppBarLayout toolbarAppBl = (AppBarLayout) mUserLoginView.findViewById(R.id.toolbar_common_app_bl);
            TextView toolbarTitleTv = (TextView) mUserLoginView.findViewById(R.id.toolbar_common_title_tv);

            // Resizes the toolbar's app bar through Utils and gives the title a 16dp left inset.
            Utils.changeBarHeight(mActivity, toolbarAppBl);
            toolbarTitleTv.setVisibility(View.VISIBLE);
            toolbarTitleTv.setPadding(Utils.dpToPx(16f, getResources()), 0, 0, 0);
            toolbarTitleTv.setText("\u4e2a\u4eba\u4e2d\u5fc3");
            mUserRootFl.addView(mUserLoginView);
            // Login goes through the presenter so its result returns under request code 60.
            mLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenterUser.login();
                }
            });
        }
    }

    /**
     * Mirror of useLoginView: detaches the login layout, then builds and wires the profile layout
     * only when none is attached.
     */
    @Override
    public void useInfoView() {
        if (mUserLoginView != null) {
            if (mUserLoginView.getParent() != null) {
                mUserRootFl.removeView(mUserLoginView);
            }
        }

        if (mUserInfoView == null || mUserInfoView.getParent() == null) {
            // A fresh inflation replaces every cached view reference below, so the setters write
            // to the copy that gets attached.
            mUserInfoView = mActivity.getLayoutInflater().inflate(R.layout.view_user_info, null);

            mAvatarIv = (SimpleDraweeView) mUserInfoView.findViewById(R.id.view_user_info_head_iv);
            mNameTv = (TextView) mUserInfoView.findViewById(R.id.oldDriver_name_tv);
            mPostCountTv = (TextView) mUserInfoView.findViewById(R.id.post_count_tv);
            mFollowersCountTv = (TextView) mUserInfoView.findViewById(R.id.fans_count_tv);
            mFollowingCountTv = (TextView) mUserInfoView.findViewById(R.id.follow_count_tv);
            mPersonalDescriptionTv = (TextView) mUserInfoView.findViewById(R.id.personal_description_tv);
            mHomePageLp = (LayoutRipple) mUserInfoView.findViewById(R.id.view_user_info_homepage_lp);
            mWalletLp = (LayoutRipple) mUserInfoView.findViewById(R.id.view_user_info_wallet_lp);
            mSettingsLp = (LayoutRipple) mUserInfoView.findViewById(R.id.view_user_info_settings_lp);
            mUserInfoAppBL = (AppBarLayout) mUserInfoView.findViewById(R.id.view_user_info_app_bar_layout);
            mFab = (FloatingActionButton) mUserInfoView.findViewById(R.id.view_user_info_fab);
            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenterUser.startSendPost();
                }
            });
            mAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The home-page entry opens the profile editor.
            mHomePageLp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, EditUserInfoActivity.class);
                    mActivity.startActivityForResult(intent, 60);
                }
            });

            mWalletLp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mActivity, WalletActivity.class);
                    mActivity.startActivityForResult(intent, 60);
                }
            });

            mSettingsLp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mActivity, SettingsActivity.class);
                    mActivity.startActivityForResult(intent, 60);
                }
            });

            // Both count labels open the users list for the current user id, one with the
            // following type and one with the follower type, sliding in from the right.
            mFollowingCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, UsersListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(UsersListActivity.TYPE, UsersListActivity.TYPE_FOLLOWING);
                    bundle.putString(UsersListActivity.USER_ID, WebServer.getUserId());
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, 60);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            mFollowersCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, UsersListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(UsersListActivity.TYPE, UsersListActivity.TYPE_FOLLOWER);
                    bundle.putString(UsersListActivity.USER_ID, WebServer.getUserId());
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, 60);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            mUserRootFl.addView(mUserInfoView);


        }
    }


    /**
     * avatarURL must not be null, as Uri.parse rejects null.
     */
    @Override
    public void setHeadView(String avatarURL) {
        mAvatarIv.setImageURI(Uri.parse(avatarURL));
    }

    @Override
    public void setUserName(String nickname) {
        mNameTv.setText(nickname);
    }

    @Override
    public void setUserMotto(String motto) {
        mPersonalDescriptionTv.setText(motto);
    }

    @Override
    public void setUserPostCount(int postCount) {
        // The count is turned into a string first; passing the int itself to setText would be read
        // as a string resource id.
        mPostCountTv.setText(postCount + "");

    }

    @Override
    public void setUserFollowerCount(int followerCount) {
        mFollowersCountTv.setText(followerCount + "");
    }

    @Override
    public void setUserFollowingCount(int followingCount) {
        mFollowingCountTv.setText(followingCount + "");
    }

    @Override
    public void setPresenter(PresenterUser presenter) {
        this.mPresenterUser = presenter;
    }

    @Override
    public void setUserLoadListener(OnFragmentLoadListener listener) {
        this.mLoadListener = listener;
    }

    /**
     * Inflates a new chooser on each call and lays it over the current layout; tapping the
     * backdrop dismisses it, and choosing free or charged starts the picker before removing the
     * overlay.
     */
    @Override
    public void showPostView() {

        final View view = mActivity.getLayoutInflater().inflate(R.layout.view_user_info_post_chooser, null);
        mChooserRootRl = (RelativeLayout) view.findViewById(R.id.user_info_post_chooser_rl);
        mFreeLp = (LayoutRipple) view.findViewById(R.id.user_info_post_chooser_free_lp);
        mChargeLp = (LayoutRipple) view.findViewById(R.id.user_info_post_chooser_charge_lp);
        mUserRootFl.addView(view);
        mChooserRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserRootFl.removeView(view);
            }
        });

        mFreeLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenterUser.sendFreePost();
                mUserRootFl.removeView(view);

            }
        });
        mChargeLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenterUser.sendChargePost();
                mUserRootFl.removeView(view);
            }
        });
    }

    /**
     * Returns the state field kept by BaseFragment.
     */
    @Override
    public int getViewState() {
        return mState;
    }
}
