/*
 * A Post extended with its author User and its list of PostImage, made Parcelable so it can be
 * passed between components. writeToParcel writes the inherited Post fields first, then the user,
 * then the images, and the Parcel constructor reads them back in that same order, which must stay
 * matched.
 */
package cn.jalbenex.pero.model.been;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.greenDao.User;

import java.util.List;

/**
 * 功能：带有一些对象的 Post
 */

public class PostWithObj extends Post {

    public User user;

    public List<PostImage> images;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setImages(List<PostImage> images) {
        this.images = images;
    }

    public List<PostImage> getImages() {
        return this.images;
    }

    /**
     * A free post (no price) or a bought one shows all its pictures.
     */
    public boolean isUnlocked() {
        // The null check runs before the price is compared, so a missing price counts as free. A
        // price of 5 with paid null gives false, and a price of 0 gives true.
        return getPrice() == null || getPrice() <= 0 || Boolean.TRUE.equals(getPaid());
    }

    /**
     * All the post's pictures, the locked ones included.
     */
    public Integer getImageCount() {
        // A null image list counts as 0.
        return images == null ? 0 : images.size();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor below reads the user and then the images, so this write order
        // must not change.
        dest.writeParcelable(this.user, 0);
        dest.writeTypedList(this.images);
    }

    public PostWithObj() {
    }

    protected PostWithObj(Parcel in) {
        super(in);
        this.user = in.readParcelable(User.class.getClassLoader());
        this.images = in.createTypedArrayList(PostImage.CREATOR);
    }

    public static final Parcelable.Creator<PostWithObj> CREATOR = new Parcelable.Creator<PostWithObj>() {
        @Override
        public PostWithObj createFromParcel(Parcel source) {
            return new PostWithObj(source);
        }

        @Override
        public PostWithObj[] newArray(int size) {
            return new PostWithObj[size];
        }
    };
}
