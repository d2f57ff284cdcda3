/*
 * Gathers the posts of all followed users from the local database into one new list, newest first:
 * it fetches the followed users, appends each one's posts by user id, then sorts the whole list
 * once.
 */
package cn.jalbenex.pero.module.main.follow;

import android.content.Context;

import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 关注Model
 */
public class FollowingModel {

    private static final String TAG = FollowingModel.class.getSimpleName();

    public Context mContext;

    public FollowingModel(Context context) {
        mContext = context;
    }

    /**
     * 从数据库读取已关注用户的帖子，按创建时间降序排列
     *
     * @return 新的可修改列表，没有数据时为空列表
     */
    public List<Post> getFollowingPostFromDB() {
        List<Post> postList = new ArrayList<>();
        List<User> users = DBService.getInstance(mContext).getFollowingUsers();
        for (int i = 0; i < users.size(); i++) {
            // Posts are appended user by user, so before sorting they are grouped in the order the
            // users came back.
            postList.addAll(DBService.getInstance(mContext).getPostsByUserId(users.get(i).getId()));
        }
        Collections.sort(postList, new Comparator<Post>() {
            @Override
            public int compare(Post lhs, Post rhs) {
                // A missing creation time counts as 0, so such posts sort to the end.
                long l = lhs.getCreatedAt() == null ? 0 : lhs.getCreatedAt();
                long r = rhs.getCreatedAt() == null ? 0 : rhs.getCreatedAt();
                if (l == r) {
                    return 0;
                }
                // Descending: l=200, r=100 returns -1, putting lhs first; ties keep their appended
                // order, as Collections.sort is stable.
                return l > r ? -1 : 1;
            }
        });
        return postList;
    }
}
