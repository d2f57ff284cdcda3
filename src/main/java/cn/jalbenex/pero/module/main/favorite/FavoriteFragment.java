/*
 * Builds the favourites tab and its full-screen picture viewer. FavoritePresenter supplies the
 * adapters and root layout and handles page changes, back and unstar taps. onCreateView looks up
 * the views before the load listener fires, and initView or initLoginTip then chooses between the
 * grid and the login hint. showFavoriteDetail inflates the viewer once and afterwards only
 * attaches it to or detaches it from the presenter's root layout. mCurrentView moves from grid to
 * viewer to viewer-with-menu and back: the menu opens only from the viewer state, and hiding the
 * viewer returns to the grid state.
 */
package cn.jalbenex.pero.module.main.favorite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseFragment;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.material.LayoutRipple;
import cn.jalbenex.pero.widget.material.PeroViewPager;

/**
 * Favourites tab: a grid of the starred pictures, and a full-screen viewer that is added over the
 * main root layout, with a menu to unstar the picture shown. mCurrentView records what is on top.
 */
public class FavoriteFragment extends BaseFragment implements ViewFavorite {

    public static final String TAG = FavoriteFragment.class.getSimpleName();

    /**
     * 0 收藏列表，1 大图界面，4 大图界面上的更多菜单
     */
    public static final int FAVORITE_VIEW = 0;
    public static final int DETAIL_VIEW = 1;
    public static final int DETAIL_MORE_MENU = 4;
    /**
     * Read through getCurrentView. Within this class only the show and hide methods below change
     * it.
     */
    public int mCurrentView = FAVORITE_VIEW;

    FavoritePresenter mPresenterFavorite;
    OnFragmentLoadListener mLoadListener;

    AppBarLayout mCommonAppLayout;
    TextView mTitleTv;
    SwipeRefreshLayout mFavoriteSrl;
    GridView mFavoriteGv;
    TextView mLoginTipTv;

    // 大图界面
    RelativeLayout mMainRootRl;
    /**
     * Null until the first showFavoriteDetail, so the viewer setters below check for null and do
     * nothing before then.
     */
    View mDetailView;
    PeroViewPager mImagesVp;
    AppBarLayout mDetailAppBarLayout;
    TextView mDetailTitleTv;
    LinearLayout mDetailMenuLl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mCommonAppLayout = (AppBarLayout) mRootView.findViewById(R.id.toolbar_common_app_bl);
        mTitleTv = (TextView) mRootView.findViewById(R.id.toolbar_common_title_tv);
        mFavoriteSrl = (SwipeRefreshLayout) mRootView.findViewById(R.id.fragment_favorite_srl);
        mFavoriteGv = (GridView) mRootView.findViewById(R.id.fragment_favorite_gv);
        mLoginTipTv = (TextView) mRootView.findViewById(R.id.fragment_favorite_login_tip_tv);
        // The views are found before the listener runs, so the presenter's deferred init() sees
        // them.
        if (mLoadListener != null) {
            mLoadListener.onFinished();
        }

        Utils.changeBarHeight(mActivity, mCommonAppLayout);

        return mRootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    public void afterActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public int getViewState() {
        return mState;
    }

    @Override
    public void setLoadFavorListener(OnFragmentLoadListener loadFavorListener) {
        mLoadListener = loadFavorListener;
    }

    @Override
    public void setPresenter(FavoritePresenter presenter) {
        mPresenterFavorite = presenter;
    }

    private void setTitle() {
        mTitleTv.setVisibility(View.VISIBLE);
        // A left padding of 12 dp, converted to pixels for the screen's density.
        mTitleTv.setPadding(Utils.dpToPx(12, getResources()), 0, 0, 0);
        mTitleTv.setText("\u6536\u85cf");
    }

