/*
 * Coordinates the main screen, sitting between the ViewMain activity and one sub-presenter per
 * tab. init binds each sub-presenter to its tab's view, lets the view set itself up and selects
 * home. Each navigation event first switches the visible fragment and then tells the matching
 * sub-presenter to show its content. Back presses and destruction are forwarded to the
 * sub-presenter of whichever fragment is current, and the notify methods let callers refresh
 * another tab through this presenter.
 */
package cn.jalbenex.pero.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.module.main.favorite.FavoritePresenter;
import cn.jalbenex.pero.module.main.follow.FollowingPresenter;
import cn.jalbenex.pero.module.main.home.HomePresenter;
import cn.jalbenex.pero.module.main.user.PresenterUser;

public class PresenterMain {

    public static final String TAG = PresenterMain.class.getSimpleName();

    public Activity mActivity;
    public Context mContext;

    public ViewMain mViewMain;
    public ModelMain mModelMain;
    public PresenterUser mPresenterUser;
    public FavoritePresenter mPresenterFavorite;
    public HomePresenter mPresenterHome;
    public FollowingPresenter mPresenterFollowing;

    /**
     * The view must also be an Activity, because it is cast to both Activity and Context. Each of
     * the four sub-presenters receives this presenter along with that activity.
     */
    public PresenterMain(ViewMain viewMain) {
        mViewMain = viewMain;
        mActivity = (Activity)mViewMain;
        mContext = (Context)mViewMain;
        mModelMain = new ModelMain();

        mPresenterUser = new PresenterUser(this, mActivity, mContext);
        mPresenterFavorite = new FavoritePresenter(this, mActivity, mContext);
        mPresenterHome = new HomePresenter(this, mActivity, mContext);
        mPresenterFollowing = new FollowingPresenter(this, mActivity, mContext);
    }

    /**
     * Requires the view's fragments to exist already, because each sub-presenter is bound to the
     * object its getter returns.
     */
    public void bindPresenter() {
        Log.e(TAG, "bind presenter");
        mPresenterFavorite.bindViewAndPre(mViewMain.getFavoriteView());
        mPresenterHome.bindViewAndPre(mViewMain.getHomeView());
        mPresenterUser.bindViewAndPre(mViewMain.getUserView());
        mPresenterFollowing.bindViewAndPre(mViewMain.getFollowingView());
    }

    /**
     * Order matters: sub-presenters are bound before initView installs the click listeners and
     * before the home navigation calls showHome on the home presenter.
     */
    public void init() {
        Log.e(TAG, "init");
        bindPresenter();
        mViewMain.initView();
        navigationToHomeEvent();
    }

    public void notifyHome() {
        mPresenterHome.resetHomeRc();
    }

    public void notifyFavorite() {
        mPresenterFavorite.resetFavorite();
    }

    public void notifyFavoriteRemovePics(Post post) {
        mPresenterFavorite.notifyFavoriteRemovePics(post);
    }

    public void notifyFollowing() {
        mPresenterFollowing.notifyFollowing();
    }

    /**
     * The view switch comes first, so mCurrentView already points to the new tab when the
     * sub-presenter shows it; the other three events follow the same order.
     */
    public void navigationToHomeEvent() {
        Log.e(TAG, "navigation to home");
        mViewMain.navigationToHome();
        mPresenterHome.showHome();
    }

    public void navigationToUserEvent() {
        mViewMain.navigationToUser();
        mPresenterUser.showUser();
    }

    public void navigationToFavoriteEvent() {
        mViewMain.navigationToFavorite();
        mPresenterFavorite.showFavor();
    }

    public void navigationToFollowingEvent() {
        mViewMain.navigationToFollowing();
        mPresenterFollowing.showFollowing();
    }

    public RelativeLayout getRootRl() {
        return mViewMain.getRootView();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean onBackPressed() {
        // Defaults to true, so when no tab is current yet, or the current one matches none, back
        // falls through to the activity's default handling.
        boolean isReturn = true;
        if (mViewMain.getCurrentView() == mViewMain.getFavoriteView()) {
            isReturn = mPresenterFavorite.onBackPressed();
        } else if (mViewMain.getCurrentView() == mViewMain.getHomeView()) {
            isReturn = mPresenterHome.onBackPressed();
        } else if (mViewMain.getCurrentView() == mViewMain.getUserView()) {
            isReturn = mPresenterUser.onBackPressed();
        } else if (mViewMain.getCurrentView() == mViewMain.getFollowingView()) {
            isReturn = mPresenterFollowing.onBackPressed();
        }
        return isReturn;
    }

    public void onDestroy() {
        // Only one sub-presenter gets onDestroy, chosen by reference from the current fragment
        // among favorite, home and user.
        if (mViewMain.getCurrentView() == mViewMain.getFavoriteView()) {
            mPresenterFavorite.onDestroy();
        } else if (mViewMain.getCurrentView() == mViewMain.getHomeView()) {
            mPresenterHome.onDestroy();
        } else if (mViewMain.getCurrentView() == mViewMain.getUserView()) {
            mPresenterUser.onDestroy();
        }
    }
}
