/*
 * Holds one image waiting to be sent with a post: its local file path, the post and user it
 * belongs to, whether it can be seen in preview, its upload status, and the storage key set after
 * upload. It crosses Android component boundaries as a Parcelable. writeToParcel writes the seven
 * fields in a fixed order, and the Parcel constructor (reached through CREATOR) reads them back in
 * that same order. LocalPostImageDao maps the same seven fields to database columns.
 */
package cn.jalbenex.pero.model.greenDao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待发送图片
 */

public class LocalPostImage implements Parcelable{

    private String id;
    private String localPostId;/*对应post的ID*/
    private String localPath;/*图片的本地Path*/
    private String userId;
    private Boolean canBrowse;/*图片是否可在预览中看到*/
    private Integer uploadStatus;/*上传状态*/
    private String key;/*上传成功后，对应存储的Key*/

    /**
     * Android uses this to rebuild objects from a Parcel. newArray only sizes an empty array;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<LocalPostImage> CREATOR = new Creator<LocalPostImage>() {
        public LocalPostImage createFromParcel(Parcel source) {
            return new LocalPostImage(source);
        }

        public LocalPostImage[] newArray(int size) {
            return new LocalPostImage[size];
        }
    };

    /**
     * The reads must follow the exact order of writeToParcel, because a Parcel has no field names.
     * Swapping two reads would silently put one string into another field.
     */
    protected LocalPostImage(Parcel in) {
        this.id = in.readString();
        this.localPostId = in.readString();
        this.localPath = in.readString();
        this.userId = in.readString();
        // canBrowse and uploadStatus are boxed and may be null. They go through readValue and
        // writeValue rather than primitive calls, so a null survives the round trip.
        this.canBrowse = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.uploadStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.key = in.readString();
    }

    public LocalPostImage(String id, String localPostId, String localPath, String userId, Boolean canBrowse, Integer uploadStatus, String key) {
        this.id = id;
        this.localPostId = localPostId;
        this.localPath = localPath;
        this.userId = userId;
        this.canBrowse = canBrowse;
        this.uploadStatus = uploadStatus;
        this.key = key;
    }

    public LocalPostImage() {
    }

    public String getId() {
        return id;
    }

    public void setCanBrowse(Boolean canBrowse) {
        this.canBrowse = canBrowse;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalPostId() {
        return localPostId;
    }

    public void setLocalPostId(String localPostId) {
        this.localPostId = localPostId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because the object holds no file descriptors or other special contents.
     */
    public int describeContents() {
        return 0;
    }

    public Boolean getCanBrowse() {
        return canBrowse;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public String getKey() {
        return key;
    }

    /**
     * The write order here and the read order in the Parcel constructor must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.localPostId);
        dest.writeString(this.localPath);
        dest.writeString(this.userId);
        dest.writeValue(this.canBrowse);
        dest.writeValue(this.uploadStatus);
        dest.writeString(this.key);
    }
}
