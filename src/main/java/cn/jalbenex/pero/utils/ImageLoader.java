package cn.jalbenex.pero.utils;

import android.app.Activity;
import android.widget.ImageView;

import cn.jalbenex.pero.R;

import com.bumptech.glide.Glide;

/**
 * Loads network pictures into plain ImageViews through Glide.
 */
public class ImageLoader {

    /**
     * A user's head picture; the default head shows until it loads and when there is none.
     */
    public static void display(Activity activity, String url, ImageView imageView) {
        Glide.with(activity)
                .load(url)
                .placeholder(R.mipmap.icon_head_image)
                .error(R.mipmap.icon_head_image)
                .centerCrop()
                .into(imageView);
    }

    /**
     * A post picture, cropped to fill the view.
     */
    public static void loadImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity)
                .load(url)
                .centerCrop()
                .into(imageView);
    }
}
