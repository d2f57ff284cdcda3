/*
 * Lists what PresenterUser needs from its screen: switching between login and profile layouts,
 * filling profile fields, showing the post chooser, and reporting whether the view has loaded.
 */
package cn.jalbenex.pero.module.main.user;

import cn.jalbenex.pero.module.main.OnFragmentLoadListener;

public interface ViewUser {

    void useInfoView();

    void useLoginView();

    void setHeadView(String avatarURL);

    void setPresenter(PresenterUser presenter);

    void setUserPostCount(int postCount);

    void setUserName(String nickname);

    void setUserMotto(String motto);

    void setUserFollowerCount(int followerCount);

    void setUserFollowingCount(int followingCount);

    void setUserLoadListener(OnFragmentLoadListener onFragLoadListener);

    void showPostView();

    int getViewState();
}
