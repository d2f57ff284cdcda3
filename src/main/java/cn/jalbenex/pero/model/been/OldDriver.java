/*
 * Holds a poster's profile as plain fields behind getters and setters, with no checks or logic of
 * its own, so every value is exactly what its filler set.
 */
package cn.jalbenex.pero.model.been;

/**
 * A poster's profile as shown on their page (OldDriverInfoActivity's header).
 */
public class OldDriver {

    private String id;
    private String nickname;
    private String avatarURL;
    private String motto;
    /**
     * The three counts are boxed, so a count never set stays null rather than 0, and unboxing it
     * into an int throws NullPointerException; followed is a primitive and reads false until set.
     */
    private Integer followerCount;
    private Integer followingCount;
    private Integer postCount;
    /**
     * Whether the current user follows this one.
     */
    private boolean followed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public Integer getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public Integer getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(Integer followingCount) {
        this.followingCount = followingCount;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * This setter only changes this field; followerCount is not touched, so a caller that flips
     * the follow state must adjust that count itself to keep them in step.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
