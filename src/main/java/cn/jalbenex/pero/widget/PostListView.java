/*
 * Drives a scrolling list of posts: it inflates a RecyclerView into a caller-supplied container,
 * binds a HomeRcViewAdapter to it, and wires clicks, paging and paid-content flows onto that
 * adapter. Paging asks WebServer for posts relative to the createdAt of the adapter's last post,
 * appends the parsed page on the UI thread and saves it to the database on a new thread. Starring,
 * unstarring and buying send a request, copy the server's fields back into the same Post object,
 * persist it and refresh its row. setHomeRcViewAdapter must run before the listener setters and
 * paging calls, because they all dereference mAdapter, which starts null.
 */
package cn.jalbenex.pero.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;
import cn.jalbenex.pero.utils.Utils;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListView {
    private static final String TAG = PostListView.class.getSimpleName();
    private static final int VIEW_GROUP = 0;
    private static final int NINE_GRID_DETAIL_VIEW = 1;
    private static final int BUY_DIALOG = 2;
    private int mCurrentView = VIEW_GROUP;

    private Activity mActivity;
    private Context mContext;
    private ViewGroup mParentView;
    /**
     * One layout manager serves both purposes: it is attached to the RecyclerView in
     * setHomeRcViewAdapter, and the scroll listeners query it for the item count and the last
     * visible position.
     */
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private RecyclerView mCommonRv;
    /* 用户购买套图时提示是否购买的 dialog */
    private BuyDialog mBuyDialog;
    private ScaleImageViewPager mScaleImageViewPager;

    List<Post> mPostList = new ArrayList<>();
    HomeRcViewAdapter mAdapter = null;

    NineGridDetailPagerAdapter mNineGridDetailAdapter;

    /**
     * Seconds since the epoch, from the current clock divided by 1000. The paging callbacks move
     * it after each non-empty page, but each request takes its cursor from getBottomPostTimeStamp,
     * which reads the adapter list rather than this field.
     */
    public long mCurrentBottomPostTimeStamp = System.currentTimeMillis() / 1000;
    /**
     * Adapter position of the last visible row. onScrolled writes it and onScrollStateChanged
     * reads it, and both pagers share it. It stays 0 until the first scroll, so the load-more
     * check cannot fire on a list that has never moved.
     */
    int lastVisibleItem = 0;

    public void resetCurrentBottomPostTimeStamp() {
        mCurrentBottomPostTimeStamp = System.currentTimeMillis() / 1000;
    }

    /**
     * @param activity
     * @param parentView 主view的容器，rcView将会放到这里面，BuyDialog 与 ScaleImageViewPager 也会使用
     */
    public PostListView(Activity activity, ViewGroup parentView) {
        // Both fields hold the same activity. mContext is the one used for resources, login checks
        // and the database.
        mActivity = activity;
        mContext = activity;
        mParentView = parentView;
        initView();
    }

    private void initView() {
        mLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        // Because attachToRoot is true, the inflated layout becomes a child of mParentView, so the
        // RecyclerView can be found through the parent on the next line.
        LayoutInflater.from(mActivity).inflate(R.layout.recyclerview_common, mParentView, true);
        mCommonRv = (RecyclerView) mParentView.findViewById(R.id.recycler_view_common_rv);
        // Both overlays start on the same parent. setBuyDialogParentView and
        // setScaleImageViewParentView can move them elsewhere.
        mBuyDialog = new BuyDialog(mContext, mParentView);
        mScaleImageViewPager = new ScaleImageViewPager(mActivity, mParentView);

        // One pager adapter serves every image-detail opening; onImageDetail refills it and
        // replaces its listeners each time.
        mNineGridDetailAdapter = new NineGridDetailPagerAdapter(mActivity);
    }


    public void setBuyDialogParentView(ViewGroup parentView) {
        mBuyDialog.setParentView(parentView);
    }

    public void setScaleImageViewParentView(ViewGroup parentView) {
        mScaleImageViewPager.setParentView(parentView);
    }

    /**
     * Binds the layout manager, an item animator and the adapter to the RecyclerView.
     * setHasFixedSize(true) tells the RecyclerView that content changes do not alter its own size,
     * so inserts do not force it to re-measure itself.
     */
    public void setHomeRcViewAdapter(HomeRcViewAdapter rcViewAdapter) {
        mAdapter = rcViewAdapter;
        mCommonRv.setHasFixedSize(true);
        mCommonRv.setLayoutManager(mLinearLayoutManager);
        // 设置Item增加、移除动画
        mCommonRv.setItemAnimator(new DefaultItemAnimator());
        mCommonRv.setAdapter(rcViewAdapter);
        // 初始化时用列表最底部 Post 的时间戳
        int postListSize = mAdapter.getPostList().size();
        // With an empty list, the field keeps the current-time value it was given at construction.
        if (postListSize > 0) {
            mCurrentBottomPostTimeStamp = mAdapter.getPostList().get(postListSize - 1).getCreatedAt();
        }
    }

    /**
     * canShowOldDriverInfo gates only the profile jump. Star and image-detail handling are
     * installed either way.
     */
    public void setItemClickEvent(final boolean canShowOldDriverInfo) {
        mAdapter.setNormalItemClickListener(new HomeRcViewAdapter.OnNormalItemClickListener() {

            @Override
            public void onStar(ImageView starIv, TextView starCountTv, int position, Post post) {
                // 如果已经收藏帖子，则取消收藏
                if (post.getStarred()) {
                    // Unstarring needs a logged-in user. A logged-out user tapping a starred post
                    // gets no message, unlike the starring branch below, which shows a login
                    // prompt.
                    if (SPString.getUserHasLogin(mContext))
                        unStarPost(starIv, starCountTv, position, post);
                } else {
                    if (SPString.getUserHasLogin(mContext))
                        starPost(starIv, starCountTv, position, post);
                    else {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                Snackbar.make(mParentView, "请先登录", Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onImageDetail(int position, List<PostImage> pictureList, Post post) {

                // The adapter is attached and the pager shown before notifyAdapter fills it, and
                // the current item is set after the data is in place. The title is 1-based, so
                // tapping the first image (position 0) shows 第1张.
                mScaleImageViewPager.setAdapter(mNineGridDetailAdapter);
                mScaleImageViewPager.show();
                mNineGridDetailAdapter.notifyAdapter(pictureList, post);
                mScaleImageViewPager.setMenuTitle("第" + (position + 1) + "张");
                mScaleImageViewPager.setVPCurrentItem(position);

                // Both pager listeners are replaced on every opening, so they always act on the
                // post currently shown. Tapping a page toggles the pager's menu.
                mNineGridDetailAdapter.setOnItemClickListener(new NineGridDetailPagerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int position, PostImage image) {
                        mScaleImageViewPager.showOrHideNineGridDetailMenu();
                    }
                });

                mNineGridDetailAdapter.setBuyListener(new NineGridDetailPagerAdapter.OnBuyAllListener() {
                    @Override
                    public void buyAll(int position, Post post) {
                        // The pager has no star views, so nulls are passed. buyPost and starPost
                        // handle null views.
                        onBuyDialogShowEvent(null, null, post, position);
                    }
                });
            }

            @Override
            public void toOldDriverInfo(int position, Post post) {
                // canShowOldDriverInfo 为 false 时不跳转老司机详情页
                if (canShowOldDriverInfo) {
                    // Opens the poster's profile screen, passing the post's user id under the
                    // OldDriverInfoActivity.USER_ID key.
                    Intent intent = new Intent();
                    intent.putExtra(OldDriverInfoActivity.USER_ID, post.getUserId());
                    intent.setClass(mActivity, OldDriverInfoActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Pages one user's posts. Two things call pullUpRefreshUserPosts with the same userId: the
     * scroll listener when scrolling stops at the bottom, and a tap on the footer.
     */
    public void setPullUpPostsEvent(final String userId) {
        mCommonRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check fires when scrolling settles with the last adapter item visible. For
                // example, with 11 items and last visible position 10, 10 + 1 == 11, so a page is
                // requested; position 9 would not trigger one. The lastVisibleItem > 0 test also
                // rules out -1, which findLastVisibleItemPosition returns when nothing is visible.
                if (lastVisibleItem > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                    pullUpRefreshUserPosts(userId);
                }

                // Once the list stops, image loading resumes if onScrolled paused it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().resume();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                // A single scroll step of more than 30dp downward pauses Fresco's image pipeline.
                // Any smaller step, or any upward step (negative dy), resumes it.
                if (dy > Utils.dpToPx(30, mContext.getResources())) {
                    Fresco.getImagePipeline().pause();
                } else if (Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().resume();
                }
            }
        });

        // The footer gives the user a manual way to trigger the same load besides reaching the
        // bottom.
        mAdapter.setFooterItemClickListener(new HomeRcViewAdapter.OnFooterItemClickListener() {
            @Override
            public void onLoading() {
                pullUpRefreshUserPosts(userId);
            }
        });
    }

    /**
     * Uses the same scroll, footer and image-pause logic as setPullUpPostsEvent, but pages the
     * followed-posts feed. It passes false, so stored posts are not cleared first.
     */
    public void setPullUpFollowingPosts() {
        mCommonRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (lastVisibleItem > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                    pullUpRefreshFollowingPosts(false);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().resume();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

                if (dy > Utils.dpToPx(30, mContext.getResources())) {
                    Fresco.getImagePipeline().pause();
                } else if (Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().resume();
                }
            }
        });

        mAdapter.setFooterItemClickListener(new HomeRcViewAdapter.OnFooterItemClickListener() {
            @Override
            public void onLoading() {
                pullUpRefreshFollowingPosts(false);
            }
        });
    }

    /**
     * Computes the paging cursor: the createdAt of the adapter's last post. If the list is null or
     * empty, it returns the current time in seconds. For example, posts created at 1000, 900 and
     * 800 give 800, and the next request is made relative to 800.
     */
    public long getBottomPostTimeStamp() {
        // 初始化为当前时间
        long bottomPostTimeStamp = System.currentTimeMillis() / 1000;

        List<Post> postList = mAdapter.getPostList();
        if (postList != null) {
            int postListSize = postList.size();

            if (postListSize > 0) {
                // 获取最下方 Post 的时间戳
                bottomPostTimeStamp = postList.get(postListSize - 1).getCreatedAt();
            }
        }

        return bottomPostTimeStamp;
    }

    /**
     * canLoadMore works as a one-request-at-a-time lock: it is cleared here and set again in both
     * the success and failure callbacks. When isDeletedBefore is true, all stored followed posts
     * are deleted before this page is saved. Both steps run on the same background thread, so the
     * delete always finishes before the insert.
     */
    public void pullUpRefreshFollowingPosts(final boolean isDeletedBefore) {
        if (mAdapter.canLoadMore()) {
            mAdapter.setCanLoadMore(false);
            // 底部显示加载中
            mAdapter.notifyFooter(HomeRcViewAdapter.FOOTER_TYPE_LOADING);
            // The cursor is read from the adapter when the request is sent, so the page continues
            // from the current last row.
            WebServer.getOldUserFollowingPosts(getBottomPostTimeStamp(), new WebServer.DataStringFromServeCallBack() {
                @Override
                public void onSuccess(String data) {
                    // Loading is re-enabled as soon as a response arrives, before the page is
                    // parsed or appended.
                    mAdapter.setCanLoadMore(true);
                    final List<Post> postList = parsePostsListJson(data);
                    if (postList != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {

                                if (postList.size() == 0) {
                                    // 没有更多数据
                                    mAdapter.notifyFooter(HomeRcViewAdapter.FOOTER_TYPE_NO_MORE);
                                } else {
                                    // The index is taken before the insert, so it reflects the old
                                    // size. For example, with 12 items before the insert, i is 10
                                    // and the scroll target is 11. Because scrollTo posts its work
                                    // to the view, the scroll runs after the insert.
                                    int i = mAdapter.getItemCount() - 2;
                                    mAdapter.notifyAdapterInsert(postList);
                                    scrollTo(i + 1);
                                }
                            }
                        });

                        // Only a non-empty page moves the stored bottom timestamp or touches the
                        // database. An empty page only switches the footer.
                        if (postList.size() >= 1) {
                            // 设置最新底部 Post 的时间戳
                            mCurrentBottomPostTimeStamp = postList.get(postList.size() - 1).getCreatedAt();

                            // Each page is saved on its own new thread, off both the callback
                            // thread and the UI thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    if (isDeletedBefore)
                                        DBService.getInstance(mContext).deleteAllFollowedPosts();
                                    DBService.getInstance(mContext).insertOrUpdatePostList(postList);
                                }
                            }).start();
                        }
                    }
                }

                @Override
                public void onFailure(final String e) {
                    // The lock is released on failure too; otherwise paging would stay blocked
                    // after one error. The server's error text is shown unchanged.
                    mAdapter.setCanLoadMore(true);
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Snackbar.make(mParentView, e, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Scrolls smoothly to any adapter position. Positions at or past the item count are ignored
     * when the posted check runs.
     */
    public void scrollTo(final int position) {
        mCommonRv.post(new Runnable() {
            @Override
            public void run() {
                // Compares against the adapter's item count, not the number of child views
                // currently laid out, so a target past the attached rows is scrolled to. Posting
                // defers the check until after the queued insert.
                if (position < mAdapter.getItemCount()) {
                    mCommonRv.smoothScrollToPosition(position);
                }
            }
        });
    }

    /**
     * Follows the same flow as pullUpRefreshFollowingPosts but requests one user's posts through
     * getOldPosts, and never clears stored posts before saving.
     */
    private void pullUpRefreshUserPosts(final String userId) {
        if (mAdapter.canLoadMore()) {
            mAdapter.setCanLoadMore(false);
            // 底部显示加载中
            mAdapter.notifyFooter(HomeRcViewAdapter.FOOTER_TYPE_LOADING);
            WebServer.getOldPosts(getBottomPostTimeStamp(), userId, 5, new WebServer.DataStringFromServeCallBack() {
                @Override
                public void onSuccess(String data) {
                    mAdapter.setCanLoadMore(true);
                    final List<Post> postList = parsePostsListJson(data);
                    if (postList != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (postList.size() == 0)
                                    // 没有更多数据
                                    mAdapter.notifyFooter(HomeRcViewAdapter.FOOTER_TYPE_NO_MORE);
                                else {
                                    int i = mAdapter.getItemCount() - 2;
                                    mAdapter.notifyAdapterInsert(postList);
                                    scrollTo(i + 1);
                                }
                            }
                        });

                        if (postList.size() >= 1) {
                            // 设置最新底部 Post 的时间戳
                            mCurrentBottomPostTimeStamp = postList.get(postList.size() - 1).getCreatedAt();
                            new Thread(new Runnable() {
                                public void run() {
                                    DBService.getInstance(mContext).insertOrUpdatePostList(postList);
                                }
                            }).start();
                        }

                    }
                }

                @Override
                public void onFailure(final String e) {
                    mAdapter.setCanLoadMore(true);
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Snackbar.make(mParentView, e, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /* 解析服务器不断加载请求过来的 Post 列表 */
    public List<Post> parsePostsListJson(String responseString) {
        // Returns the posts in the order the server sent them. If a JSONException is thrown, it is
        // printed and the posts built so far are returned. A body that fails before the loop
        // therefore gives an empty list, and the paging callers show the no-more footer instead of
        // an error.
        List<Post> tempPostList = new ArrayList<>();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(responseString);
            JSONArray result = jsonObject.getJSONArray("result");
            if (result == null) {
                tempPostList = null;
            } else {
                for (int i = 0; i < result.length(); i++) {
                    PostJson postJson = new PostJson();
                    // Each array element is wrapped in a PostJson and converted to a Post.
                    postJson.setResultObj(result.getJSONObject(i));
                    Post post = postJson.jsonToPost();
                    tempPostList.add(post);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tempPostList;
    }

    /**
     * 收藏帖子，付费帖子未购买时先弹出购买对话框
     */
    public void starPost(final ImageView starIv, final TextView starCountTv, int position, final Post post) {
        // A post that needs payment (paid false and price not 0) opens the buy dialog instead of
        // starring. For example, price 5 with paid false shows the dialog, while price 0 sends the
        // star request directly.
        boolean paid = post.getPaid();
        Integer price = post.getPrice();
        if (!paid && price != 0) {
            onBuyDialogShowEvent(starIv, starCountTv, post, position);
        } else {
            WebServer.starPost(post.getId(), new WebServer.DataStringFromServeCallBack() {
                @Override
                public void onSuccess(String data) {
                    // The server's copy of the post supplies the content, star count, starred flag
                    // and paid flag. These are written onto the caller's Post object, so the
                    // adapter row and the database hold the same values. The database write runs
                    // on the callback's thread.
                    Post starredPost = new Post();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        PostJson postJson = new PostJson();
                        postJson.setResultObj(jsonObject.getJSONObject("result"));
                        starredPost = postJson.jsonToPost();
                        post.setContent(starredPost.getContent());
                        post.setStarCount(starredPost.getStarCount());
                        post.setStarred(starredPost.getStarred());
                        post.setPaid(starredPost.getPaid());
                        DBService.getInstance(mContext).insertOrUpdatePost(post);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            // starIv and starCountTv may be null, because the image pager's buy
                            // button passes none and buyPost forwards them here. In that case only
                            // the adapter row is refreshed.
                            if (starIv != null)
                                starIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_star_press));

                            if (starCountTv != null)
                                starCountTv.setText("" + post.getStarCount());

                            mAdapter.notifyItem(post);

                            Snackbar.make(mParentView, "收藏成功", Snackbar.LENGTH_SHORT).show();
                        }
                    });
                    // The favourite event is sent to MixPanelHelper only after a successful
                    // response, once the UI update has been queued.
                    MixPanelHelper.favorPost(mContext, post.getId());
                }

                @Override
                public void onFailure(final String e) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Snackbar.make(mParentView, e, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * A new listener replaces the old one on each call. onPositive receives its views, position
     * and post from the dialog and passes those on to buyPost.
     */
    public void onBuyDialogShowEvent(final ImageView starIv, final TextView starCountTv, final Post post, final int position) {
        mBuyDialog.show(starIv, starCountTv, post, position);

        mBuyDialog.setBuyDialogListener(new BuyDialog.OnDialogClickListener() {
            @Override
            public void onPositive(ImageView imageView, TextView starCountTv, int position, Post post) {
                buyPost(position, imageView, starCountTv, post.getId(), post);
            }

            @Override
            public void onNegative() {
                // Cancelling only hides the dialog; nothing is sent to the server.
                mBuyDialog.hide();
            }
        });
    }

    /**
     * postId is what the server receives, and post is the object updated afterwards. The callers
     * pass post.getId(), so both refer to the same post.
     */
    public void buyPost(final int position, final ImageView starIv, final TextView starCountTv, String postId, final Post post) {
        WebServer.buyPost(postId, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                // Content, paid, star count and starred are copied from the response. The database
                // save sits outside the try, so it runs whether or not the response parsed.
                Post buiedPost = new Post();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    PostJson postJson = new PostJson();
                    postJson.setResultObj(jsonObject.getJSONObject("result"));
                    buiedPost = postJson.jsonToPost();
                    post.setContent(buiedPost.getContent());
                    post.setPaid(buiedPost.getPaid());
                    post.setStarCount(buiedPost.getStarCount());
                    post.setStarred(buiedPost.getStarred());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                DBService.getInstance(mContext).insertOrUpdatePost(post);

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mBuyDialog.hide();

                        // 如果当前处于套图详情页，那么更新 Adapter
                        if (mScaleImageViewPager.isShow()) {
                            // Buying can change the post's pictures, so the pager is refilled from
                            // post.getPictures and the title is reset to the position where the
                            // purchase began.
                            mNineGridDetailAdapter.notifyAdapter(post.getPictures(mContext), post);

                            // 刷新当前位置标题
                            mScaleImageViewPager.setMenuTitle("第" + (position + 1) + "张");
                            Snackbar.make(mParentView, "购买成功，可以添加到我的收藏", Snackbar.LENGTH_LONG).show();
                        } else {
                            // Outside the pager, a purchase started from the star button ends by
                            // starring the post. If the response marked it paid, starPost sends
                            // the star request instead of reopening the dialog.
                            starPost(starIv, starCountTv, position, post);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String e) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Every failure is reported as too few coins for a logged-in user, and as
                        // a login prompt otherwise. The server's message goes only to the log.
                        if (SPString.getUserHasLogin(mContext))
                            Snackbar.make(mParentView, "金币不足,请充值", Snackbar.LENGTH_SHORT).show();
                        else
                            Snackbar.make(mParentView, "登录后购买付费包", Snackbar.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, e);
            }
        });
    }

    /**
     * 取消收藏帖子
     */
    public void unStarPost(final ImageView starIv, final TextView starTv, int position, final Post post) {
        // Unlike starPost, there is no payment check and no content update: only the star count,
        // starred flag and paid flag are copied back. starIv and starTv are used without null
        // checks, so callers must pass real views, as onStar does.
        WebServer.unStarPost(post.getId(), new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                Post unStarredPost = new Post();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    PostJson postJson = new PostJson();
                    postJson.setResultObj(jsonObject.getJSONObject("result"));
                    unStarredPost = postJson.jsonToPost();

                    // 更新收藏数、收藏状态与付费状态
                    post.setStarCount(unStarredPost.getStarCount());
                    post.setStarred(unStarredPost.getStarred());
                    post.setPaid(unStarredPost.getPaid());
                    DBService.getInstance(mContext).insertOrUpdatePost(post);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mActivity.runOnUiThread(new Runnable() {

                    public void run() {
                        Snackbar.make(mParentView, "取消收藏", Snackbar.LENGTH_SHORT).show();
                        starIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_star));
                        starTv.setText("" + post.getStarCount());
                        mAdapter.notifyItem(post);
                    }
                });

            }

            @Override
            public void onFailure(final String e) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // A fixed message is shown instead of the server's error text.
                        Snackbar.make(mParentView, "取消收藏失败", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * @return BuyDialog 或 ScaleImageViewPager 正在显示时将其关闭并返回 false，
     * 否则返回 true
     */
    public boolean onPressBack() {
        // The dialog is checked first because it can be opened while the pager is showing. In that
        // case the first press closes the dialog and a second press closes the pager.
        if (mBuyDialog.isShow()) {
            mBuyDialog.hide();
        } else if (mScaleImageViewPager.isShow()) {
            mScaleImageViewPager.hide();
        } else {
            return true;
        }
        return false;
    }
}
