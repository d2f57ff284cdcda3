/*
 * Loads one post and its comments for the comments screen, sitting between the activity and the
 * network calls. init must run first: it sets mPost and mAdapter, which loadComments,
 * submitComment and showPostImages all use, and it returns early without an adapter when the post
 * is null. Server replies come back through WebServer callbacks and are parsed on the callback's
 * thread by parseCommentsJson and parseComment. They reach the adapter only inside runOnUiThread.
 * The picture viewer is built on the first picture tap and then reused, and canGoBack checks it so
 * that back closes the viewer before leaving the screen.
 */
package cn.jalbenex.pero.module.comments;

import android.content.Intent;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.adapter.CommentsAdapter;
import cn.jalbenex.pero.common.adapter.NineGridDetailPagerAdapter;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.been.Comment;
import cn.jalbenex.pero.model.been.PostWithObj;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;
import cn.jalbenex.pero.widget.ScaleImageViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the comments screen: the post header and its comments in one list, loading them once,
 * sending a new one, opening a user's profile and showing the post's pictures in a viewer over the
 * root layout.
 */
public class CommentsPresenter {

    public static final String TAG = CommentsPresenter.class.getSimpleName();

    CommentsActivity mActivity;
    PostWithObj mPost;
    /**
     * Null until init builds it, so no load or submit may run before init.
     */
    CommentsAdapter mAdapter;

    // 帖子图片的大图界面
    ScaleImageViewPager mScaleImageViewPager;
    NineGridDetailPagerAdapter mDetailAdapter;

    public CommentsPresenter(CommentsActivity activity) {
        mActivity = activity;
    }

    /**
     * A post without its user or pictures gets them from the database.
     */
    public void init(PostWithObj post) {
        mPost = post;
        // Nothing can be shown without a post, so the screen closes before any adapter or listener
        // is set up.
        if (mPost == null) {
            mActivity.finish();
            return;
        }
        if (mPost.getUser() == null) {
            User user = mPost.getUser(mActivity);
            // Falls back to an empty User when the database has none either, so the header never
            // gets a null user.
            mPost.setUser(user != null ? user : new User());
        }
        if (mPost.getImages() == null) {
            mPost.setImages(mPost.getPictures(mActivity));
        }

        mActivity.initToolbar();

        mAdapter = new CommentsAdapter(mActivity, mPost);
        mAdapter.setUserClickListener(new CommentsAdapter.UserClickListener() {
            @Override
            public void onUserClick(String id) {
                toOldDriverInfo(id);
            }
        });
        // A picture tap in the header opens the viewer. A tap on the header's author opens that
        // user's profile, the same as a tap on a comment's user.
        mAdapter.setPostClickListener(new CommentsAdapter.PostActionListener() {
            @Override
            public void onPostImageClick(int position, PostWithObj post) {
                showPostImages(position, post);
            }

            @Override
            public void onPostHeaderClick(PostWithObj post) {
                toOldDriverInfo(post.getUserId());
            }
        });
        mActivity.setupRecyclerView(mAdapter);

        // 布局完成后再加载评论
        mActivity.initLayoutListener();
    }

