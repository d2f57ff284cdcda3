package cn.jalbenex.pero.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.adapter.NineGridDetailPagerAdapter;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.material.PeroViewPager;

/**
 * Picture viewer of a post list: the view_nine_grid_detail overlay (a pager of the post's pictures
 * under a title bar) that HomeFragment shows inline, added over mParentView instead of opening a
 * window. Like BuyDialog it is built once and reused for every show.
 */
public class ScaleImageViewPager {

    private Activity mActivity;
    private ViewGroup mParentView;

    private View mNineGridView;
    private ViewPager mImagesVp;
    private AppBarLayout mAppBarLayout;
    private TextView mCurrentTitleTv;

    private NineGridDetailPagerAdapter mAdapter;
    private boolean mIsShow = false;

    public ScaleImageViewPager(Activity activity, ViewGroup parentView) {
        mActivity = activity;
        mParentView = parentView;
        initView();
    }

    /**
     * Change this only while hidden; a shown viewer stays on the parent it was added to.
     */
    public void setParentView(ViewGroup parentView) {
        mParentView = parentView;
    }

    private void initView() {
        mNineGridView = LayoutInflater.from(mActivity).inflate(R.layout.view_nine_grid_detail, null);
        // Inflated without a root, so it is told here to fill the parent it is added to.
        mNineGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Takes the touches the pages leave, so they do not reach the list beneath.
        mNineGridView.setClickable(true);

        mImagesVp = (PeroViewPager) mNineGridView.findViewById(R.id.view_nine_grid_detail_vp);
        mAppBarLayout = (AppBarLayout) mNineGridView.findViewById(R.id.view_nine_grid_detail_abl);
        mCurrentTitleTv = (TextView) mNineGridView.findViewById(R.id.view_nine_grid_detail_title_tv);
        LinearLayout backLl = (LinearLayout) mNineGridView.findViewById(R.id.view_nine_grid_detail_back_ll);
        ImageView backIcon = (ImageView) mNineGridView.findViewById(R.id.view_nine_grid_detail_back_iv);
        backIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        Utils.changeBarHeight(mActivity, mAppBarLayout);

        mImagesVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // As HomePresenter.showDetailIv: a locked post, whose pager holds fewer pages than
                // it has pictures, shows its total instead of the page number.
                if (mAdapter != null && mAdapter.getPost() != null
                        && mAdapter.getRealCount() > mAdapter.getCount()) {
                    setMenuTitle("一共" + mAdapter.getRealCount() + "张");
                } else {
                    setMenuTitle("第" + (position + 1) + "张");
                }
            }
        });

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setAdapter(NineGridDetailPagerAdapter adapter) {
        mAdapter = adapter;
        mImagesVp.setAdapter(adapter);
    }

    public void show() {
        // Ignored while already shown.
        if (mNineGridView.getParent() == null) {
            mParentView.addView(mNineGridView);
            mIsShow = true;
        }
    }

    public void hide() {
        if (mNineGridView.getParent() != null) {
            ((ViewGroup) mNineGridView.getParent()).removeView(mNineGridView);
            mImagesVp.destroyDrawingCache();
            mIsShow = false;
        }
        // A viewer closed with its title bar hidden leaves full screen and shows the bar for the
        // next show.
        if (mAppBarLayout.getVisibility() == View.GONE || mAppBarLayout.getAlpha() < 1) {
            mAppBarLayout.animate().cancel();
            mAppBarLayout.setAlpha(1);
            mAppBarLayout.setVisibility(View.VISIBLE);
            Utils.quitFullScreen(mActivity);
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setMenuTitle(String title) {
        mCurrentTitleTv.setText(title);
    }

    public void setVPCurrentItem(int position) {
        // Jumps straight to the picture; the pager is reused, so a smooth scroll would slide past
        // the pictures of the last post shown.
        mImagesVp.setCurrentItem(position, false);
    }

    /**
     * Toggles the title bar on GONE, fading it over 300ms. Showing the bar leaves full screen;
     * hiding it enters full screen.
     */
    public void showOrHideNineGridDetailMenu() {
        if (mAppBarLayout.getVisibility() == View.GONE) {
            mAppBarLayout.animate().alpha(1).setDuration(300).setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mAppBarLayout.setVisibility(View.VISIBLE);
                        }
                    }).start();
            Utils.quitFullScreen(mActivity);
        } else {
            mAppBarLayout.animate().alpha(0).setDuration(300).setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mAppBarLayout.setVisibility(View.GONE);
                        }
                    }).start();
            Utils.setFullScreen(mActivity);
        }
    }
}
