/*
 * Drives the followed-posts screen. After checking the saved login flag, it builds a PostListView
 * with a HomeRcViewAdapter seeded from the local database, and triggers a first page load if that
 * list is empty. Pull-down asks the server for posts newer than the first listed one, parses the
 * JSON reply into Post objects, and inserts them at the top on the UI thread. The adapter's
 * canLoadMore flag keeps pull-down requests from overlapping. notifyFollowing marks the screen to
 * be rebuilt on the next init.
 */
package cn.jalbenex.pero.module.main.follow;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.adapter.HomeRcViewAdapter;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.scheme.PostJson;
import cn.jalbenex.pero.module.main.OnFragmentLoadListener;
import cn.jalbenex.pero.module.main.PresenterMain;
import cn.jalbenex.pero.widget.PostListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingPresenter {

    ViewFollowing mFollowingView;


    FollowingModel mFollowingModel;

    PostListView mPostListView;

    HomeRcViewAdapter mAdapter;

    /**
     * mHasCreated stops init from rebuilding the list. mAutoPullUp asks the next init to fetch a
     * page if the list is still empty.
     */
    boolean mHasCreated = false;
    public boolean mAutoPullUp = false;
    PresenterMain mPresenterMain;
    Activity mActivity;
    Context mContext;


    public FollowingPresenter(PresenterMain presenterMain, Activity activity, Context context) {
        mPresenterMain = presenterMain;
        mActivity = activity;
        mContext = context;
    }

    public void bindViewAndPre(ViewFollowing followingView) {
        mFollowingView = followingView;
        mFollowingView.setPresenter(this);
    }

    public void showFollowing() {
        // A view state of 1 means the view is created, so init runs now; otherwise it waits for
        // the fragment's load callback.
        if (mFollowingView.getViewState() == 1) {
            // 已创建过view，直接初始化

            init();

        } else {

            // 没有创建过view，等view创建完成后再初始化

            mFollowingView.setFollowingLoadListener(new OnFragmentLoadListener() {
                @Override
                public void onFinished() {
                    init();
                }
            });

        }
    }


    public void init() {

        // A fresh model is created on every init, even when the list is already built.
        mFollowingModel = new FollowingModel(mContext);



        // The title is set on every init, before the login check, so it shows for both the list
        // and the login tip.
        mFollowingView.setTitle("\u5173\u6ce8");

        // 判断是否登录
        if(!SPString.getUserHasLogin(mContext)) {

            mFollowingView.showLoginTip();

        } else {
            // 如果没创建过view，就创建
            if (!mHasCreated) {
                // Reused across rebuilds; notifyFollowing may already have created it.
                if (mPostListView == null)
                    mPostListView = new PostListView(mActivity, mFollowingView.getSwipeRefreshLayout());

                mFollowingView.showFollowingView();
                // 从数据库读取数据
                List<Post> postList = mFollowingModel.getFollowingPostFromDB();

                // 初始化adapter
                mAdapter = new HomeRcViewAdapter(mActivity, postList);
                mAdapter.setFooterEnable(true);
                // 设置PostListView

                mPostListView.setBuyDialogParentView(mPresenterMain.getRootRl());
                mPostListView.setScaleImageViewParentView(mPresenterMain.getRootRl());
                mPostListView.setHomeRcViewAdapter(mAdapter);
                // 上拉加载
                mPostListView.setPullUpFollowingPosts();

                mPostListView.setItemClickEvent(true);

                mHasCreated = true;
                // Both flags are set together, so a first build also runs the empty-list fetch
                // just below.
                mAutoPullUp = true;
            }

            if (mAutoPullUp) {
                // Only an empty list triggers a fetch; if the database already held posts, they
                // are shown without a request. The flag is cleared either way.
                if (mAdapter.getPostList().size() == 0) {
                    mPostListView.pullUpRefreshFollowingPosts(true);
                }
                mAutoPullUp = false;
            }

        }
    }

    // 下拉刷新
    public void pullDown() {
        // While a request is running, canLoadMore stays false, so here the spinner is simply
        // stopped.
        if (!mAdapter.canLoadMore()) {
            mFollowingView.setRefreshingState(false);
        } else {
            mAdapter.setCanLoadMore(false);

            // The default is the current time in seconds. If posts are listed, the first one's
            // createdAt is used instead, so only posts after it are asked for.
            long timestamp = System.currentTimeMillis() / 1000;
            if (mAdapter.getPostList().size() > 0)
                timestamp = mAdapter.getPostList().get(0).getCreatedAt();
            WebServer.getNewUserFollowingPosts(timestamp, new WebServer.DataStringFromServeCallBack() {
                @Override
                public void onSuccess(String dataFromServe) {
                    // The lock is released on the callback thread, before parsing starts.
                    mAdapter.setCanLoadMore(true);
                    // 解析数据
                    final List<Post> postList = parsePostsListJson(dataFromServe);

                    // 放入UI_线程
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // 如果返回了新列表
                            if (postList.size() > 0) {
                                // New posts go in at index 0 and the list scrolls up to show them.
                                // An empty result only stops the spinner.
                                mAdapter.notifyAdapterInsert(postList, 0);
                                // 列表滚动到最前端
                                mPostListView.scrollTo(0);
                            }

                            mFollowingView.setRefreshingState(false);

                        }
                    });

                }

                @Override
                public void onFailure(final String e) {
                    mAdapter.setCanLoadMore(true);
                    // 放入UI_线程
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFollowingView.setRefreshingState(false);
                            // Shows the server's error text, anchored on the refresh layout.
                            Snackbar.make(mFollowingView.getSwipeRefreshLayout(), e, Snackbar.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
    }

    /**
     * 标记需要重新创建视图，并重置列表底部时间戳
     */
    public void notifyFollowing() {
        // The next init rebuilds the adapter from the database and fetches if the list is empty.
        // Resetting the bottom timestamp makes paging start over.
        mHasCreated = false;
        mAutoPullUp = true;
        if(mPostListView == null)
            mPostListView = new PostListView(mActivity, mFollowingView.getSwipeRefreshLayout());
        mPostListView.resetCurrentBottomPostTimeStamp();
    }

    /**
     * Reads the array under the key "result" and converts each element through PostJson. On a JSON
     * error, the stack trace is printed and the posts parsed so far are returned, possibly an
     * empty list.
     */
    public List<Post> parsePostsListJson(String jsonStr) {
        // 由json字符串，生成post列表
        List<Post> postList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray  resultArray = jsonObject.getJSONArray("result");

            if(resultArray == null) {
                postList = null;
            }
            else
                for (int i = 0; i < resultArray.length(); i++) {
                    PostJson postJson = new PostJson();
                    postJson.setResultObj(resultArray.getJSONObject(i));
                    Post post = postJson.jsonToPost();
                    postList.add(post);
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postList;
    }

    public boolean onBackPressed() {

        boolean isReturn = true;
        // When a list view exists, it decides whether back is consumed; without one, true is
        // returned.
        if(mPostListView != null)
            isReturn = mPostListView.onPressBack();
        return isReturn;

    }
}
