/*
 * Drives the user tab. It picks the login or the profile layout from the stored login flag, fills
 * the profile from ModelUser, refreshes follower counts from the server, and handles results from
 * the login, profile and settings screens. bindViewAndPre must run before showUser, initUserInfo
 * or the result handlers, since they all call into mUserView. After a successful login it clears
 * local posts and favourites and asks PresenterMain to refresh its other lists.
 */
package cn.jalbenex.pero.module.main.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.module.login.LoginActivity;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.module.main.PresenterMain;
import cn.jalbenex.pero.module.pickImage.PickImageActivity;

public class PresenterUser {

    public static final String TAG = PresenterUser.class.getSimpleName();
    Context mContext;
    Activity mActivity;
    ViewUser mUserView;
    ModelUser mModelUser;
    PresenterMain mPresenterMain;

    /**
     * The context is passed on to ModelUser, which uses it for its database and preferences
     * lookups.
     */
    public PresenterUser(PresenterMain presenter, Activity activity, Context context) {

        mActivity = activity;
        mContext = context;
        mPresenterMain = presenter;
        mModelUser = new ModelUser(mContext);

    }

    /**
     * Links both ways: the view gets this presenter so its click handlers can call back here.
     */
    public void bindViewAndPre(ViewUser viewUser) {
        mUserView = viewUser;
        mUserView.setPresenter(this);
    }

    public void showUser() {
        // 1: the fragment view has finished loading
        if (mUserView.getViewState() == 1) {
            Log.e(TAG, "finish");
            if (SPString.getUserHasLogin(mContext)) {
                //显示个人信息
                initUserInfo();
            } else {
                //显示登录
                initUserLogin();
            }

        } else {
            Log.e(TAG, "doing");
            // The fragment fires this listener at the end of onCreateView, so the same login check
            // runs once the layout exists.
            mUserView.setUserLoadListener(new OnFragmentLoadListener() {
                @Override
                public void onFinished() {
                    if (SPString.getUserHasLogin(mContext)) {
                        //显示个人信息
                        initUserInfo();
                    } else {
                        //显示登录
                        initUserLogin();
                    }
                }
            });
        }
    }

    /**
     * Swaps in the profile layout first so its text and image views exist before they are filled;
     * if getCurrentUser is null the layout is left unfilled.
     */
    public void initUserInfo() {
        mUserView.useInfoView();
        mModelUser.initUserInfoData();
        if (mModelUser.getCurrentUser() != null) {

            mUserView.setUserName(mModelUser.getCurrentUser().getNickname());
            mUserView.setUserMotto(mModelUser.getCurrentUser().getMotto());
            mUserView.setUserPostCount(mModelUser.getCurrentUser().getPostCount());
            mUserView.setUserFollowerCount(mModelUser.getCurrentUser().getFollowerCount());
            mUserView.setUserFollowingCount(mModelUser.getCurrentUser().getFollowingCount());
            setUserHeadIv();
        }
    }

    /**
     * Assumes a current user is loaded; initUserInfo only calls it after its null check.
     */
    public void setUserHeadIv() {
        mUserView.setHeadView(mModelUser.getCurrentUser().getAvatarURL());
    }

    public void initUserLogin() {
        mUserView.useLoginView();
        mModelUser.initUserLoginData();
    }

    public void startSendPost() {
        mUserView.showPostView();
    }

    /**
     * Opens the image picker with post_charge set to true; sendFreePost does the same with false.
     */
    public void sendChargePost() {
        Intent intent = new Intent(mActivity, PickImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("post_charge", true);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public void sendFreePost() {
        Intent intent = new Intent(mActivity, PickImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("post_charge", false);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Request code 60 matches the other screens; the fragment sends result code 660 to
     * handleLoginResult.
     */
    public void login() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mActivity.startActivityForResult(intent, 60);
    }


    /**
     * Fetches the user by the id held in WebServer, stores the parsed record in the database, and
     * updates only the follower and following counts on screen.
     */
    public void updateUserInfo() {

        WebServer.getUserData(WebServer.getUserId(),
                new WebServer.DataStringFromServeCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        final User currentUser = new UserJson(result).userJsonToUser();
                        DBService.getInstance(mActivity).insertOrUpdateUser(currentUser);
                        // View updates are posted with runOnUiThread so they run on the main
                        // thread whichever thread the callback uses.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserView.setUserFollowerCount(currentUser.getFollowerCount());
                                mUserView.setUserFollowingCount(currentUser.getFollowingCount());
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String error) {

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server's error text is shown as a short Snackbar on the main
                                // screen's root layout.
                                Snackbar.make(mPresenterMain.getRootRl(), error, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    public boolean onBackPressed() {

        return true;
    }

    public void onDestroy() {
    }

    public void handleLoginResult(Intent data) {

        // Defaults to false when the flag is absent; data and its extras must not be null.
        boolean hasLoginSuccess = data.getExtras().getBoolean("has_login_success", false);
        // On success the profile is shown before the old account's local posts and favourites are
        // deleted, then the home, favourite and following lists are told to reload.
        if (hasLoginSuccess) {
            //初始化信息页面
            initUserInfo();
            //删除旧用户文章及收藏
            DBService.getInstance(mContext).deleteAllPosts();
            DBService.getInstance(mContext).deleteAllFavorite();
            //更新主页列表
            mPresenterMain.notifyHome();
            //更新收藏列表
            mPresenterMain.notifyFavorite();
            //更新关注列表
            mPresenterMain.notifyFollowing();
        } else {
            // Without the flag the login layout is shown again.
            initUserLogin();
        }
    }

    /**
     * Reloads the user from the database and refreshes avatar, motto and name; the counts are left
     * as they are.
     */
    public void handleChangeUserInfo(Intent data) {
        mModelUser.initUserInfoData();
        mUserView.setHeadView(mModelUser.getCurrentUser().getAvatarURL());
        mUserView.setUserMotto(mModelUser.getCurrentUser().getMotto());
        mUserView.setUserName(mModelUser.getCurrentUser().getNickname());
    }

    /**
     * Only a logout flag changes the screen; otherwise the current layout stays.
     */
    public void handleUserSettingsInfo(Intent data) {
        boolean hasLogout = data.getBooleanExtra("settings_user_logout", false);
        if (hasLogout) {
            initUserLogin();
        }
    }
}
