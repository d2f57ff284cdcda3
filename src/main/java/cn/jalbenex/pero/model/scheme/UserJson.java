/*
 * Reads a user record from JSON and builds a User entity from it. The string constructor keeps the
 * response's "result" object. The no-argument constructor leaves it null so a caller can inject
 * one through setResultObj first, as PostJson does with a post's nested "user" object. Each getter
 * checks for its key and falls back to "" or 0 when the key is missing or the value can't be read
 * as the requested type. userJsonToUser combines all the getters into one entity.
 */
package cn.jalbenex.pero.model.scheme;

import cn.jalbenex.pero.model.greenDao.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJson {

    private String jsonString;
    private JSONObject object;
    private JSONObject resultObj;
    private String message;
    private int code;

    /**
     * resultObj stays null here, so calling a getter or userJsonToUser before setResultObj throws
     * NullPointerException.
     */
    public UserJson() {
    }

    public UserJson(String jsonString) {
        this.jsonString = jsonString;
        try {
            // Invalid JSON or a missing "result" gives an empty object, so all getters return
            // defaults.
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
     * Returns the field itself, so changes made through the returned object are seen by later
     * getter calls.
     */
    public JSONObject getResultObj() {
        return resultObj;
    }

    public void setResultObj(JSONObject result) {
        this.resultObj = result;
    }

    public String getId() {

        try {
            // A missing "_id" gives "", and PostJson stores whatever this returns on the Post as
            // its user id.
            if (resultObj.has("_id"))
                return resultObj.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getNickName() {

        try {
            // Unlike OldDriverJson, a missing nickname here yields "" rather than a placeholder.
            if (resultObj.has("nickname"))
                return resultObj.getString("nickname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getPhoneNumber() {

        try {
            if (resultObj.has("phoneNumber"))
                return resultObj.getString("phoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getAvatarUrl() {
        try {
            if (resultObj.has("avatarURL"))
                return resultObj.getString("avatarURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getMotto() {
        try {
            if (resultObj.has("motto"))
                return resultObj.getString("motto");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public int getGender() {
        try {
            // A missing gender returns 0, so it can't be told apart from a stored 0.
            if (resultObj.has("gender"))
                return resultObj.getInt("gender");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public long getBirthday() {
        // The birthday is read as a long number. It is 0 when absent or when the value is not
        // numeric.
        try {
            if (resultObj.has("birthday"))
                return resultObj.getLong("birthday");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getCoins() {
        try {
            // A non-numeric coins value, such as the string "x", makes getInt throw, and the
            // method then returns 0.
            if (resultObj.has("coins"))
                return resultObj.getInt("coins");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public long getCreatedAt() {
        try {
            if (resultObj.has("createdAt"))
                return resultObj.getLong("createdAt");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public String getRealName() {
        try {
            if (resultObj.has("realName"))
                return resultObj.getString("realName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getAlipay() {
        try {
            if (resultObj.has("alipay"))
                return resultObj.getString("alipay");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public int getPostCount() {
        try {
            if (resultObj.has("postCount"))
                return resultObj.getInt("postCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getFollowerCount() {
        try {
            if (resultObj.has("followerCount"))
                return resultObj.getInt("followerCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getFollowingCount() {
        try {
            if (resultObj.has("followingCount"))
                return resultObj.getInt("followingCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Copies every getter into a new User in one pass. Because each getter reads resultObj on its
     * own, a bad field resets only that field. Example: {"_id":"a1","coins":"x"} gives id "a1" and
     * coins 0, with every other string "" and every other number 0.
     */
    public User userJsonToUser() {
        User user = new User();
        user.setId(getId());
        user.setPhoneNumber(getPhoneNumber());
        user.setAvatarURL(getAvatarUrl());
        user.setNickname(getNickName());
        user.setAlipay(getAlipay());
        user.setRealName(getRealName());
        user.setMotto(getMotto());
        user.setGender(getGender());
        user.setCoins(getCoins());
        user.setCreatedAt(getCreatedAt());
        user.setBirthday(getBirthday());
        user.setPostCount(getPostCount());
        user.setFollowerCount(getFollowerCount());
        user.setFollowingCount(getFollowingCount());

        // followed has no getter and is read with optBoolean, defaulting to false.
        user.setFollowed(resultObj.optBoolean("followed", false));

        return user;
    }


}
