/*
 * Shows the home feed as a pull-to-refresh list and hands every load to HomePresenter. It also
 * lays two overlays, a nine-grid image pager and a buy-post dialog, on a root layout that the
 * presenter supplies. mCurrentView records which overlay is up, and the show and hide methods move
 * it between the four state constants. ButterKnife fills the bound views in onCreateView.
 * setPresenter must be called before initView, because initView and the scroll listeners
 * dereference the presenter right away.
 */
package cn.jalbenex.pero.module.main.home;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseFragment;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.WrapContentLinearLayoutManager;
import cn.jalbenex.pero.widget.material.LayoutRipple;
import cn.jalbenex.pero.widget.material.PeroViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;

public class HomeFragment extends BaseFragment implements ViewHome {
  public static String TAG = HomeFragment.class.getSimpleName();

  /**
   * These stay null until ButterKnife.bind runs in onCreateView, and the generated unbind clears
   * them.
   */
  @Bind(R.id.recycler_view_common_rv) RecyclerView mCommonRv;
  @Bind(R.id.fragment_home_srl) SwipeRefreshLayout mHomeSRL;
  @Bind(R.id.fragment_home_root_ll) LinearLayout mHomeRootLl;
  @Bind(R.id.toolbar_common_app_bl) AppBarLayout mCommonAppLayout;
  @Bind(R.id.toolbar_common_title_tv) TextView mTitleTv;

  /**
   * Must be set through setPresenter before initView runs, since initView reads its adapter.
   */
  HomePresenter mPresenterHome;
  /**
   * Optional. It is notified once per onCreateView, so it must be set before the view is created
   * to receive that call.
   */
  OnFragmentLoadListener mLoadListener;

  // dialog for show nine grid post detail
  RelativeLayout mMainRootRl;
  /**
   * Each showNineGridDetail call inflates new overlay views, and these fields keep only the latest
   * instance, which hideNineGridDetail then removes.
   */
  View mNineGridView;
  ViewPager mImagesVp;
  AppBarLayout mAppBarLayout;
  TextView mCurrentTitleTv;

  //dialog for show a Dialog to comfirm to buy this post
  View mBuyPostDialog;
  /**
   * Each showBuyDialog call rebuilds these, and hideBuyDialog removes the instance held here.
   */
  LinearLayout mBuyPostDialogRootLl;
  LayoutRipple mCancelBuy;
  LayoutRipple mSubmitBuy;
  TextView mPriceTv;

  /**
   * 这儿会描述当前状态在哪个view上
   * 0表示主页面
   * 1表示九宫格详细界面
   * 2表示购买详情对话框在九宫格详细界面
   * 3表示购买详情对话框在主界面
   */
  public int mCurrentView = HOME_VIEW;
  /**
   * The transitions are: showNineGridDetail sets 1 and hideNineGridDetail sets 0; showBuyDialog
   * sets 2 from state 1 and 3 from any other state; hideBuyDialog sets 0 from 3 and 1 from any
   * other state.
   */
  public static final int HOME_VIEW = 0;
  public static final int NINE_GRID_DETAIL_VIEW = 1;
  public static final int BUY_POST_DIALOG_IN_NINE_GRID = 2;
  public static final int BUY_POST_DIALOG_IN_HOME_VIEW = 3;

