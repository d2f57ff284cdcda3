/*
 * Carries one picture of a post in three forms. It is a row of the POST_IMAGE table through the
 * all-argument constructor. It is a plain value built field by field, as InviteApi.submitPost does
 * with url and canBrowse. It is a Parcelable that can be passed between components. The Parcel
 * writer and reader walk the same eleven fields in the same order, and the round trip only works
 * while that order stays identical on both sides.
 */
package cn.jalbenex.pero.model.greenDao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "POST_IMAGE".
 */
public class PostImage implements Parcelable {

    /**
     * id and url are NOT NULL in PostImageDao and are bound without a null check, so both must be
     * set before a write.
     */
    private String id;
    private String postId;
    private String url;
    private String userId;
    // createdAt and starredAt are in seconds
    private Long createdAt;
    private Long starredAt;
    /**
     * Boxed, so null means not set rather than false; submitPost always sets true or false here by
     * reading a null draft flag as false.
     */
    private Boolean canBrowse;
    private Boolean starred;
    private String localUri;
    // thumbnail url
    private String thum;
    private String illegalUrl;

    /**
     * Every field starts null, so the getters return null, not 0 or false, until something is set.
     */
    public PostImage() {
    }

    /**
     * The argument order matches the column order that PostImageDao.readEntity passes in.
     */
    public PostImage(String id, String postId, String url, String userId, Long createdAt, Long starredAt, Boolean canBrowse, Boolean starred, String localUri, String thum, String illegalUrl) {
        this.id = id;
        this.postId = postId;
        this.url = url;
        this.userId = userId;
        this.createdAt = createdAt;
        this.starredAt = starredAt;
        this.canBrowse = canBrowse;
        this.starred = starred;
        this.localUri = localUri;
        this.thum = thum;
        this.illegalUrl = illegalUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getStarredAt() {
        return starredAt;
    }

    public void setStarredAt(Long starredAt) {
        this.starredAt = starredAt;
    }

    public Boolean getCanBrowse() {
        return canBrowse;
    }

    public void setCanBrowse(Boolean canBrowse) {
        this.canBrowse = canBrowse;
    }

    public Boolean getStarred() {
        return starred;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getIllegalUrl() {
        return illegalUrl;
    }

    public void setIllegalUrl(String illegalUrl) {
        this.illegalUrl = illegalUrl;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: four strings, four tagged values, then
     * three strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.postId);
        dest.writeString(this.url);
        dest.writeString(this.userId);
        // Each writeValue puts a type tag ahead of the value, and that tag is what lets the reader
        // tell null apart from a number or flag. For example, createdAt null and canBrowse true
        // write a null tag, then a Boolean tag with true, and come back as null and TRUE.
        dest.writeValue(this.createdAt);
        dest.writeValue(this.starredAt);
        dest.writeValue(this.canBrowse);
        dest.writeValue(this.starred);
        dest.writeString(this.localUri);
        dest.writeString(this.thum);
        dest.writeString(this.illegalUrl);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping two readString calls would put,
     * say, postId into url with no error raised.
     */
    protected PostImage(Parcel in) {
        this.id = in.readString();
        this.postId = in.readString();
        this.url = in.readString();
        this.userId = in.readString();
        // readValue keeps a null boxed field null instead of 0 or false.
        this.createdAt = (Long) in.readValue(Long.class.getClassLoader());
        this.starredAt = (Long) in.readValue(Long.class.getClassLoader());
        this.canBrowse = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.starred = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.localUri = in.readString();
        this.thum = in.readString();
        this.illegalUrl = in.readString();
    }

    /**
     * Rebuilds objects on the receiving side: createFromParcel calls the Parcel constructor above
     * and newArray sizes arrays of the type.
     */
    public static final Creator<PostImage> CREATOR = new Creator<PostImage>() {
        @Override
        public PostImage createFromParcel(Parcel source) {
            return new PostImage(source);
        }

        @Override
        public PostImage[] newArray(int size) {
            return new PostImage[size];
        }
    };
}
