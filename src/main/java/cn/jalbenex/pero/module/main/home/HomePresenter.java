/*
 * Coordinates the home feed: it owns a HomeModel for post data, lazily creates the list and
 * picture-pager adapters, and drives a ViewHome. showHome starts setup once, waiting for the
 * view's load callback when the view is not ready, then loads older posts and wires list item
 * callbacks to star, unstar, buy and picture-detail actions. Results from HomeModel and WebServer
 * arrive in callbacks; WebServer responses are copied into the shared Post and the local database,
 * and UI changes are posted with runOnUiThread. The adapter's canLoadMore flag acts as a lock, so
 * a new pull starts only while no other pull holds it. getHomeAdapter must be called before
 * initHome runs, since initHome uses mHomeAdapter directly.
 */
package cn.jalbenex.pero.module.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.MixPanelHelper;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.adapter.HomeRcViewAdapter;
import cn.jalbenex.pero.common.adapter.NineGridDetailPagerAdapter;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.scheme.PostJson;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.module.main.PresenterMain;
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;
import cn.jalbenex.pero.module.wallet.WalletActivity;
import cn.jalbenex.pero.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter {

    /**
     * Used as the log tag when a purchase fails.
     */
    public static final String TAG = HomePresenter.class.getSimpleName();

    public PresenterMain mPresenterMain;
    public HomeModel mHomeModel;
    /**
     * Created lazily by getHomeAdapter over the model's current post list; its canLoadMore flag
     * doubles as the lock shared by pull-down and pull-up loads.
     */
    public HomeRcViewAdapter mHomeAdapter;
    /**
     * Created lazily by getDetailAdapter and refilled with one post's pictures each time a picture
     * is opened or a post is bought from the pager.
     */
    public NineGridDetailPagerAdapter mNineDetailPagerAdapter;
    public ViewHome mHomeView;

    /**
     * Set to true by createHome before initialization completes, so a repeated showHome skips
     * setup even while the view's load listener is still pending.
     */
    public boolean mHasCreated = false;


    private Context mContext;
    private Activity mActivity;

    /**
     * The Activity is used for runOnUiThread and for starting activities, the Context for
     * preferences, resources and the database; the model is built here, the adapters only on
     * demand.
     */
    public HomePresenter(PresenterMain presenterMain, Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
        this.mPresenterMain = presenterMain;
        mHomeModel = new HomeModel(mContext);
    }

    /**
     * Links view and presenter both ways; this must happen before showHome, which reads mHomeView.
     */
    public void bindViewAndPre(ViewHome viewHome) {
        this.mHomeView = viewHome;
        this.mHomeView.setPresenter(this);
    }

    /**
     * Called each time the home page is shown: the first call sets everything up, later calls go
     * to resumeHome, which currently does nothing.
     */
    public void showHome(){
        if(mHasCreated){
            resumeHome();
        }else {
            createHome();
        }
    }

    private void resumeHome(){

    }

    /**
     * mHasCreated is set before the view check, so a showHome arriving while the load listener is
     * pending does not register a second listener; initHome runs once either way.
     */
    private void createHome(){

        mHasCreated = true;

        // 1: view has finished loading
        if(mHomeView.getViewState() == 1){
            initHome();
        }else {
            mHomeView.setHomeLoadListener(new OnFragmentLoadListener() {
                @Override
                public void onFinished() {
                    initHome();
                }
            });
        }
    }

    /**
     * Initializes model data and view, starts the first load of older posts, then wires the
     * adapter callbacks. On the very first run, per the preference flag, the load appends without
     * clearing; later runs pass true, which shows the refresh circle and replaces the list.
     */
    private void initHome() {

        mHomeModel.initData();
        mHomeView.initView();

        if(SPString.getIsFirstTimeGetPost(mContext)){
            pullUpRefresh(false);
            // The flag is cleared right after the load is started, not on its success, so even a
            // failed first load switches later starts to replace mode.
            SPString.setIsFirstTimeGetPost(mContext, false);
        }else {
            pullUpRefresh(true);
        }

        // Tapping the footer, for example the click-to-load footer left by a failed load, appends
        // the next older page.
        mHomeAdapter.setFooterItemClickListener(new HomeRcViewAdapter.OnFooterItemClickListener() {

            @Override
            public void onLoading() {
                pullUpRefresh(false);
            }

        });

        mHomeAdapter.setNormalItemClickListener(new HomeRcViewAdapter.OnNormalItemClickListener() {

            @Override
            public void onStar(final ImageView starIv, final TextView starCountTv, final int position, final Post post) {

                // Starred posts are unstarred only for logged-in users, and a logged-out tap on a
                // starred post does nothing. Unstarred posts are starred for logged-in users;
                // otherwise a snackbar asks the user to log in.
                if (post.getStarred()) {

                    if (SPString.getUserHasLogin(mContext)) {
                        unStarPost(starIv, starCountTv, position, post);
                    }

                } else {

                    if (SPString.getUserHasLogin(mContext)) {
                        starPost(starIv, starCountTv, position, post);
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(getRootRl(), "请先登录", Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }

            @Override
            public void onImageDetail(int position, List<PostImage> pictures, Post post) {
                mHomeView.showNineGridDetail(position);
                // The pager is refilled with this post's pictures before the current item is set
                // below, so the index refers to these pictures.
                mNineDetailPagerAdapter.notifyAdapter(pictures, post);
                //设置当前选择到该图片，并为初始化Title文字
                mHomeView.setNineGridVPCurrentItem(position);
                // Position is zero-based, so tapping the first picture (position 0) gives the
                // title 第1张.
                mHomeView.setNineGridDetailMenuTitle("第" + (position + 1) + "张");

                mNineDetailPagerAdapter.setOnItemClickListener(new NineGridDetailPagerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int position, PostImage postImage) {
                        mHomeView.showOrHideNineGridDetailMenu(position);
                    }
                });
                // The star views are passed as null here; buyPost's pager branch reloads the
                // pictures and does not use them.
                mNineDetailPagerAdapter.setBuyListener(new NineGridDetailPagerAdapter.OnBuyAllListener() {
                    @Override
                    public void buyAll(int position, Post post) {
                        mHomeView.showBuyDialog(position, null, null, post);
                    }
                });
            }

            @Override
            public void toOldDriverInfo(int position, Post post) {

                // Opens the author's profile, passing the post's user id under
                // OldDriverInfoActivity.USER_ID.
                Intent intent = new Intent();
                intent.putExtra(OldDriverInfoActivity.USER_ID, post.getUserId());
                intent.setClass(mActivity, OldDriverInfoActivity.class);
                mActivity.startActivity(intent);
            }
        });

    }

    /**
     * Sets the pager title after a page change. When getRealCount exceeds getCount the title shows
     * the total, e.g. a real count of 9 against a count of 3 gives 一共9张; otherwise position 1
     * gives 第2张.
     */
    public void showDetailIv(int position) {
        if (mNineDetailPagerAdapter.getRealCount() > mNineDetailPagerAdapter.getCount()) {
            mHomeView.setNineGridDetailMenuTitle("一共" + mNineDetailPagerAdapter.getRealCount() + "张");
        } else {
            mHomeView.setNineGridDetailMenuTitle("第" + (position + 1) + "张");
        }
    }

    /**
     * Fetches posts newer than the list's top and inserts them at index 0, then scrolls up. If
     * another load holds the canLoadMore lock it only stops the refresh indicator. The lock is
     * released in both callbacks before posting to the UI thread, and an empty result leaves the
     * list and scroll position untouched.
     */
    public void pullDownRefresh() {

        if (!mHomeAdapter.canLoadMore()) {
            mHomeView.setRefreshingState(false);
        } else {
            mHomeAdapter.setCanLoadMore(false);
            mHomeModel.getNewPosts(new HomeModel.PullPostListener() {
                @Override
                public void onSuccess(final List<Post> postList) {
                    mHomeAdapter.setCanLoadMore(true);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (postList.size() > 0) {
                                mHomeAdapter.notifyAdapterInsert(postList, 0);
                                mHomeView.scrollToTop();
                            }
                            mHomeView.setRefreshingState(false);
                        }
                    });
                }

                @Override
                public void onFailure(final String e) {
                    mHomeAdapter.setCanLoadMore(true);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHomeView.showMessage(e);
                            mHomeView.setRefreshingState(false);
                        }
                    });
                }
            });
        }
    }


    /* isDeletedAll 加载时候是否要清除数据 */
    public void pullUpRefresh(final boolean isDeletedAll) {

        // Loads the next older page and does nothing while another load holds the lock. The footer
        // shows loading first; on success an empty page sets the no-more footer, a replace load
        // swaps the whole list, and an append inserts the page and scrolls. The lock is released
        // on the UI thread only after the list has changed, so a footer tap cannot start a second
        // load mid-update.
        if (mHomeAdapter.canLoadMore()) {
            if (isDeletedAll) {
                mHomeView.showRefreshingCircle();
            }
            mHomeAdapter.setCanLoadMore(false);
            mHomeAdapter.notifyFooter(HomeRcViewAdapter.FOOTER_TYPE_LOADING);
            mHomeModel.getOldPosts(isDeletedAll, new HomeModel.PullPostListener() {
                @Override
                public void onSuccess(final List<Post> postList) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (postList.size() == 0) {
                                mHomeAdapter.notifyFooter(HomeRcViewAdapter.FOOTER_TYPE_NO_MORE);
                                mHomeView.setRefreshingState(false);
                            } else {
                                if (isDeletedAll) {
                                    //这里是用于正常的刷新，清空之前的数据
                                    mHomeAdapter.notifyAdapterReplace(postList);
                                    mHomeAdapter.notifyDataSetChanged();
                                    mHomeView.setRefreshingState(false);

                                } else {
                                    // Example: with an item count of 12 before the insert,
                                    // beforePlace is 10 and the list then scrolls to position 11.
                                    int beforePlace = mHomeAdapter.getItemCount() - 2;
                                    mHomeAdapter.notifyAdapterInsert(postList);
                                    mHomeView.scrollTo(beforePlace + 1);
                                }
                            }

                            mHomeAdapter.setCanLoadMore(true);
                        }
                    });
                }

                @Override
                public void onFailure(final String e) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHomeAdapter.setCanLoadMore(true);
                            // A failed load leaves the click-to-load footer, whose tap comes back
                            // here through the footer listener with isDeletedAll false.
                            mHomeAdapter.notifyFooter(HomeRcViewAdapter.FOOTER_TYPE_CLICK_TO_LOADING);
                            mHomeView.setRefreshingState(false);
                            mHomeView.showMessage(e);
                        }
                    });
                }
            });
        }
    }

    /**
     * Buys the post through WebServer, copies content, paid flag and star state from the
     * response's result object into the passed Post, stores it in the database and the model list,
     * then finishes on the UI thread according to the current view: from the list it goes on to
     * star the post, from the pager it reloads the pictures.
     */
    public void buyPost(final int position, final ImageView starIv,
                        final TextView starCountTv, final String postId, final Post post) {

        mHomeView.hideBuyDialog();

        WebServer.buyPost(postId, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                // If parsing fails, the Post keeps its previous fields, and it is still written to
                // the database and model below.
                Post currentPost = new Post();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    PostJson postJson = new PostJson();
                    postJson.setResultObj(jsonObject.getJSONObject("result"));
                    currentPost = postJson.jsonToPost();
                    post.setContent(currentPost.getContent());
                    post.setPaid(currentPost.getPaid());
                    post.setStarCount(currentPost.getStarCount());
                    post.setStarred(currentPost.getStarred());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DBService.getInstance(mContext).insertOrUpdatePost(post);
                mHomeModel.updateCurrentPostList(post);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHomeView.hideBuyDialog();
                        switch (mHomeView.getCurrentView()) {
                            // The post is now paid, so it passes starPost's paid check and buying
                            // from the list stars it in the same step, updating the row's views.
                            case HomeFragment.HOME_VIEW:
                                //buy result from home
                                starPost(starIv, starCountTv, position, post);
                                break;
                            // The pager is refilled from the updated post and the title reset to
                            // the picture position, then a snackbar confirms the purchase.
                            case HomeFragment.NINE_GRID_DETAIL_VIEW:
                                //buy result from nineDetail
                                mNineDetailPagerAdapter.notifyAdapter(post.getPictures(mContext), post);
                                mHomeView.setNineGridDetailMenuTitle("第" + (position + 1) + "张");
                                Snackbar.make(getRootRl(), "购买成功，可以添加到我的收藏", Snackbar.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every failure is shown by login state: logged-in users get a top-up
                        // message with an action that opens WalletActivity, others get a login
                        // message.
                        if (SPString.getUserHasLogin(mContext)) {
                            Snackbar.make(getRootRl(), "金币不足,请充值", Snackbar.LENGTH_SHORT)
                                    .setActionTextColor(mContext.getResources().getColor(R.color.color_pink))
                                    .setAction("充值", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mActivity.startActivity(new Intent(mActivity, WalletActivity.class));
                                        }
                                    })
                                    .show();
                        } else {
                            Snackbar.make(getRootRl(), "登录后购买付费包", Snackbar.LENGTH_SHORT)
                                    .setActionTextColor(mContext.getResources().getColor(R.color.color_pink))
                                    .setAction("登录", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Before handing navigation to PresenterMain, the
                                            // pager menu and the detail view are closed.
                                            mHomeView.showOrHideNineGridDetailMenu(0);
                                            mHomeView.hideNineGridDetail();
                                            mPresenterMain.navigationToUserEvent();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
                Log.e(TAG, e);
            }
        });
    }

    /**
     * Posts that are paid or priced 0 are starred on the server; any other post opens the buy
     * dialog with these views, so a purchase from the list can finish the star through buyPost. On
     * success the response's result fields overwrite the Post before it is saved, and either view
     * may be null, so each is checked before use.
     */
    public void starPost(final ImageView starIv, final TextView starCountTv, int position, final Post post) {
        // already paid or free: star directly, otherwise ask to buy first
        if (post.getPaid() || post.getPrice() == 0) {
            WebServer.starPost(post.getId(), new WebServer.DataStringFromServeCallBack() {
                @Override
                public void onSuccess(String data) {
                    Post currentPost = new Post();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        PostJson postJson = new PostJson();
                        postJson.setResultObj(jsonObject.getJSONObject("result"));
                        currentPost = postJson.jsonToPost();
                        post.setContent(currentPost.getContent());
                        post.setStarCount(currentPost.getStarCount());
                        post.setStarred(currentPost.getStarred());
                        post.setPaid(currentPost.getPaid());
                        DBService.getInstance(mContext).insertOrUpdatePost(post);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (starIv != null)
                                starIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_star_press));
                            if (starCountTv != null)
                                starCountTv.setText(post.getStarCount() + "");
                            mHomeAdapter.notifyItem(post);

                            Snackbar.make(getRootRl(), "收藏成功", Snackbar.LENGTH_SHORT).show();

                        }
                    });
                    // Reported on the callback's thread after the UI update is queued; a failed
                    // star reports nothing.
                    MixPanelHelper.favorPost(mContext, post.getId());
                }

                @Override
                public void onFailure(final String e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(getRootRl(), e, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // The buy dialog always receives position 0 here, whatever row was tapped.
            mHomeView.showBuyDialog(0, starIv, starCountTv, post);
        }
    }

    /**
     * Unstars on the server and copies star count, starred and paid flags, but not content, from
     * the response into the Post before saving it. Unlike starPost, the views are used without
     * null checks, so callers must pass both.
     */
    public void unStarPost(final ImageView starIv, final TextView starCountTv, int position, final Post post) {

        WebServer.unStarPost(post.getId(), new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {

                Post currentPost = new Post();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    PostJson postJson = new PostJson();
                    postJson.setResultObj(jsonObject.getJSONObject("result"));
                    currentPost = postJson.jsonToPost();
                    post.setStarCount(currentPost.getStarCount());
                    post.setStarred(currentPost.getStarred());
                    post.setPaid(currentPost.getPaid());
                    DBService.getInstance(mContext).insertOrUpdatePost(post);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(getRootRl(), "取消收藏", Snackbar.LENGTH_SHORT).show();
                        starIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_star));
                        starCountTv.setText(post.getStarCount() + "");
                        mHomeAdapter.notifyItem(post);
                    }
                });
            }

            @Override
            public void onFailure(String e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(getRootRl(), "取消收藏失败", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void notifyHomeRcClear() {
        mHomeAdapter.notifyClear();
    }

    /**
     * Clears the model's posts and both paging timestamps, then loads from scratch in append mode,
     * so the list is rebuilt without showing the refresh circle.
     */
    public void resetHomeRc(){
        mHomeModel.resetCurrentPosts();
        mHomeModel.resetTopPostTimeStamp();
        mHomeModel.resetBottomPostTimStamp();
        pullUpRefresh(false);
    }

    /**
     * All snackbars here are anchored to the main screen's root layout.
     */
    public RelativeLayout getRootRl() {
        return mPresenterMain.getRootRl();
    }

    /**
     * Builds the adapter on first use over the model's current post list with the footer enabled,
     * and returns the same instance afterwards.
     */
    public HomeRcViewAdapter getHomeAdapter() {
        if (mHomeAdapter == null) {
            mHomeAdapter = new HomeRcViewAdapter(mActivity, mHomeModel.getCurrentPosts());
            mHomeAdapter.setFooterEnable(true);
        }
        return mHomeAdapter;
    }


    public NineGridDetailPagerAdapter getDetailAdapter(){
        if (mNineDetailPagerAdapter == null) {
            // Created once and reused; its contents are replaced through notifyAdapter.
            mNineDetailPagerAdapter = new NineGridDetailPagerAdapter(mActivity);
        }
        return mNineDetailPagerAdapter;
    }

    /**
     * 返回true为放行，返回false为拦截（比如这里有多层Dialog，需要一层层退回）
     */
    public boolean onBackPressed(){
        // The back key steps back one layer: the detail pager closes and leaves full screen, and
        // either buy dialog closes; only the plain home list and unknown views let the key
        // through.
        boolean isReturn;

        switch (mHomeView.getCurrentView()){
            case HomeFragment.HOME_VIEW: //home default view in pager
                isReturn = true;
                break;
            case HomeFragment.NINE_GRID_DETAIL_VIEW: // nineGrid Detail view
                mHomeView.hideNineGridDetail();
                Utils.quitFullScreen(mActivity);
                isReturn = false;
                break;
            case HomeFragment.BUY_POST_DIALOG_IN_NINE_GRID: // buy dialog view
            case HomeFragment.BUY_POST_DIALOG_IN_HOME_VIEW: // buy dialog over the home list
                mHomeView.hideBuyDialog();
                isReturn = false;
                break;
            default:
                isReturn = true;
                break;
        }
        return  isReturn;
    }

    public void onDestroy() {
    }
}