  /**
   * Updated on every scroll event and read when scrolling stops to decide whether the end of the
   * list was reached. Starting at 0 means no load-more fires before the first scroll.
   */
  int lastVisibleItem = 0;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Binding runs against mRootView, so the bound fields are usable only from here on.
    ButterKnife.bind(this, mRootView);
    if (mLoadListener != null) { mLoadListener.onFinished(); }
    // The listener has already been told the load finished before the bar height is adjusted.
    Utils.changeBarHeight(mActivity, mCommonAppLayout);
    return mRootView;
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_home;
  }

  @Override public void afterActivityCreate(Bundle savedInstanceState) {

  }

  @Override public void setPresenter(HomePresenter presenter) {
    mPresenterHome = presenter;
  }

  /**
   * Needs both the bound views and the presenter, because it installs the presenter's home adapter
   * immediately.
   */
  @Override public void initView() {
    mTitleTv.setVisibility(View.VISIBLE);
    mTitleTv.setPadding(Utils.dpToPx(12, getResources()), 0, 0, 0);
    mTitleTv.setText("Pero");
    mCommonRv.setAdapter(mPresenterHome.getHomeAdapter());
    mCommonRv.setHasFixedSize(true);
    final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity);
    mCommonRv.setLayoutManager(layoutManager);
    mCommonRv.setItemAnimator(new DefaultItemAnimator()); // 可自定义
    //下拉进度条监听器
    mHomeSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        mPresenterHome.pullDownRefresh();
      }
    });

    //RecyclerView添加滑动监听器
    mCommonRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Load-more fires only when scrolling settles with the final adapter item visible. With 10
        // items and lastVisibleItem 9, 9 + 1 == 10, so pullUpRefresh(false) runs. The > 0 test
        // excludes a list whose last visible position is 0 or -1.
        if (lastVisibleItem > 0
            && newState == RecyclerView.SCROLL_STATE_IDLE
            && (lastVisibleItem + 1) == layoutManager.getItemCount()) {
          mPresenterHome.pullUpRefresh(false);
        }
        // Any idle state resumes a paused Fresco pipeline, even when the fast-scroll branch paused
        // it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          //重新允许Fresco获取图片
          if (Fresco.getImagePipeline().isPaused()) { Fresco.getImagePipeline().resume(); }
        }
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Called on every scroll event, before the last visible position is refreshed.
        mPresenterHome.notifyHomeRcClear();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // A single scroll step larger than the pixel value Utils.dpToPx gives for 20 pauses image
        // loading. Slower steps and upward steps, which have a negative dy, resume it.
        if (dy > Utils.dpToPx(20, getResources())) {
          // 滑动太快，暂停Fresco获取图片
          if (!Fresco.getImagePipeline().isPaused()) { Fresco.getImagePipeline().pause(); }
        } else {
          if (Fresco.getImagePipeline().isPaused()) {
            //重新允许Fresco获取图片
            Fresco.getImagePipeline().resume();
          }
        }
      }
    });
  }

  /**
   * Returns mState, not mCurrentView; overlay state is read through getCurrentView.
   */
  @Override public int getViewState() {
    return mState;
  }

  @Override public void setRefreshingState(boolean refreshingState) {
    // The null check lets the presenter call this before binding or after unbinding without
    // failing.
    if (mHomeSRL != null) { mHomeSRL.setRefreshing(refreshingState); }
  }

  @Override public void showRefreshingCircle() {
    // Waits for the next layout pass before showing the spinner, and shows it only if the load is
    // still running by then. The listener removes itself, so it runs only once per call.
    mRootView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            if (!mHomeSRL.isRefreshing() && !mPresenterHome.getHomeAdapter().canLoadMore()) {
              mHomeSRL.setRefreshing(true);
            }
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        });
  }

  @Override public void scrollToTop() {
    // Animates to the first item instead of jumping there.
    mCommonRv.smoothScrollToPosition(0);
  }

  @Override public void scrollTo(final int position) {
    // Posted so it runs after pending layout. The bound is the adapter size, not the number of
    // attached views: with 6 children and 10 items, position 8 is scrolled to.
    mCommonRv.post(new Runnable() {
      @Override public void run() {
        if (position < mCommonRv.getAdapter().getItemCount()) {
          mCommonRv.smoothScrollToPosition(position);
        }
      }
    });
  }

  /**
   * Builds a new overlay on every call and adds it on top of the presenter's root layout, with a
   * pager over the presenter's detail adapter. A second call without a hide in between adds
   * another overlay, and only the newest one can then be removed.
   */
  @Override public void showNineGridDetail(int position) {
    mMainRootRl = mPresenterHome.getRootRl();
    // 初始化 View
    mNineGridView = LayoutInflater.from(mActivity)
        .inflate(R.layout.view_nine_grid_detail, null);
    mImagesVp = (PeroViewPager) mNineGridView.findViewById(R.id.view_nine_grid_detail_vp);
    mAppBarLayout = (AppBarLayout) mNineGridView.findViewById(R.id.view_nine_grid_detail_abl);
    mCurrentTitleTv =
        (TextView) mNineGridView.findViewById(R.id.view_nine_grid_detail_title_tv);
    LinearLayout backLl =
        (LinearLayout) mNineGridView.findViewById(R.id.view_nine_grid_detail_back_ll);
    ImageView backIcon =
        (ImageView) mNineGridView.findViewById(R.id.view_nine_grid_detail_back_iv);
    backIcon.setImageDrawable(
        getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
    Utils.changeBarHeight(mActivity, mAppBarLayout);
    mImagesVp.setAdapter(mPresenterHome.getDetailAdapter());
    mImagesVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        // The presenter is told about each selected page so it can update the shown image.
        mPresenterHome.showDetailIv(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
    backLl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hideNineGridDetail();
      }
    });
    // 添加View进入 mMainRootRl
    mMainRootRl.addView(mNineGridView);
    mCurrentView = NINE_GRID_DETAIL_VIEW;
  }

  @Override public void setNineGridVPCurrentItem(int position) {
    // Does nothing until showNineGridDetail has created the pager.
    if (mImagesVp != null) { mImagesVp.setCurrentItem(position); }
  }

  //todo 动画，未写
  @Override public void hideNineGridDetail() {
    // The parent check makes repeated calls harmless: the view is removed and the state reset to
    // HOME_VIEW only while the overlay is attached.
    if (mNineGridView != null && mNineGridView.getParent() != null && mMainRootRl != null) {
      mMainRootRl.removeView(mNineGridView);
      mImagesVp.destroyDrawingCache();
      mCurrentView = HOME_VIEW;
    }
  }

  @Override public void showOrHideNineGridDetailMenu(int position) {
    // Visibility picks the direction. Fading in makes the bar visible at animation start so the
    // fade can be seen, and fading out hides it only at the end. A toggle made during a fade-out
    // still finds the bar visible and fades out again.
    if (mAppBarLayout.getVisibility() == View.GONE) {
      mAppBarLayout.animate().alpha(1).setDuration(300).setInterpolator(new DecelerateInterpolator())
          .setListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
              mAppBarLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {

            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
          }).start();
      // Full-screen mode changes at once, without waiting for the 300 ms animation.
      Utils.quitFullScreen(mActivity);
    } else {
      mAppBarLayout.animate().alpha(0).setDuration(300)
          .setInterpolator(new DecelerateInterpolator())
          .setListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
              mAppBarLayout.setVisibility(View.GONE);
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
          }).start();
      Utils.setFullScreen(mActivity);
    }
  }

  @Override public void setNineGridDetailMenuTitle(String msg) {
    // mCurrentTitleTv exists only after showNineGridDetail, so calling this earlier throws a
    // NullPointerException.
    mCurrentTitleTv.setText(msg);
  }

  @Override public void showMessage(String msg) {
    // Anchored to the fragment's root view, so it shows in whichever window that view belongs to.
    Snackbar.make(mRootView, msg, Snackbar.LENGTH_SHORT).show();
  }

  //todo 动画，未写
  @Override
  public void showBuyDialog(final int position, final ImageView starIv, final TextView starCountTv,
      final Post post) {
    // Reuses the root layout already fetched for the nine-grid overlay, and fetches it only if
    // neither overlay has been shown yet.
    if (mMainRootRl == null) {
      mMainRootRl = mPresenterHome.getRootRl();
    }

    mBuyPostDialog = LayoutInflater.from(mActivity)
        .inflate(R.layout.dialog_buy_post, null);
    mBuyPostDialogRootLl =
        (LinearLayout) mBuyPostDialog.findViewById(R.id.dialog_buy_post_root_ll);
    mCancelBuy = (LayoutRipple) mBuyPostDialog.findViewById(R.id.dialog_buy_post_cancel_lp);
    mSubmitBuy = (LayoutRipple) mBuyPostDialog.findViewById(R.id.dialog_buy_post_submit_lp);
    mPriceTv = (TextView) mBuyPostDialog.findViewById(R.id.dialog_buy_post_tv);

    mPriceTv.setText("收藏全部需要支付" + post.getPrice() + "金币");
    // Explicit params are needed because inflating with a null parent dropped the XML ones.
    mBuyPostDialog.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    // Tapping the dimmed root area closes the dialog, the same as Cancel.
    mBuyPostDialogRootLl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hideBuyDialog();
      }
    });

    mCancelBuy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hideBuyDialog();
      }
    });

    // Submitting only hands the purchase to the presenter along with the list position and star
    // views; the dialog is not closed here.
    mSubmitBuy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mPresenterHome.buyPost(position, starIv, starCountTv, post.getId(), post);
      }
    });

    mMainRootRl.addView(mBuyPostDialog);
    // Records where the dialog was opened, so hideBuyDialog knows which state to return to.
    if (mCurrentView == NINE_GRID_DETAIL_VIEW) {
      mCurrentView = BUY_POST_DIALOG_IN_NINE_GRID;
    } else {
      mCurrentView = BUY_POST_DIALOG_IN_HOME_VIEW;
    }
  }

  //todo 动画，未写
  @Override public void hideBuyDialog() {
    // Closing from state 3 returns to HOME_VIEW, and closing from any other state returns to
    // NINE_GRID_DETAIL_VIEW. The parent check keeps the state from changing when nothing is
    // attached.
    if (mBuyPostDialog != null && mBuyPostDialog.getParent() != null && mMainRootRl != null) {
      mMainRootRl.removeView(mBuyPostDialog);
      if (mCurrentView == BUY_POST_DIALOG_IN_HOME_VIEW) {
        mCurrentView = HOME_VIEW;
      } else {
        mCurrentView = NINE_GRID_DETAIL_VIEW;
      }
    }
  }

  @Override public int getCurrentView() {
    return mCurrentView;
  }

  @Override public void setHomeLoadListener(OnFragmentLoadListener loadListener) {
    mLoadListener = loadListener;
  }
}
