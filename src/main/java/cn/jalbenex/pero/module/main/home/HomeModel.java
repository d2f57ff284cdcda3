/*
 * Keeps the home feed's in-memory post list, seeded from the local database, along with two time
 * cursors in seconds. The top cursor is passed to WebServer.getNewPosts and the bottom cursor to
 * WebServer.getOldPosts. After a non-empty reply, each fetch moves its cursor to the newest or
 * oldest post received and stores the posts in the database. Both fetches call the listener with
 * the parsed list before touching the cursors or the database. initData must run before
 * resetCurrentPosts or updateCurrentPostList, because those dereference the list without checking
 * it.
 */
package cn.jalbenex.pero.module.main.home;

import android.content.Context;

import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.scheme.PostJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页Model
 */
public class HomeModel {
  private static final String TAG = HomeModel.class.getSimpleName();

  public Context mContext;
  // 数据库的列表
  public List<Post> mCurrentPostsList;
  // 获取最新帖子时使用的时间戳，为已获取到的最新帖子的创建时间
  public long mCurrentTopPostTimeStamp = 0;
  // 获取之前 5 个帖子数据时的起始时间戳，为已获取到的最后一个帖子的创建时间
  public long mCurrentBottomPostTimeStamp = 0;
  public HashMap mCurrentTypeMap;

  public HomeModel(Context context) {
    mContext = context;
  }

  //初始化数据
  public void initData() {
    // Starts a fresh list rather than reusing one handed out earlier by getCurrentPosts.
    mCurrentPostsList = new ArrayList<>();
    // 初始化当前的帖子列表，及数据库列表
    mCurrentPostsList.addAll(DBService.getInstance(mContext).getAllPosts());
    // 时间戳初始化为当前系统时间（秒）
    mCurrentTopPostTimeStamp = System.currentTimeMillis() / 1000;
    mCurrentBottomPostTimeStamp = System.currentTimeMillis() / 1000;
  }

  /**
   * 获取当前显示的列表
   *
   * @return 获取RecyclerView 的 PostList
   */
  public List<Post> getCurrentPosts() {
    // Created lazily, so callers always receive a non-null list.
    if (mCurrentPostsList == null) {
      mCurrentPostsList = new ArrayList<>();
    }
    return mCurrentPostsList;
  }

  /**
   * The old list is cleared before its reference is replaced. Anyone still holding it, such as an
   * adapter, sees it empty, while this model now returns the database's list.
   */
  public List<Post> resetCurrentPosts() {
    mCurrentPostsList.clear();
    mCurrentPostsList = DBService.getInstance(mContext).getAllPosts();
    return mCurrentPostsList;
  }

  /**
   * 用传入的帖子更新当前列表中相同ID的帖子数据
   *
   * @param post 新的帖子数据
   */
  public void updateCurrentPostList(Post post) {
    // Every entry with an equal id is updated in place, and only these five fields are copied. The
    // incoming post's id must be non-null, or equals throws.
    for (int i = 0; i < mCurrentPostsList.size(); i++) {
      if (post.getId().equals(mCurrentPostsList.get(i).getId())) {
        mCurrentPostsList.get(i).setContent(post.getContent());
        mCurrentPostsList.get(i).setPaid(post.getPaid());
        mCurrentPostsList.get(i).setPrice(post.getPrice());
        mCurrentPostsList.get(i).setStarCount(post.getStarCount());
        mCurrentPostsList.get(i).setStarred(post.getStarred());
      }
    }
  }

  /**
   * 将最新的帖子时间戳重置为当前时间
   */
  public void resetTopPostTimeStamp() {
    mCurrentTopPostTimeStamp = System.currentTimeMillis() / 1000;
  }

  /**
   * 将之前的帖子时间戳重置为当前时间
   */
  public void resetBottomPostTimStamp() {
    mCurrentBottomPostTimeStamp = System.currentTimeMillis() / 1000;
  }

  /**
   * 从网络获取最新的帖子，按创建时间降序排列后回调，并存入数据库。
   *
   * @param newPostsListener 获取数据后的回调
   */
  public void getNewPosts(final PullPostListener newPostsListener) {
    WebServer.getNewPosts(mCurrentTopPostTimeStamp,
        new WebServer.DataStringFromServeCallBack() {
          @Override public void onSuccess(String data) {
            List<Post> postList = parsePostsListJson(data);
            if (postList != null) {
              // Sorts newest first, so created times 30, 10, 20 become 30, 20, 10 and index 0
              // holds the newest post.
              Collections.sort(postList, new Comparator<Post>() {
                @Override public int compare(Post lhs, Post rhs) {
                  return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
                }
              });
            }
            // The listener runs before the cursor moves or anything is saved, and it receives null
            // if parsing returned null.
            newPostsListener.onSuccess(postList);
            // An empty reply leaves the top cursor and the database unchanged.
            if (postList != null && postList.size() >= 1) {
              // 设置最新的时间戳
              mCurrentTopPostTimeStamp = postList.get(0)
                  .getCreatedAt();
              // 把最新的数据存储到本地
              DBService.getInstance(mContext)
                  .insertOrUpdatePostList(postList);
            }
          }

          @Override public void onFailure(String e) {
            newPostsListener.onFailure(e);
          }
        });
  }

  /**
   * 从网络获取之前的 5 个帖子，回调后在后台线程存入数据库。
   *
   * @param isDeletedAll      是否先删除数据库中其他的帖子数据
   * @param oldPostsListener 获取数据后的回调
   */
  public void getOldPosts(final boolean isDeletedAll,
      final PullPostListener oldPostsListener) {
    // Asks for at most 5 posts before the bottom cursor, with null as the second argument.
    WebServer.getOldPosts(mCurrentBottomPostTimeStamp, null,
        5, new WebServer.DataStringFromServeCallBack() {
          @Override public void onSuccess(final String data) {
            final List<Post> postList = parsePostsListJson(data);
            // 将之前的帖子数据返回给回调
            oldPostsListener.onSuccess(postList);
            if (postList != null && postList.size() >= 1) {
              // 获取最后一个帖子的时间戳作为当前的时间戳
              mCurrentBottomPostTimeStamp = postList.get(postList
                  .size() - 1).getCreatedAt();
              // The database work runs on a new thread. When isDeletedAll is set, the other posts
              // are deleted before the new ones are inserted, and this thread may still be running
              // after the callback returns.
              new Thread(new Runnable() {
                @Override public void run() {
                  if (isDeletedAll) {
                    DBService.getInstance(mContext).deleteAllOthersPosts();
                  }
                  DBService.getInstance(mContext).insertOrUpdatePostList(postList);
                }
              }).start();
            }
          }

          @Override public void onFailure(String e) {
            oldPostsListener.onFailure(e);
          }
        });
  }

  //公用的方法，将网络获取的String类型的Posts数据转换成Post对象
  public List<Post> parsePostsListJson(String data) {
    // A JSONException is caught, so parsing returns whatever posts were built before the failure.
    // A missing result array gives an empty list, and three items with a bad second one give a
    // list holding only the first.
    List<Post> postList = new ArrayList<>();
    try {
      JSONObject response = new JSONObject(data);
      JSONArray resultArray = response.getJSONArray("result");
      if (resultArray == null) {
        return postList = null;
      }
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

  /**
   * 网络获取返回后的监听回调，抽取网络返回数据到本地Model层的共用回调
   */
  public interface PullPostListener {
    /**
     * Called from the WebServer callback with the parsed list, which may be null or empty.
     */
    void onSuccess(List<Post> data);

    void onFailure(String e);
  }
}
