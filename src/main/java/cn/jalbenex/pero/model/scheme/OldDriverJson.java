/*
 * Maps one user JSON object onto an OldDriver bean in a single static call. It holds no state, and
 * missing keys fall back to defaults rather than failing.
 */
package cn.jalbenex.pero.model.scheme;

import cn.jalbenex.pero.model.been.OldDriver;

import org.json.JSONObject;

public class OldDriverJson {

    /**
     * Uses opt* lookups, so absent fields give "" for the id and avatar, fixed placeholder text
     * for the nickname and motto, zero counts and false for followed. The jsonObject argument
     * itself must be non-null.
     */
    public static OldDriver parseOldDriverFromJson(JSONObject jsonObject) {
        OldDriver oldDriver = new OldDriver();
        String id = jsonObject.optString("_id", "");
        String nickName = jsonObject.optString("nickname", "匿名");
        String avatarURL = jsonObject.optString("avatarURL", "");
        String motto = jsonObject.optString("motto", "暂无");
        int followerCount = jsonObject.optInt("followerCount", 0);
        int followingCount = jsonObject.optInt("followingCount", 0);
        int postCount = jsonObject.optInt("postCount", 0);
        boolean followed = jsonObject.optBoolean("followed", false);

        oldDriver.setId(id);
        oldDriver.setNickname(nickName);
        oldDriver.setAvatarURL(avatarURL);
        oldDriver.setMotto(motto);
        oldDriver.setFollowerCount(followerCount);
        oldDriver.setFollowingCount(followingCount);
        oldDriver.setPostCount(postCount);
        oldDriver.setFollowed(followed);

        return oldDriver;
    }
}
