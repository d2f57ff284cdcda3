/*
 * Carries a user's profile in three forms: a row of the USER table through the all-argument
 * constructor, a plain object built with setters such as the author Comment holds, and a
 * Parcelable that copies all fifteen fields. No method checks or converts a value, so gender,
 * counts and timestamps stay exactly as given. The constructor order, writeToParcel and the Parcel
 * constructor must list the fields the same way. A new field therefore has to be added to all
 * three at the same place.
 */
package cn.jalbenex.pero.model.greenDao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "USER".
 */
public class User implements Parcelable {

    /**
     * id is the primary key in UserDao and is bound without a null check, so it must be set
     * before a write.
     */
    private String id;
    private String phoneNumber;
    private String avatarURL;
    private String nickname;
    private String alipay;
    private String realName;
    private String motto;
    /**
     * 0 or 1, as the edit screen sets it. Boxed fields map null to SQL NULL.
     */
    private Integer gender;
    /**
     * Boxed like gender, so a user read without coins holds null; code that adds to it has to
     * check for null before unboxing.
     */
    private Integer coins;
    // createdAt and birthday are in seconds
    private Long createdAt;
    /**
     * Both values are seconds, so a java.util.Date needs them times 1000. A birthday of 86400
     * becomes 86400000 ms, one day after the epoch.
     */
    private Long birthday;
    /**
     * Boxed counts: null means the value was not supplied, which is not the same as zero.
     */
    private Integer postCount;
    private Integer followerCount;
    private Integer followingCount;
    /**
     * Whether the current user follows this one.
     */
    private Boolean followed;

    /**
     * Every field starts null, counts and followed included, until a setter runs.
     */
    public User() {
    }

    /**
     * The argument order matches the column order that UserDao.readEntity passes in.
     */
    public User(String id, String phoneNumber, String avatarURL, String nickname, String alipay, String realName, String motto, Integer gender, Integer coins, Long createdAt, Long birthday, Integer postCount, Integer followerCount, Integer followingCount, Boolean followed) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.avatarURL = avatarURL;
        this.nickname = nickname;
        this.alipay = alipay;
        this.realName = realName;
        this.motto = motto;
        this.gender = gender;
        this.coins = coins;
        this.createdAt = createdAt;
        this.birthday = birthday;
        this.postCount = postCount;
        this.followerCount = followerCount;
        this.followingCount = followingCount;
        this.followed = followed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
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

    /**
     * Unlike OldDriver.followed, this is a Boolean, so it can be null. Writing if
     * (user.getFollowed()) then throws NullPointerException, while Boolean.TRUE.equals reads null
     * as false.
     */
    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: seven strings, then eight tagged values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven strings go first, one readString each on the reading side, and null strings
        // are handled by writeString itself.
        dest.writeString(this.id);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.avatarURL);
        dest.writeString(this.nickname);
        dest.writeString(this.alipay);
        dest.writeString(this.realName);
        dest.writeString(this.motto);
        // For a user with gender 1 and coins null, the parcel gets an Integer tag with 1, then a
        // null tag, and the reader restores 1 and null rather than 1 and 0.
        dest.writeValue(this.gender);
        dest.writeValue(this.coins);
        dest.writeValue(this.createdAt);
        dest.writeValue(this.birthday);
        dest.writeValue(this.postCount);
        dest.writeValue(this.followerCount);
        dest.writeValue(this.followingCount);
        dest.writeValue(this.followed);
    }

    /**
     * Reached only through CREATOR. The reads mirror writeToParcel one for one, so a field added
     * to one side alone shifts every value read after it.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.phoneNumber = in.readString();
        this.avatarURL = in.readString();
        this.nickname = in.readString();
        this.alipay = in.readString();
        this.realName = in.readString();
        this.motto = in.readString();
        // readValue keeps a null boxed field null instead of 0 or false.
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coins = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdAt = (Long) in.readValue(Long.class.getClassLoader());
        this.birthday = (Long) in.readValue(Long.class.getClassLoader());
        this.postCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.followerCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.followingCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.followed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Unparceling code looks this field up by the name CREATOR, so it must stay public, static and
     * so named.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