    @Override
    public void initView() {
        setTitle();
        // initView and initLoginTip are opposites: one shows the grid and hides the hint, the
        // other does the reverse.
        mLoginTipTv.setVisibility(View.GONE);
        mFavoriteSrl.setVisibility(View.VISIBLE);

        // The grid's adapter comes from the presenter, which owns its data.
        mFavoriteGv.setAdapter(mPresenterFavorite.getPicAdapter());

        mFavoriteSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until the presenter calls hideSwipeRefresh.
                mPresenterFavorite.pullDownRefresh();
            }
        });
    }

    @Override
    public void initLoginTip() {
        setTitle();
        mFavoriteSrl.setVisibility(View.GONE);
        mLoginTipTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCurrentImageView(int position) {
        // Before the viewer is first built there is no pager, and the call does nothing.
        if (mImagesVp != null) {
            mImagesVp.setCurrentItem(position);
        }
    }

    /**
     * The viewer is inflated once and then only added to or removed from the main root layout.
     */
    @Override
    public void showFavoriteDetail(int position) {
        // Fetched again on each call and kept, so that hideFavoriteDetail detaches from the same
        // layout.
        mMainRootRl = mPresenterFavorite.getMainRootRl();
        if (mDetailView == null) {
            // Inflated with no parent, which drops the root's layout params. That is why they are
            // set explicitly to fill the parent below.
            mDetailView = LayoutInflater.from(mActivity).inflate(R.layout.view_favorite_detail, null);
            mImagesVp = (PeroViewPager) mDetailView.findViewById(R.id.view_favorite_detail_vp);
            mDetailAppBarLayout = (AppBarLayout) mDetailView.findViewById(R.id.view_favorite_detail_abl);
            mDetailTitleTv = (TextView) mDetailView.findViewById(R.id.view_favorite_detail_title_tv);
            mDetailMenuLl = (LinearLayout) mDetailView.findViewById(R.id.view_favorite_detail_menu_ll);
            LinearLayout backLl = (LinearLayout) mDetailView.findViewById(R.id.view_favorite_detail_back_ll);
            ImageView backIv = (ImageView) mDetailView.findViewById(R.id.view_favorite_detail_back_iv);
            LinearLayout moreLl = (LinearLayout) mDetailView.findViewById(R.id.view_favorite_detail_more_ll);
            LayoutRipple deleteLp = (LayoutRipple) mDetailView.findViewById(R.id.view_favorite_detail_delete_lp);

            backIv.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            Utils.changeBarHeight(mActivity, mDetailAppBarLayout);
            mDetailView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            mImagesVp.setAdapter(mPresenterFavorite.getPageAdapter());
            // Only selection is handled. The presenter gets the new index, and the title counts
            // from 1, so position 0 shows page 1.
            mImagesVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mPresenterFavorite.onPicSelected(position);
                    setShowDetailTitle("\u7b2c" + (position + 1) + "\u5f20");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            backLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenterFavorite.quitDetailView();
                }
            });

            moreLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailMoreMenu();
                }
            });

            // Tapping the backdrop closes the menu.
            mDetailMenuLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDetailMoreMenu();
                }
            });

            deleteLp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenterFavorite.deleteFavoriteIv();
                }
            });
        }

        // Each opening starts with the menu hidden and the title bar shown, whatever state the
        // viewer was left in.
        mDetailMenuLl.setVisibility(View.GONE);
        mDetailAppBarLayout.setVisibility(View.VISIBLE);
        // addView rejects a view that already has a parent, so a repeated show while the viewer is
        // attached skips it.
        if (mDetailView.getParent() == null) {
            mMainRootRl.addView(mDetailView);
        }
        mCurrentView = DETAIL_VIEW;
    }

    @Override
    public void hideFavoriteDetail() {
        // Detaching is skipped when the viewer was never built or is already removed. The state
        // still returns to the grid in either case.
        if (mDetailView != null && mDetailView.getParent() != null && mMainRootRl != null) {
            mDetailMenuLl.setVisibility(View.GONE);
            mMainRootRl.removeView(mDetailView);
        }
        mCurrentView = FAVORITE_VIEW;
    }

    @Override
    public void showDetailMoreMenu() {
        // The state check keeps the order: the menu opens only over the viewer and closes only
        // when it is open, so a repeated call does nothing.
        if (mDetailMenuLl != null && mCurrentView == DETAIL_VIEW) {
            mDetailMenuLl.setVisibility(View.VISIBLE);
            mCurrentView = DETAIL_MORE_MENU;
        }
    }

    @Override
    public void hideDetailMoreMenu() {
        if (mDetailMenuLl != null && mCurrentView == DETAIL_MORE_MENU) {
            mDetailMenuLl.setVisibility(View.GONE);
            mCurrentView = DETAIL_VIEW;
        }
    }

    /**
     * Showing the title bar leaves full screen; hiding it enters full screen.
     */
    @Override
    public void hideOrShowDetailTitle() {
        if (mDetailAppBarLayout == null) {
            return;
        }
        // The title bar and full screen change together here: hiding the bar enters full screen
        // and showing it leaves full screen.
        if (mDetailAppBarLayout.getVisibility() == View.VISIBLE) {
            mDetailAppBarLayout.setVisibility(View.GONE);
            Utils.setFullScreen(mActivity);
        } else {
            mDetailAppBarLayout.setVisibility(View.VISIBLE);
            Utils.quitFullScreen(mActivity);
        }
    }

    @Override
    public void setShowDetailTitle(String title) {
        if (mDetailTitleTv != null) {
            mDetailTitleTv.setText(title);
        }
    }

    @Override
    public int getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void hideSwipeRefresh() {
        // Does nothing when the views have not been created yet.
        if (mFavoriteSrl != null) {
            mFavoriteSrl.setRefreshing(false);
        }
    }
}
