/*
 * Defines what HomePresenter needs from the home screen: load state and a load callback, list
 * refreshing and scrolling, a picture-detail pager with its menu and title, and a buy dialog. The
 * presenter binds itself through setPresenter and routes back presses by getCurrentView.
 */
package cn.jalbenex.pero.module.main.home;

import android.widget.ImageView;
import android.widget.TextView;

import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;

public interface ViewHome {

    /**
     * HomePresenter treats 1 as finished loading; any other value makes it wait for the listener
     * set below.
     */
    int getViewState();

    void setHomeLoadListener(OnFragmentLoadListener onHomeLoadListener);

    void setPresenter(HomePresenter presenter);

    void initView();

    void showMessage(String text);

    void showOrHideNineGridDetailMenu(int position);
    void showNineGridDetail(int imagePosition);
    void setNineGridVPCurrentItem(int position);
    void hideNineGridDetail();
    void setNineGridDetailMenuTitle(String title);

    void showBuyDialog(int position, ImageView starIv, TextView starCountTv, Post post);
    void hideBuyDialog();
    /**
     * One of HomeFragment's HOME_VIEW, NINE_GRID_DETAIL_VIEW, BUY_POST_DIALOG_IN_NINE_GRID and
     * BUY_POST_DIALOG_IN_HOME_VIEW; other values let the back key through.
     */
    int getCurrentView();

    void showRefreshingCircle();
    void setRefreshingState(boolean isRefreshing);

    void scrollToTop();
    void scrollTo(int position);
}
