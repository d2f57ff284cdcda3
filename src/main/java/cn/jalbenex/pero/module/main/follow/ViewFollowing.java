/*
 * View contract the following presenter calls to set the title, switch between the list and a
 * login tip, drive the refresh spinner, register itself and a load listener, and read the view
 * state.
 */
package cn.jalbenex.pero.module.main.follow;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.jalbenex.pero.module.main.OnFragmentLoadListener;

public interface ViewFollowing {

    void setTitle(String text);
    SwipeRefreshLayout getSwipeRefreshLayout();
    void showLoginTip();
    void showFollowingView();
    void setPresenter(FollowingPresenter presenter);
    void setFollowingLoadListener(OnFragmentLoadListener loadListener);
    void setRefreshingState(boolean isRefreshing);
    /**
     * 滚动到视图首部
     */
    void scrollToTop();
    int getViewState();

}
