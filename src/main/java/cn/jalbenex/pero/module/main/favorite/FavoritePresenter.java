/*
 * Drives the favorites screen. It checks the saved login flag, loads favourite images through
 * FavoriteModel, and feeds them to a grid adapter and a paged detail adapter; both adapters are
 * created lazily by their getters. The view must be bound with bindViewAndPre before showFavor.
 * showFavor then either runs init at once or defers it until the view reports it has finished
 * loading. Paging, refresh and delete requests go to the model with callbacks, and their results
 * are moved to the UI thread before any adapter or view is touched. Both refresh paths share the
 * grid adapter's canLoadMore flag, so they cannot overlap.
 */
package cn.jalbenex.pero.module.main.favorite;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.adapter.FavoriteGVAdapter;
import cn.jalbenex.pero.common.adapter.FavoritePageAdapter;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.module.main.PresenterMain;
import cn.jalbenex.pero.utils.Utils;

import java.util.List;

public class FavoritePresenter {

    private static final String TAG = FavoritePresenter.class.getSimpleName();

    /**
     * Set once init has loaded the list and wired the grid click handling. It is cleared when init
     * finds the user logged out, so the first init after login rebuilds everything.
     */
    boolean mHasCreatedFavoriteView = false;

    /**
     * Grid of all favourite images, created by getPicAdapter. init uses it right after initView
     * with no null check, so it must already exist by then. Its canLoadMore flag is also the lock
     * for paging requests.
     */
    private FavoriteGVAdapter mPicGVAdapter;
    /**
     * Pager adapter for the full-size detail view, created by getPageAdapter. It is refilled from
     * the model's current list each time a grid item is opened.
     */
    private FavoritePageAdapter mPicPageAdapter;

    private Activity mActivity;
    private Context mContext;

    public ViewFavorite mFavoriteView;
    PresenterMain mPresenterMain;
    FavoriteModel mModelFavorite;


    /**
     * Keeps the main presenter for its root layout, which serves as the Snackbar parent, and
     * builds the model from the given context. The view is attached later through bindViewAndPre.
     */
    public FavoritePresenter(PresenterMain presenterMain, Activity activity, Context context) {

        mActivity = activity;
        mContext = context;
        mPresenterMain = presenterMain;
        mModelFavorite = new FavoriteModel(context);
    }

    public void showFavor() {
        // A view state of 1 means the view already exists, so init runs now. Any other value
        // registers a listener so init runs once the view finishes loading.
        if (mFavoriteView.getViewState() == 1) {
            // 已创建过view，直接初始化

            init();

        } else {

            // 没有创建过view，等view创建完成后再初始化

            mFavoriteView.setLoadFavorListener(new OnFragmentLoadListener() {
                @Override
                public void onFinished() {
                    init();
                }
            });

        }
    }


    public void bindViewAndPre(ViewFavorite viewFavorite) {
        // The link runs both ways: the view keeps this presenter to forward user events back to
        // it.
        mFavoriteView = viewFavorite;
        mFavoriteView.setPresenter(this);
    }

