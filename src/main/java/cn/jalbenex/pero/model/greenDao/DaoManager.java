package cn.jalbenex.pero.model.greenDao;

import android.content.Context;

import cn.jalbenex.pero.PeroApp;

import java.util.List;

/**
 * Upload drafts: the LocalPost rows and their LocalPostImage rows, kept until they are sent or
 * deleted. Works on PeroApp's session.
 */
public class DaoManager {

    private static DaoManager mInstance;

    private LocalPostDao mLocalPostDao;
    private LocalPostImageDao mLocalPostImageDao;

    private DaoManager(Context context) {
        DaoSession session = PeroApp.getDaoSession(context);
        mLocalPostDao = session.getLocalPostDao();
        mLocalPostImageDao = session.getLocalPostImageDao();
    }

    public static synchronized DaoManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DaoManager(context);
        }
        return mInstance;
    }

    /**
     * The post's images in the order they were first saved.
     */
    public List<LocalPostImage> queryLocalPostImages(String postId) {
        return mLocalPostImageDao.queryBuilder()
                .where(LocalPostImageDao.Properties.localPostIdProperty.eq(postId))
                .list();
    }

    /**
     * Every saved post, oldest first, in a list the caller may change.
     */
    public List<LocalPost> loadAllPosts() {
        return mLocalPostDao.loadAll();
    }

    /**
     * Updates the stored row with the same id, or inserts a new one. An update keeps the row's
     * place in the order that the loads above return.
     */
    public synchronized void savePost(LocalPost post) {
        if (mLocalPostDao.load(post.getId()) != null) {
            mLocalPostDao.update(post);
        } else {
            mLocalPostDao.insert(post);
        }
    }

    /**
     * Same as savePost, for one image. Upload callbacks call it from several threads.
     */
    public synchronized void saveImage(LocalPostImage image) {
        if (mLocalPostImageDao.load(image.getId()) != null) {
            mLocalPostImageDao.update(image);
        } else {
            mLocalPostImageDao.insert(image);
        }
    }

    /**
     * Deletes the post and its images.
     */
    public synchronized void deletePost(String id) {
        mLocalPostImageDao.deleteInTx(queryLocalPostImages(id));
        mLocalPostDao.deleteByKey(id);
    }
}
