/*
 * Fragment for the followed-posts screen, acting as the view its presenter drives. After the base
 * onCreateView, Butter Knife binds the widgets from mRootView, and any waiting load listener is
 * told the view is ready, which lets the presenter run init. The fragment switches between the
 * refresh list and a login tip, forwards swipe-to-refresh to the presenter's pullDown, and reports
 * the base class's state value.
 */
package cn.jalbenex.pero.module.main.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseFragment;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.utils.Utils;

public class FollowingFragment extends BaseFragment implements ViewFollowing {


    public static final String TAG = FollowingFragment.class.getSimpleName();
    FollowingPresenter mPresenterFollowing;

    /**
     * Set by the presenter when it has to wait for the view; it is invoked from onCreateView after
     * binding.
     */
    OnFragmentLoadListener mLoadListener;

    // title_bl
    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppLayout;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;
    @Bind(R.id.fragment_following_srl)
    SwipeRefreshLayout mFollowingSrl;
    @Bind(R.id.fragment_following_login_tip_tv)
    TextView mLoginTipTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, mRootView);
        // Fired only after binding, so the presenter's init finds the widgets in place. It is
        // skipped when no listener has been registered.
        if (mLoadListener != null) {
            mLoadListener.onFinished();
        }

        // Must follow binding, because mCommonAppLayout is null until then.
        Utils.changeBarHeight(mActivity, mCommonAppLayout);


        return mRootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_following;
    }

    @Override
    public void afterActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void setTitle(String title) {
        if (mTitleTv.getVisibility() != View.VISIBLE)
            mTitleTv.setVisibility(View.VISIBLE);

        // A left padding of 12 dp, converted to pixels for the current screen density.
        mTitleTv.setPadding(Utils.dpToPx(12.0F, getResources()), 0, 0, 0);
        mTitleTv.setText(title);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mFollowingSrl;
    }

    @Override
    public void showLoginTip() {
        mFollowingSrl.setVisibility(View.GONE);
        mLoginTipTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFollowingView() {
        // Swaps the login tip for the list and hooks the swipe gesture to the presenter's
        // pullDown. The listener is set again on each call.
        mFollowingSrl.setVisibility(View.VISIBLE);
        mLoginTipTv.setVisibility(View.GONE);

        // 设置下拉刷新监听
        mFollowingSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenterFollowing.pullDown();
            }
        });
    }

    @Override
    public void setRefreshingState(boolean refreshing) {
        // Null-checked so a call made before binding or after unbind does nothing.
        if (mFollowingSrl != null)
            mFollowingSrl.setRefreshing(refreshing);
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public int getViewState() {
        // mState comes from the base class; the presenter treats 1 as meaning the view has already
        // been created.
        return mState;
    }

    @Override
    public void setPresenter(FollowingPresenter presenter) {
        mPresenterFollowing = presenter;
    }

    @Override
    public void setFollowingLoadListener(OnFragmentLoadListener loadListener) {
        mLoadListener = loadListener;
    }
}