    /**
     * When logged in and not yet built, this loads the model's list, sets up the view, fills the
     * grid and attaches the item listener. Later calls while logged in do nothing; when logged
     * out, it shows the login tip and clears the built flag.
     */
    public void init() {
        // 判断是否登录
        if (SPString.getUserHasLogin(mContext)) {
            // 如果没创建过view，就创建
            if (!mHasCreatedFavoriteView) {

                // 初始化图片列表数据
                mModelFavorite.initPostImageList();

                // 初始化视图
                mFavoriteView.initView();

                // 全部图片的列表视图
                mPicGVAdapter.notifyAdapter(mModelFavorite.getCurrentPostImageList());

                // Opening an item shows the detail pager at that position and records it in the
                // model as the current image, so delete and back handling act on it. Reaching the
                // end of the grid asks for older items.
                mPicGVAdapter.setOnItemClickListener(new FavoriteGVAdapter.OnFavoriteItemClickListener() {
                    @Override
                    public void onDetail(int position) {

                        mFavoriteView.showFavoriteDetail(position);

                        // The pager is refilled from the model's list before it moves to the
                        // position, so pager indexes match grid indexes.
                        mPicPageAdapter.notifyAdapter(mModelFavorite.getCurrentPostImageList());

                        mModelFavorite.setCurrentPostImage(mModelFavorite.getCurrentPostImageList().get(position));
                        mModelFavorite.setCurrentPosition(position);

                        mFavoriteView.setCurrentImageView(position);
                        // The title is built from the one-based index, so position 0 gives a title
                        // containing 1.
                        mFavoriteView.setShowDetailTitle("\u7b2c" + (position + 1) + "\u5f20");


                        // Tapping a page toggles the title bar. This listener is set again every
                        // time an item is opened.
                        mPicPageAdapter.setOnItemClickListener(new FavoritePageAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                //  点击图片，显示或隐藏顶部标题
                                mFavoriteView.hideOrShowDetailTitle();
                            }
                        });
                    }

                    @Override
                    public void onLoadingMore(int position) {
                        // Whether a request is actually sent is decided by the canLoadMore check
                        // inside pullUpRefresh.
                        pullUpRefresh();

                    }
                });

                mHasCreatedFavoriteView = true;
            }

        } else {
            mFavoriteView.initLoginTip();
            mHasCreatedFavoriteView = false;
        }
    }

    /**
     * Called when the pager changes page. It keeps the model's current image and position in step,
     * so deleteFavoriteIv removes the image on screen.
     */
    public void onPicSelected(int position) {
        mModelFavorite.setCurrentPostImage(mPicPageAdapter.getPostImage(position));
        mModelFavorite.setCurrentPosition(position);
    }

    /**
     * Leaves the detail view and restores the normal status bar through Utils.quitFullScreen.
     */
    public void quitDetailView() {
        mFavoriteView.hideFavoriteDetail();
        // 使状态栏切换到正常状态
        Utils.quitFullScreen(mActivity);
    }

    public void deleteFavoriteIv() {
        // Deletes whatever the model marks as current. The more menu closes at once, without
        // waiting for the delete result.
        deleteStarredIv(mModelFavorite.getCurrentPostImage(), mModelFavorite.getCurrentPosition());
        mFavoriteView.hideDetailMoreMenu();
    }

    /**
     * Creates the adapter on the first call and returns that same instance after.
     */
    public FavoriteGVAdapter getPicAdapter() {
        if (mPicGVAdapter == null)
            mPicGVAdapter = new FavoriteGVAdapter(mActivity);
        return mPicGVAdapter;
    }

    public FavoritePageAdapter getPageAdapter() {
        if (mPicPageAdapter == null)
            mPicPageAdapter = new FavoritePageAdapter(mActivity);
        return mPicPageAdapter;
    }

    /**
     * The main screen's root layout, which this presenter also uses as the Snackbar anchor.
     */
    public RelativeLayout getMainRootRl() {
        return mPresenterMain.getRootRl();
    }

    /**
     * 重置列表到顶部，并重新加载
     */
    public void resetFavorite() {
        // The list and both timestamps are cleared before loading, so the next pull starts again
        // from the top.
        mModelFavorite.resetCurrentPostImageList();
        mModelFavorite.resetTopPostImageTimeStamp();
        mModelFavorite.resetBottomPostTimStamp();

        pullUpRefresh();
    }

    public void notifyFavoriteRemovePics(Post post) {
        // Asks the grid adapter to drop images tied to the given post's id; the adapter must
        // already exist.
        mPicGVAdapter.notifyRemovePicsByPostId(post.getId());
    }


    /**
     * 上拉加载更多
     */
    public void pullUpRefresh() {
        // Going through the getter lets this run even before init has created the adapter.
        mPicGVAdapter = getPicAdapter();
        // The loading footer is shown before the flag check, so a call made while a request is
        // pending only refreshes the footer.
        mPicGVAdapter.notifyFooter(FavoriteGVAdapter.FOOTER_TYPE_LOADING_MORE);
        // canLoadMore is cleared before the request and set again in both callbacks, so only one
        // older-page request runs at a time.
        if (mPicGVAdapter.canLoadMore()) {
            mPicGVAdapter.setCanLoadMore(false);


            mModelFavorite.getOldStarredPic(new FavoriteModel.PullPicListener() {
                @Override
                public void onSuccess(final List<PostImage> postList, final boolean isChanged) {

                    Log.e(TAG, "pull old success size: " + postList.size());

                    // The lock is released on the callback thread, before the UI update is posted.
                    mPicGVAdapter.setCanLoadMore(true);
                    // 回到 UI 线程
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // 有变化，则刷新adapter
                            if (isChanged) {
                                // When isChanged is false, no older items came back; the footer
                                // then switches to the no-more state instead of the grid being
                                // refreshed.
                                mPicGVAdapter.notifyAdapter(postList);
                            } else {

                                mPicGVAdapter.notifyFooter(FavoriteGVAdapter.FOOTER_TYPE_NO_MORE);
                            }

                        }
                    });

                }

                @Override
                public void onFailure(final String e) {
                    mPicGVAdapter.setCanLoadMore(true);
                    // 回到 UI 线程
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // The model's error text is shown as is.
                            Snackbar.make(mPresenterMain.getRootRl(), e, Snackbar.LENGTH_SHORT).show();
                        }
                    });

                }
            });

        }
    }

    /**
     * 下拉刷新
     */
    public void pullDownRefresh() {

        // Logged-out users get a hint and the spinner stops; no request is sent.
        if (!SPString.getUserHasLogin(mContext)) {
            Snackbar.make(mPresenterMain.getRootRl(), "\u767b\u5f55\u540e\u4f7f\u7528\u6536\u85cf\u529f\u80fd", Snackbar.LENGTH_SHORT).show();
            mFavoriteView.hideSwipeRefresh();
            return;
        }
        // 如果能够加载更多
        if (mPicGVAdapter.canLoadMore()) {
            mPicGVAdapter.setCanLoadMore(false);


            mModelFavorite.getNewStarredPic(new FavoriteModel.PullPicListener() {
                @Override
                public void onSuccess(final List<PostImage> postList, final boolean isChanged) {
                    mPicGVAdapter.setCanLoadMore(true);
                    // 回到 UI 线程
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner stops on success whether or not anything changed. The
                            // grid is refreshed only when the model reports a change.
                            mFavoriteView.hideSwipeRefresh();
                            if (isChanged) {
                                mPicGVAdapter.notifyAdapter(postList);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String e) {
                    mPicGVAdapter.setCanLoadMore(true);
                    // 回到 UI 线程
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(mPresenterMain.getRootRl(), "\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Snackbar.LENGTH_SHORT).show();
                            mFavoriteView.hideSwipeRefresh();

                        }
                    });


                }
            });
        } else {
            // A load is already running, so only the spinner is stopped.
            mFavoriteView.hideSwipeRefresh();
        }
    }

    /**
     * Asks the model to delete the image. On success, both adapters are refilled with the returned
     * list and the pager position is corrected; on failure, only a message is shown.
     */
    public void deleteStarredIv(PostImage postImage, final int position) {

        Log.e(TAG, "delete starred iv position: " + position);
        mModelFavorite.deletePic(postImage, new FavoriteModel.DeletePicListener() {
            @Override
            public void onSuccess(final List<PostImage> postList, PostImage deletedPicImage) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both adapters get the same new list so grid and pager stay aligned.
                        mPicPageAdapter.notifyAdapter(postList);
                        mPicGVAdapter.notifyAdapter(postList);

                        // 如果大图视图的视图数量为0，则退出，
                        if (mPicPageAdapter.getCount() == 0) {
                            // An empty pager means the last favourite was deleted, so the detail
                            // view closes.
                            quitDetailView();

                            // 如果删除的是最后一张，则显示新的最后一张
                        } else if (position == mPicPageAdapter.getCount()) {


                            // Example: deleting position 3 of 4 leaves 3 pages, so position equals
                            // the count and the view moves back to index 2. The title uses
                            // position itself, 3, as the one-based number.
                            mFavoriteView.setCurrentImageView(position - 1);
                            onPicSelected(position - 1);
                            mFavoriteView.setShowDetailTitle("\u7b2c" + position + "\u5f20");

                        } else {
                            // 其他情况，显示position的图
                            mFavoriteView.setCurrentImageView(position);
                            // Otherwise the next image slides into the same index. For example,
                            // deleting position 1 of 4 shows the former third image at index 1,
                            // and the model is updated to match.
                            onPicSelected(position);
                            mFavoriteView.setShowDetailTitle("\u7b2c" + (position + 1) + "\u5f20");
                        }

                        Snackbar.make(mPresenterMain.getRootRl(), "\u5220\u9664\u6210\u529f", Snackbar.LENGTH_SHORT).show();
                    }
                });


            }

            @Override
            public void onFailure(String e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(mPresenterMain.getRootRl(), "\u5220\u9664\u5931\u8d25", Snackbar.LENGTH_SHORT).show();

                    }
                });

            }
        });
    }

    public void onDestroy() {

    }

    /**
     * Returns true, letting the caller handle back, for the grid view or any unlisted state. In
     * the detail view or its more menu, it closes that layer and returns false to consume the
     * press.
     */
    public boolean onBackPressed() {

        boolean isReturn = true;
        switch (mFavoriteView.getCurrentView()) {
            case FavoriteFragment.FAVORITE_VIEW:
                isReturn = true;
                break;
            case FavoriteFragment.DETAIL_VIEW:
                quitDetailView();
                isReturn = false;
                break;
            case FavoriteFragment.DETAIL_MORE_MENU:
                mFavoriteView.hideDetailMoreMenu();
                isReturn = false;
                break;
        }
        return isReturn;
    }


}