    public void loadComments() {
        mActivity.showRefreshing();
        // The reply is parsed on the callback's thread; only the adapter update and the refresh
        // indicator are posted to the UI thread.
        WebServer.getComments(mPost.getId(), new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                final List<Comment> comments = parseCommentsJson(data);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Comments are appended in the createdAt order that parseCommentsJson
                        // sorted. A malformed reply adds nothing, or only the part parsed before
                        // the error, and the spinner is still hidden.
                        mAdapter.addComments(comments);
                        mActivity.hideRefreshing();
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.hideRefreshing();
                        mActivity.showMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * The sent comment is added at the end of the list and the input is cleared.
     */
    public void submitComment(String content) {
        // Without a login only a message is shown, and no request is sent.
        if (!SPString.getUserHasLogin(mActivity)) {
            mActivity.showMessage("\u8bf7\u5148\u767b\u5f55");
            return;
        }
        WebServer.postComment(mPost.getId(), content, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                Comment comment = null;
                try {
                    comment = parseComment(new JSONObject(data).getJSONObject("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The inner Runnable needs a final copy. It stays null when the reply's result
                // object could not be parsed.
                final Comment sentComment = comment;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a parse failure nothing is added, but the input is still cleared
                        // because the request itself succeeded.
                        if (sentComment != null) {
                            mAdapter.addComment(sentComment);
                        }
                        mActivity.clearInput();
                        mActivity.hideKeyboard();
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                // On failure the input and keyboard are left as they were, so the text can be sent
                // again.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.showMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * The picture viewer closes first; back leaves the screen only when it is not shown.
     */
    public boolean canGoBack() {
        if (mScaleImageViewPager != null && mScaleImageViewPager.isShow()) {
            mScaleImageViewPager.hide();
            return false;
        }
        return true;
    }

    private void toOldDriverInfo(String userId) {
        Intent intent = new Intent();
        intent.putExtra(OldDriverInfoActivity.USER_ID, userId);
        intent.setClass(mActivity, OldDriverInfoActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * position indexes the header's pictures: all of them for an unlocked post, the browsable ones
     * otherwise. The pager may order them differently, so the page is found by id.
     */
    private void showPostImages(int position, final PostWithObj post) {
        List<PostImage> images = post.getImages();
        List<PostImage> shown = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            // A locked post keeps only its browsable pictures, in their original order, which is
            // how position counts them.
            if (post.isUnlocked() || images.get(i).getCanBrowse()) {
                shown.add(images.get(i));
            }
        }
        // A position past the filtered list returns before any viewer is created or shown.
        if (position >= shown.size()) {
            return;
        }

        if (mScaleImageViewPager == null) {
            mScaleImageViewPager = new ScaleImageViewPager(mActivity, mActivity.getRootLayout());
            mDetailAdapter = new NineGridDetailPagerAdapter(mActivity);
        }
        mScaleImageViewPager.setAdapter(mDetailAdapter);
        mScaleImageViewPager.show();
        // The pager gets the full picture list with the post, not the filtered one, so its page
        // order can differ from position.
        mDetailAdapter.notifyAdapter(images, post);

        // Example: a locked post with A (not browsable), B and C gives shown = [B, C]. A tap at
        // position 1 picks C, and if the pager lists C at index 2, page is 2 and the title uses 3.
        // An id that is not found leaves page at 0.
        int page = 0;
        String id = shown.get(position).getId();
        for (int i = 0; i < mDetailAdapter.mPostImages.size(); i++) {
            if (mDetailAdapter.mPostImages.get(i).getId().equals(id)) {
                page = i;
                break;
            }
        }
        mScaleImageViewPager.setMenuTitle("\u7b2c" + (page + 1) + "\u5f20");
        mScaleImageViewPager.setVPCurrentItem(page);

        // A page tap only toggles the viewer's menu; the tapped position and picture are not used.
        mDetailAdapter.setOnItemClickListener(new NineGridDetailPagerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, PostImage postImage) {
                mScaleImageViewPager.showOrHideNineGridDetailMenu();
            }
        });
        // The rest of a locked post is bought from the feed; here the viewer closes and tells the
        // price.
        mDetailAdapter.setBuyListener(new NineGridDetailPagerAdapter.OnBuyAllListener() {
            @Override
            public void buyAll(int position, Post post) {
                mScaleImageViewPager.hide();
                mActivity.showMessage("\u6536\u85cf\u5168\u90e8\u9700\u8981\u652f\u4ed8" + post.getPrice() + "\u91d1\u5e01");
            }
        });
    }

    /**
     * [{_id, content, createdAt, user}] in the reply's result, oldest first. On a JSON error the
     * comments parsed so far are returned.
     */
    public List<Comment> parseCommentsJson(String data) {
        // Missing or malformed data leaves the list empty, or holding the entries parsed before
        // the error; the sort still runs on what is there.
        List<Comment> comments = new ArrayList<>();
        try {
            JSONArray resultArray = new JSONObject(data).getJSONArray("result");
            for (int i = 0; i < resultArray.length(); i++) {
                comments.add(parseComment(resultArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so comments with equal createdAt keep the server's order.
        // Comments with no createdAt read as 0 and sort first.
        Collections.sort(comments, new Comparator<Comment>() {
            @Override
            public int compare(Comment lhs, Comment rhs) {
                long l = lhs.getCreatedAt();
                long r = rhs.getCreatedAt();
                // Compares instead of subtracting, so large timestamps cannot overflow the int
                // result.
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        return comments;
    }

    public Comment parseComment(JSONObject commentObj) {
        User user;
        // A comment without a user object gets an empty User rather than null. An absent _id or
        // content becomes an empty string, and an absent createdAt becomes 0.
        JSONObject userObj = commentObj.optJSONObject("user");
        if (userObj != null) {
            UserJson userJson = new UserJson();
            userJson.setResultObj(userObj);
            user = userJson.userJsonToUser();
        } else {
            user = new User();
        }
        return new Comment(commentObj.optString("_id", ""),
                commentObj.optString("content", ""),
                commentObj.optLong("createdAt", 0),
                user);
    }
}
