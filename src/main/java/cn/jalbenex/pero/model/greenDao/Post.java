/*
 * Holds one row of the POST table in boxed fields, so a NULL column stays null rather than
 * becoming 0 or false, and lets a post pass between Android components as a Parcelable.
 * getPictures and getUser look up related rows through the shared DBService using this post's id
 * and userId. The Parcel constructor and writeToParcel must read and write the fields in the same
 * order.
 */
package cn.jalbenex.pero.model.greenDao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Entity mapped to table "POST".
 */
public class Post implements Parcelable {

    /**
     * Primary key. PostDao binds it with bindString, so it must be non-null before an insert or
     * update.
     */
    private String id;
    /**
     * Maps to the NOT NULL USER_ID column and is bound the same way, so it also needs a value
     * before saving.
     */
    private String userId;
    private String content;
    private Boolean paid;
    private Boolean starred;
    private Integer starCount;
    private Integer price;
    /**
     * DBService.getAllPosts sorts on this value, newest first.
     */
    private Long createdAt;
    private Boolean original;

    /**
     * Leaves every field null.
     */
    public Post() {
    }

    public Post(String id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order PostDao.readEntity reads, from id through original.
     */
    public Post(String id, String userId, String content, Boolean paid, Boolean starred, Integer starCount, Integer price, Long createdAt, Boolean original) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.paid = paid;
        this.starred = starred;
        this.starCount = starCount;
        this.price = price;
        this.createdAt = createdAt;
        this.original = original;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public Boolean getStarred() {
        return starred;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public Integer getStarCount() {
        return starCount;
    }

    public void setStarCount(Integer starCount) {
        this.starCount = starCount;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }


    /**
     * Runs a fresh query on each call, since nothing is cached on the post; a null id gives an
     * empty list.
     */
    public List<PostImage> getPictures(Context context) {
        return DBService.getInstance(context).getPostImageList(id);
    }

    public User getUser(Context context) {
        // Returns null when no user row has this userId.
        return DBService.getInstance(context).getUserById(userId);
    }

    public Boolean getOriginal() {
        return original;
    }

    public void setOriginal(Boolean original) {
        this.original = original;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: three strings, then six tagged values.
     * Subclasses write their own fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.content);
        dest.writeValue(this.paid);
        dest.writeValue(this.starred);
        dest.writeValue(this.starCount);
        dest.writeValue(this.price);
        dest.writeValue(this.createdAt);
        dest.writeValue(this.original);
    }

    protected Post(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.content = in.readString();
        // readValue keeps a null boxed field null instead of 0 or false.
        this.paid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.starred = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.starCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.price = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdAt = (Long) in.readValue(Long.class.getClassLoader());
        this.original = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
