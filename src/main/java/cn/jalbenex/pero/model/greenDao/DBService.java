/*
 * Wraps the greenDAO session in one shared object that reads and writes users, posts and post
 * images. The first getInstance call takes the DaoSession from PeroApp and caches the three DAOs,
 * and every later call returns that same object whatever Context it is given. Upserts look up the
 * primary key first and then choose update or insert. The list readers return empty lists rather
 * than null for blank ids. Post-image upserts merge onto the stored row, so a zero timestamp in
 * the incoming object leaves the stored one in place.
 */
package cn.jalbenex.pero.model.greenDao;

import android.content.Context;
import android.util.Log;

import cn.jalbenex.pero.PeroApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBService {

    public static final String TAG = DBService.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process; the DAO fields below are
     * set only there.
     */
    private static DBService mInstance;
    /**
     * Holds the application context rather than the caller's, so the shared instance does not keep
     * a short-lived component such as an Activity reachable.
     */
    private static Context mContext;

    private DaoSession mDaoSession;

    private UserDao mUserDao;
    private PostDao mPostDao;
    private PostImageDao mPostImageDao;

    public static DBService getInstance(Context context) {
        // The DAOs are wired only when the instance is first made, so the session reached through
        // the first caller's context is the one used from then on.
        if (mInstance == null) {
            mInstance = new DBService();
            if (mContext == null) {
                mContext = context.getApplicationContext();
            }
            mInstance.mDaoSession = PeroApp.getDaoSession(context);
            mInstance.mUserDao = mInstance.mDaoSession.getUserDao();
            mInstance.mPostDao = mInstance.mDaoSession.getPostDao();
            mInstance.mPostImageDao = mInstance.mDaoSession.getPostImageDao();
        }
        return mInstance;
    }

    private DBService() {
    }

    public void insertOrUpdateUser(User user) {
        // A primary-key lookup picks the path: a found row is overwritten with every field of
        // user, otherwise a new row is inserted.
        User u = mUserDao.load(user.getId());
        if (u != null) {
            mUserDao.update(user);
        } else {
            mUserDao.insert(user);
        }
    }

    public User getUserById(String id) {
        return mUserDao.load(id);
    }

    public User getUserByPhone(String phoneNo) {
        if (phoneNo != null) {
            return mUserDao.queryBuilder()
                    .where(UserDao.Properties.PhoneNumber.eq(phoneNo))
                    .unique();
        } else {
            // A null phone number returns an empty new User rather than null, while a number no
            // user has makes unique() return null.
            return new User();
        }
    }

    public List<User> getFollowingUsers() {
        List<User> list = mUserDao.queryBuilder().where(UserDao.Properties.Followed.eq(true)).list();
        // An empty result is swapped for a fresh ArrayList, so callers get a non-null, modifiable
        // list either way.
        if (list.size() <= 0) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void insertOrUpdatePost(Post post) {
        Post p = mPostDao.load(post.getId());
        if (p != null) {//已经存在,更新
            mPostDao.update(post);
        } else {
            // When no stored row matches, a post whose id is null or empty is not inserted,
            // because ID is the text primary key.
            if (post.getId() != null && !post.getId().equals(""))
                mPostDao.insert(post);
        }
    }

    public Post getPostById(String id) {
        return mPostDao.load(id);
    }

    public List<Post> getPostsByUserId(String userId) {
        List<Post> list;
        // A null or empty userId skips the query and returns an empty list.
        if (userId != null && !userId.equals("")) {
            list = mPostDao.queryBuilder().where(PostDao.Properties.UserId.eq(userId)).list();
            if (list.size() <= 0) {
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    public void insertOrUpdatePostList(List<Post> postList) {
        // Each post goes through insertOrUpdatePost on its own, with one lookup and one write per
        // item and no shared transaction.
        for (int i = 0; i < postList.size(); i++) {
            insertOrUpdatePost(postList.get(i));
        }
    }

    public List<Post> getAllPosts() {
        List<Post> postList = mPostDao.loadAll();
        // Sorts newest first by comparing rhs to lhs: createdAt values 100, 300, 200 come back in
        // the order 300, 200, 100.
        Collections.sort(postList, new Comparator<Post>() {
            @Override
            public int compare(Post lhs, Post rhs) {
                return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
            }
        });
        if (!(postList instanceof ArrayList)) {
            postList = new ArrayList<Post>();
        }
        return postList;
    }

    public void deleteAllPosts() {
        mPostDao.deleteAll();
    }

    public void deleteAllOthersPosts() {
        // Deletes rows whose STARRED is false. Rows with STARRED NULL do not match the SQL
        // comparison and stay. Cached entities are not detached, so objects already loaded remain
        // in the identity scope.
        mPostDao.queryBuilder()
                .where(PostDao.Properties.Starred.eq(false))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteAllFollowedPosts() {
        // Same bulk delete for rows whose STARRED is true; cached entities stay in the identity
        // scope here as well.
        mPostDao.queryBuilder()
                .where(PostDao.Properties.Starred.eq(true))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteAllFavorite() {
        mPostImageDao.deleteAll();
    }

    public void deletePostImage(PostImage postImage) {
        mPostImageDao.delete(postImage);
    }

    public void insertOrUpdatePostImage(PostImage postImg) {
        // An existing image is merged: createdAt and starredAt from postImg replace the stored
        // values only when they are non-zero, and every other field is copied over, nulls
        // included.
        if (mPostImageDao.load(postImg.getId()) != null) {
            PostImage tempPostImage = mPostImageDao.load(postImg.getId());
            // Example: a stored starredAt of 500 with an incoming 0 keeps 500, while an incoming
            // 700 writes 700.
            if (postImg.getStarredAt() != 0)
                tempPostImage.setStarredAt(postImg.getStarredAt());
            if (postImg.getCreatedAt() != 0)
                tempPostImage.setCreatedAt(postImg.getCreatedAt());
            tempPostImage.setCanBrowse(postImg.getCanBrowse());
            tempPostImage.setId(postImg.getId());
            tempPostImage.setLocalUri(postImg.getLocalUri());
            tempPostImage.setPostId(postImg.getPostId());
            tempPostImage.setStarred(postImg.getStarred());
            tempPostImage.setUrl(postImg.getUrl());
            tempPostImage.setUserId(postImg.getUserId());
            tempPostImage.setThum(postImg.getThum());
            tempPostImage.setIllegalUrl(postImg.getIllegalUrl());
            mPostImageDao.update(tempPostImage);
        } else {
            mPostImageDao.insert(postImg);
        }
    }

    public void updatePostImage(PostImage postImg) {
        // Unlike insertOrUpdatePostImage, this writes postImg exactly as given and does nothing
        // when no row has its id.
        if (mPostImageDao.load(postImg.getId()) != null) {
            mPostImageDao.update(postImg);
        }
    }

    public void insertOrUpdatePostImageList(List<PostImage> postImageList) {
        for (int i = 0; i < postImageList.size(); i++) {
            insertOrUpdatePostImage(postImageList.get(i));
        }
        Log.e(TAG, "insert post image list success");
    }

    public List<PostImage> getPostImageList(String postId) {
        // A null postId returns an empty list without running a query.
        if (postId != null) {
            return mPostImageDao.queryBuilder()
                    .where(PostImageDao.Properties.PostId.eq(postId))
                    .list();
        } else {
            return new ArrayList<>();
        }
    }

    public List<PostImage> getAllPostImage() {
        return (mPostImageDao.loadAll() != null) ? mPostImageDao.loadAll() : new ArrayList<PostImage>();
    }

    public List<PostImage> getStarredPostImage() {
        List<PostImage> postImages = mPostImageDao.queryBuilder()
                .where(PostImageDao.Properties.Starred.eq(true))
                .list();
        // Copies the matches into an ArrayList built here, so the caller owns the list it gets
        // back.
        List<PostImage> postImageList = new ArrayList<>();
        if (postImages != null) {
            for (int i = 0; i < postImages.size(); i++) {
                postImageList.add(postImages.get(i));
            }
        }
        return postImageList;
    }
}
