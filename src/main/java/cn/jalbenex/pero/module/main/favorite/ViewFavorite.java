/*
 * View contract the favorites presenter drives: it reports load state and the current layer, shows
 * the grid or a login tip, and opens, pages and closes the image detail with its title and menu.
 */
package cn.jalbenex.pero.module.main.favorite;

import cn.jalbenex.pero.module.main.OnFragmentLoadListener;

public interface ViewFavorite {

    int getViewState();

    void setLoadFavorListener(OnFragmentLoadListener loadFavorListener);

    void setPresenter(FavoritePresenter presenter);

    void initView();

    void initLoginTip();

    void setCurrentImageView(int position);

    void showFavoriteDetail(int position);

    void hideFavoriteDetail();

    void showDetailMoreMenu();

    void hideDetailMoreMenu();

    void hideOrShowDetailTitle();

    void setShowDetailTitle(String title);

    int getCurrentView();

    void hideSwipeRefresh();


}
