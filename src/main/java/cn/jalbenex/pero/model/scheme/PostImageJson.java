/*
 * Reads one picture entry and turns it into a PostImage entity. There is no parse step here: a
 * caller hands in an already parsed JSON object through setResultObj, then calls toPostImage,
 * which runs each typed getter over that object. Each getter returns a default ("", 0 or false)
 * when its key is absent or the value can't be read as the requested type. A partial entry
 * therefore still yields a fully populated PostImage.
 */
package cn.jalbenex.pero.model.scheme;

import cn.jalbenex.pero.model.greenDao.PostImage;

import org.json.JSONException;
import org.json.JSONObject;

public class PostImageJson {
    private String jsonString;
    public JSONObject object;
    private JSONObject resultObj;

    /**
     * Must be called before any getter or toPostImage, since until then resultObj is null and each
     * read throws NullPointerException.
     */
    public void setResultObj(JSONObject result) {
        this.resultObj = result;
    }

    public String getId() {

        try {
            if (resultObj.has("_id"))
                return resultObj.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getUrl() {

        try {
            if (resultObj.has("url"))
                return resultObj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean getCanBrowse() {

        try {
            if (resultObj.has("canBrowse"))
                return resultObj.getBoolean("canBrowse");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The creation time is read as a long. It falls back to 0 when the key is missing or the value
     * is not numeric.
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

    public boolean getStarred() {
        try {
            if (resultObj.has("starred"))
                return resultObj.getBoolean("starred");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getUserId() {
        try {
            if (resultObj.has("userId"))
                return resultObj.getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getPostId() {
        try {
            if (resultObj.has("postId"))
                return resultObj.getString("postId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public long getStarredAt() {
        try {
            if (resultObj.has("starredAt"))
                return resultObj.getLong("starredAt");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * thum and illegalUrl have no getters and are read directly with optString, defaulting to "".
     * When PostJson.jsonToPost calls this, it overwrites postId afterwards with the owning post's
     * id.
     */
    public PostImage toPostImage() {
        PostImage postImage = new PostImage();
        postImage.setId(getId());
        postImage.setCanBrowse(getCanBrowse());
        postImage.setUrl(getUrl());
        postImage.setCreatedAt(getCreatedAt());
        postImage.setUserId(getUserId());
        postImage.setStarred(getStarred());
        postImage.setPostId(getPostId());
        postImage.setStarredAt(getStarredAt());

        postImage.setThum(resultObj.optString("thum", ""));
        postImage.setIllegalUrl(resultObj.optString("illegalUrl", ""));

        return postImage;
    }

}
