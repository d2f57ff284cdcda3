/*
 * Turns one post from a server response into a Post entity and, as a side effect, writes its
 * author and pictures to the local database. The string constructor keeps the response's "result"
 * object. The no-argument constructor plus setResultObj lets a caller supply a post object taken
 * from elsewhere. jsonToPost reads the scalar fields through the getters, then hands the nested
 * "user" object to UserJson and each entry of "pictures" to PostImageJson, storing both through
 * DBService.
 */
package cn.jalbenex.pero.model.scheme;

import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.greenDao.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostJson {
    private String jsonString;
    public JSONObject object;
    private JSONObject resultObj;


    /**
     * Leaves resultObj null, so setResultObj must be called before any getter or jsonToPost.
     */
    public PostJson() {
    }

    public PostJson(String jsonString) {
        this.jsonString = jsonString;
        try {
            // Invalid JSON or a missing "result" key gives an empty object, so every getter
            // returns its default.
            object = new JSONObject(this.jsonString);
            if (object.has("result")) {
                resultObj = object.getJSONObject("result");
            } else {
                resultObj = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resultObj = new JSONObject();
        }
    }

    /**
     * 帖子id
     */
    public String getPostId() {

        try {
            if (resultObj.has("_id"))
                return resultObj.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * user
     */
    public JSONObject getUserObject() {

        // Returns null, not an empty object, when "user" is absent or is not an object. jsonToPost
        // checks for that null and then skips the author entirely, leaving the post's user id
        // unset.
        try {
            if (resultObj.has("user"))
                return resultObj.getJSONObject("user");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 内容
     */
    public String getContent() {

        try {
            if (resultObj.has("content"))
                return resultObj.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 图片
     */
    public JSONArray getPictures() {

        // Returns null when there is no "pictures" array, in which case jsonToPost stores no
        // images.
        try {
            if (resultObj.has("pictures"))
                return resultObj.getJSONArray("pictures");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 创建时间
     */
    public long getCreatedAt() {
        try {
            if (resultObj.has("createdAt"))
                return resultObj.getLong("createdAt");
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return 0;
    }

    /**
     * 图片是否被收费
     */
    public boolean getPaid() {
        try {
            if (resultObj.has("paid"))
                return resultObj.getBoolean("paid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否被收藏
     */
    public boolean getStarred() {
        try {
            if (resultObj.has("starred"))
                return resultObj.getBoolean("starred");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 被收藏次数
     */
    public int getStarCount() {
        try {
            if (resultObj.has("starCount"))
                return resultObj.getInt("starCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 看图所需要的金币
     */
    public int getPrice() {
        try {
            if (resultObj.has("price"))
                return resultObj.getInt("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Lets a caller reuse this parser for a post object that is not wrapped in a "result" key.
     */
    public void setResultObj(JSONObject result) {
        this.resultObj = result;
    }


    /**
     * Needs resultObj set by one of the two construction paths. Each call writes the author and
     * every readable picture through DBService, so calling it twice for the same post repeats
     * those writes.
     */
    public Post jsonToPost() {
        Post post = new Post();
        post.setId(getPostId());
        post.setContent(getContent());
        post.setCreatedAt(getCreatedAt());
        post.setPaid(getPaid());
        post.setStarred(getStarred());
        post.setStarCount(getStarCount());
        post.setPrice(getPrice());

        // original has no getter and is read with optBoolean, defaulting to false.
        post.setOriginal(resultObj.optBoolean("original",false));

        JSONObject userObj = getUserObject();
        if (userObj != null) {
            UserJson userJson = new UserJson();
            userJson.setResultObj(userObj);
            User user = userJson.userJsonToUser();
            // Only the author's id is kept on the post; the full User record goes to the database
            // through DBService.
            post.setUserId(user.getId());
            DBService.getInstance(PeroApp.getPeroAppContext()).insertOrUpdateUser(user);
        }

        JSONArray picturesArray = getPictures();
        List<PostImage> pictures = new ArrayList<>();
        if (picturesArray != null) {
            // Example: for a three-element array whose second element is a plain string, the first
            // and third become PostImages and are written to the database. getJSONObject throws
            // for the second, and the catch logs it and moves on to the next index.
            for (int i = 0; i < picturesArray.length(); i++) {
                PostImageJson postImageJson = new PostImageJson();
                try {
                    postImageJson.setResultObj(picturesArray.getJSONObject(i));
                    PostImage postImage = postImageJson.toPostImage();
                    // Replaces any postId from the picture JSON with the parent's id, tying each
                    // stored image to this post. If the post has no "_id", the empty id is copied
                    // too.
                    postImage.setPostId(post.getId());
                    pictures.add(postImage);
                    DBService.getInstance(PeroApp.getPeroAppContext()).insertOrUpdatePostImage(postImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return post;
    }
}
