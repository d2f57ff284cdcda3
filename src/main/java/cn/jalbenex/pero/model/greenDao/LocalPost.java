/*
 * A plain record for a post stored on the device, saved through LocalPostDao and passed between
 * components as a Parcelable. All fields except the strings use wrapper types, so each can be
 * null. writeToParcel and the Parcel constructor handle the eight fields in the same order. Images
 * are not held as a field; getLocalPostImages fetches them from the database by id on each call.
 */
package cn.jalbenex.pero.model.greenDao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：本地帖子记录
 */

public class LocalPost implements Parcelable {

    /**
     * The primary key of the LOCAL_POST row, and also the key used to look up this post's images.
     */
    private String id;

    private String userId;

    // 内容
    private String content;

    // 金额
    private Integer price;

    // 是否是原创
    private Boolean original;

    // 帖子状态
    private Integer postStatus;

    // 分类
    private Integer category;

    // 是否是独家
    private Boolean exclusive;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readValue is used for the
     * wrapper fields so that a null written out comes back as null.
     */
    protected LocalPost(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.content = in.readString();
        this.price = (Integer) in.readValue(Integer.class.getClassLoader());
        this.original = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.postStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.category = (Integer) in.readValue(Integer.class.getClassLoader());
        this.exclusive = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * The argument order matches the column order that LocalPostDao.readEntity reads from the
     * cursor.
     */
    public LocalPost(String id, String userId, String content, Integer price,
                     Boolean original, Integer postStatus, Integer category,
                     Boolean exclusive) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.price = price;
        this.original = original;
        this.postStatus = postStatus;
        this.category = category;
        this.exclusive = exclusive;
    }

    /**
     * Used when an entity is filled through setters, as in LocalPostDao.readEntity(cursor, entity,
     * offset).
     */
    public LocalPost() {
    }

    public String getId() {
        return this.id;
    }

    /**
     * Runs a new query through DaoManager on every call using the current id, so images saved
     * after an earlier call are included.
     */
    public List<LocalPostImage> getLocalPostImages(Context context) {
        return DaoManager.getInstance(context).queryLocalPostImages(id);
    }

    public void setOriginal(Boolean original) {
        this.original = original;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setPostStatus(Integer postStatus) {
        this.postStatus = postStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return this.content;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPrice() {
        return this.price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getOriginal() {
        return this.original;
    }

    public Integer getPostStatus() {
        return this.postStatus;
    }

    public Integer getCategory() {
        return this.category;
    }

    public Boolean getExclusive() {
        return this.exclusive;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString handles the nullable strings and writeValue the wrapper fields, so a null is
        // kept where a primitive write would not allow one.
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.content);
        dest.writeValue(this.price);
        dest.writeValue(this.original);
        dest.writeValue(this.postStatus);
        dest.writeValue(this.category);
        dest.writeValue(this.exclusive);
    }

    /**
     * Used by Android to rebuild LocalPost objects and arrays from a Parcel; it calls the Parcel
     * constructor above.
     */
    public static final Creator<LocalPost> CREATOR = new Creator<LocalPost>() {
        @Override
        public LocalPost createFromParcel(Parcel source) {
            return new LocalPost(source);
        }

        @Override
        public LocalPost[] newArray(int size) {
            return new LocalPost[size];
        }
    };
}
