/*
 * Contract that MainActivity implements for PresenterMain: switch among the four tab fragments,
 * expose each fragment as its tab's view type, report the visible one and give access to the root
 * layout.
 */
package cn.jalbenex.pero.module.main;

import android.app.Fragment;
import android.widget.RelativeLayout;

import cn.jalbenex.pero.module.main.favorite.ViewFavorite;
import cn.jalbenex.pero.module.main.follow.ViewFollowing;
import cn.jalbenex.pero.module.main.home.ViewHome;
import cn.jalbenex.pero.module.main.user.ViewUser;

public interface ViewMain {
    void initView();
    void navigationToHome();
    void navigationToFavorite();
    void navigationToFollowing();
    void navigationToUser();
    ViewHome getHomeView();
    ViewUser getUserView();
    ViewFavorite getFavoriteView();
    ViewFollowing getFollowingView();
    Fragment getCurrentView();
    RelativeLayout getRootView();
}
