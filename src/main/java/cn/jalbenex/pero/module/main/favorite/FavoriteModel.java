/*
 * Keeps the starred-picture list and two starredAt cursors for paging against the server, and
 * builds every list it hands out from the database. initPostImageList seeds the list and both
 * cursors from the database. getNewStarredPic fetches pictures newer than the top cursor and
 * getOldStarredPic older than the bottom one; each stores the reply, moves its own cursor and
 * rereads the database. deletePic unstars one picture on the server, then locally. Listeners
 * receive a copy of the list, so changes they make do not reach mCurrentPostImageList, while
 * mCurrentPostImage and mCurrentPosition only hold what the viewer reports.
 */
package cn.jalbenex.pero.module.main.favorite;

import android.content.Context;

import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.scheme.PostImageJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏Model
 * The starred pictures live in the database; the current list is always rebuilt from it, newest
 * starred first, and handed whole to the listeners, because the presenter replaces the grid with
 * the list it gets. Both cursors are starredAt values in seconds.
 */
public class FavoriteModel {

    private static final String TAG = FavoriteModel.class.getSimpleName();

    public Context mContext;
    // 当前显示的收藏图片列表
    public List<PostImage> mCurrentPostImageList;
    // 获取新收藏图片的时间戳，为已获取到的最新收藏时间
    public long mCurrentTopPostImageTimeStamp = 0;
    // 获取之前收藏图片的时间戳，为已获取到的最早收藏时间
    public long mCurrentBottomPostImageTimeStamp = 0;

    // 大图界面当前显示的图片及位置
    public PostImage mCurrentPostImage;
    public int mCurrentPosition = 0;

    public FavoriteModel(Context context) {
        mContext = context;
    }

