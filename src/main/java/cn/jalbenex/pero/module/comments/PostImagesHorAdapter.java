/*
 * Supplies a horizontal RecyclerView with a post's images, optionally followed by one lock tile.
 * The constructor picks the images: all of them when the post is unlocked, otherwise only those
 * marked browsable. If the post's total image count exceeds the number picked, showLockTile
 * becomes 1 and getItemCount adds one position at the end. bindImage draws that last position as a
 * lock icon and every other position as its image, loading the thumbnail or the full url when the
 * thumbnail is empty. Clicks on image tiles report their index to an optional listener.
 */
package cn.jalbenex.pero.module.comments;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.been.PostWithObj;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平展示帖子组图的Adapter
 */

public class PostImagesHorAdapter extends RecyclerView.Adapter {
    private Activity activity;
    OnItemClickListener itemClickListener;
    List<PostImage> images=new ArrayList<>();
    /**
     * 1 means one extra lock tile follows the images; 0 means none.
     */
    int showLockTile=0;

    public PostImagesHorAdapter(PostWithObj post, Activity activity) {
        this.activity = activity;
        List<PostImage> result = post.getImages();
        if (post.isUnlocked()) {
            // When unlocked, the adapter takes the post's list itself rather than filtering it.
            images=result;
        } else {
            for (int i = 0; i < result.size(); i++) {
                // getCanBrowse returns a Boolean that is unboxed for this test.
                if (result.get(i).getCanBrowse()) {
                    images.add(result.get(i));
                }
            }
        }
        // For example, a locked post with 5 images of which 2 are browsable keeps 2 images. Since
        // 5 > 2, showLockTile is 1, the item count is 3, and position 2 is the lock tile.
        if (post.getImageCount().intValue() > images.size()) {
            showLockTile=1;
        }
    }

    @Override
    public int getItemCount() {
        return showLockTile==1?images.size()+1:images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_hor_image_view);
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewTypes) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_hor_imageview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ViewHolder) holder, position);
    }

    public void bindImage(ViewHolder viewHolder, int position) {
        // Only the final position is the lock tile, and only when showLockTile is 1. Every other
        // position is an index into images.
        if (showLockTile==1&&position==getItemCount()-1) {
            viewHolder.imageView.setBackgroundColor(activity.getResources().getColor(R.color.color_grey_dark));
            viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_lock_outline));
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Clears any listener left from when this recycled holder showed an image, so tapping
            // the lock does nothing.
            viewHolder.imageView.setOnClickListener(null);
        } else {
            // A holder that showed the lock tile gets the layout's styling back.
            viewHolder.imageView.setBackgroundDrawable(null);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An empty thumbnail string falls back to the full image url; otherwise the thumbnail
            // is loaded.
            if(images.get(position).getThum().equals(""))
                ImageLoader.loadImage(activity,images.get(position).getUrl(),viewHolder.imageView);
            else
                ImageLoader.loadImage(activity,images.get(position).getThum(),viewHolder.imageView);
            // Only image tiles get a click listener, and the lock tile has its cleared. The
            // reported position is the index into images.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored because every tile, including the lock tile, uses the same
        // item_hor_imageview layout.
        return inflateViewHolder(viewGroup, i);
    }

}