    /**
     * 从数据库初始化收藏列表，时间戳取列表的首尾；列表为空时取当前时间
     */
    public void initPostImageList() {
        mCurrentPostImageList = loadStarredFromDB();
        if (mCurrentPostImageList.size() > 0) {
            // The list is sorted newest first, so index 0 gives the top cursor and the last entry
            // the bottom; e.g. [300, 250, 100] sets top 300 and bottom 100.
            mCurrentTopPostImageTimeStamp = starredAtOf(mCurrentPostImageList.get(0));
            mCurrentBottomPostImageTimeStamp = starredAtOf(mCurrentPostImageList.get(mCurrentPostImageList.size() - 1));
        } else {
            // With nothing stored, both cursors start at the current time in seconds, so the first
            // pull in either direction is measured from now.
            mCurrentTopPostImageTimeStamp = System.currentTimeMillis() / 1000;
            mCurrentBottomPostImageTimeStamp = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * A post unstarred on another tab leaves the grid (notifyRemovePicsByPostId) and its pictures,
     * the same session-cached entities as here, turn unstarred; they are dropped here too, so
     * positions stay equal to the grid's.
     */
    public List<PostImage> getCurrentPostImageList() {
        if (mCurrentPostImageList == null) {
            mCurrentPostImageList = new ArrayList<>();
        }
        // Walking backwards keeps the indices not yet visited valid while entries are removed.
        for (int i = mCurrentPostImageList.size() - 1; i >= 0; i--) {
            Boolean starred = mCurrentPostImageList.get(i).getStarred();
            // A null starred flag counts as unstarred, the same as false.
            if (starred == null || !starred || starredAtOf(mCurrentPostImageList.get(i)) == 0) {
                mCurrentPostImageList.remove(i);
            }
        }
        return mCurrentPostImageList;
    }

    public void resetCurrentPostImageList() {
        mCurrentPostImageList = new ArrayList<>();
    }

    public void resetTopPostImageTimeStamp() {
        // Seconds, to match the starredAt values the cursors are compared with.
        mCurrentTopPostImageTimeStamp = System.currentTimeMillis() / 1000;
    }

    public void resetBottomPostTimStamp() {
        mCurrentBottomPostImageTimeStamp = System.currentTimeMillis() / 1000;
    }

    public PostImage getCurrentPostImage() {
        return mCurrentPostImage;
    }

    public void setCurrentPostImage(PostImage postImage) {
        mCurrentPostImage = postImage;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * 获取更早收藏的图片。isChanged 为 false 表示没有更早的图片了
     */
    public void getOldStarredPic(final PullPicListener listener) {
        WebServer.getOldPictures(mCurrentBottomPostImageTimeStamp, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                List<PostImage> postImages = parsePostImageListJson(data);
                if (postImages.size() > 0) {
                    DBService.getInstance(mContext).insertOrUpdatePostImageList(postImages);
                    // 最早的收藏时间作为下次的时间戳
                    for (int i = 0; i < postImages.size(); i++) {
                        long starredAt = starredAtOf(postImages.get(i));
                        // The cursor only moves down, and pictures with no starredAt are ignored;
                        // e.g. a cursor of 1000 with replies at 900 and 950 ends at 900.
                        if (starredAt != 0 && starredAt < mCurrentBottomPostImageTimeStamp) {
                            mCurrentBottomPostImageTimeStamp = starredAt;
                        }
                    }
                }
                // The list is reread even after an empty reply, so the listener gets the
                // database's current state on every success.
                mCurrentPostImageList = loadStarredFromDB();
                // isChanged is true only when the server returned pictures; an empty page means
                // there are no older ones.
                listener.onSuccess(new ArrayList<>(mCurrentPostImageList), postImages.size() > 0);
            }

            @Override
            public void onFailure(String e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * 获取新收藏的图片。列表有变化时 isChanged 为 true
     */
    public void getNewStarredPic(final PullPicListener listener) {
        WebServer.getNewPictures(mCurrentTopPostImageTimeStamp, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                List<PostImage> postImages = parsePostImageListJson(data);
                if (postImages.size() > 0) {
                    DBService.getInstance(mContext).insertOrUpdatePostImageList(postImages);
                    // 最新的收藏时间作为下次的时间戳
                    for (int i = 0; i < postImages.size(); i++) {
                        long starredAt = starredAtOf(postImages.get(i));
                        // The cursor only moves up, to the newest starredAt in the reply. A
                        // missing value reads as 0 and never passes while the cursor is positive.
                        if (starredAt > mCurrentTopPostImageTimeStamp) {
                            mCurrentTopPostImageTimeStamp = starredAt;
                        }
                    }
                }
                // Captured before the reread, so the comparison below sees the previous list.
                List<PostImage> oldList = mCurrentPostImageList != null ? mCurrentPostImageList : new ArrayList<PostImage>();
                mCurrentPostImageList = loadStarredFromDB();
                // Also true after an empty reply when the stored list now differs, for example
                // after a picture was unstarred in the database since the last read.
                boolean isChanged = postImages.size() > 0 || !sameIds(oldList, mCurrentPostImageList);
                listener.onSuccess(new ArrayList<>(mCurrentPostImageList), isChanged);
            }

            @Override
            public void onFailure(String e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * 取消收藏一张图片，成功后本地也标为未收藏，并返回新的列表
     */
    public void deletePic(final PostImage postImage, final DeletePicListener listener) {
        if (postImage == null) {
            // No request is made, and the listener gets an empty message.
            listener.onFailure("");
            return;
        }
        WebServer.unstarPictures(postImage.getId(), new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                // 图片仍属于其帖子，只改收藏状态，不删除
                postImage.setStarred(false);
                postImage.setStarredAt(0L);
                // The passed entity itself is changed, so any other holder of that object sees
                // starred false as well.
                DBService.getInstance(mContext).updatePostImage(postImage);
                mCurrentPostImageList = loadStarredFromDB();
                // The unstarred picture is returned with the new list, so the caller knows which
                // one left.
                listener.onSuccess(new ArrayList<>(mCurrentPostImageList), postImage);
            }

            @Override
            public void onFailure(String e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * 数据库中的收藏图片，按收藏时间降序；与 adapter 同样过滤掉 starredAt 为 0 的图片，
     * 使列表下标与 adapter 一致
     */
    private List<PostImage> loadStarredFromDB() {
        List<PostImage> starred = DBService.getInstance(mContext).getStarredPostImage();
        List<PostImage> postImageList = new ArrayList<>();
        for (int i = 0; i < starred.size(); i++) {
            if (starredAtOf(starred.get(i)) != 0) {
                postImageList.add(starred.get(i));
            }
        }
        Collections.sort(postImageList, new Comparator<PostImage>() {
            @Override
            public int compare(PostImage lhs, PostImage rhs) {
                long l = starredAtOf(lhs);
                long r = starredAtOf(rhs);
                if (l != r) {
                    // Sorts by starredAt descending, then by id ascending on ties, so equal times
                    // still get a fixed order; e.g. a at 200, b at 300 and c at 200 sort as b, a,
                    // c. sameIds depends on that repeatable order.
                    return l > r ? -1 : 1;
                }
                return lhs.getId().compareTo(rhs.getId());
            }
        });
        return postImageList;
    }

    private static long starredAtOf(PostImage postImage) {
        Long starredAt = postImage.getStarredAt();
        // A missing starredAt reads as 0, which the filters here treat as not starred.
        return starredAt == null ? 0 : starredAt;
    }

    /**
     * True only for the same ids in the same order, so a reordering also counts as a change.
     */
    private static boolean sameIds(List<PostImage> a, List<PostImage> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).getId().equals(b.get(i).getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将网络返回的图片列表转换成 PostImage 列表，出错时返回已解析的部分
     */
    public List<PostImage> parsePostImageListJson(String data) {
        List<PostImage> postImageList = new ArrayList<>();
        try {
            JSONArray resultArray = new JSONObject(data).getJSONArray("result");
            for (int i = 0; i < resultArray.length(); i++) {
                // Each entry gets a fresh PostImageJson, converted with toPostImage.
                PostImageJson postImageJson = new PostImageJson();
                postImageJson.setResultObj(resultArray.getJSONObject(i));
                postImageList.add(postImageJson.toPostImage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postImageList;
    }

    /**
     * 获取收藏图片后的回调，data 为当前完整的收藏列表
     */
    public interface PullPicListener {
        void onSuccess(List<PostImage> data, boolean isChanged);

        void onFailure(String e);
    }

    /**
     * 取消收藏后的回调，data 为取消后的完整收藏列表
     */
    public interface DeletePicListener {
        void onSuccess(List<PostImage> data, PostImage deletedPicImage);

        void onFailure(String e);
    }
}
