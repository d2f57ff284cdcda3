/*
 * Adapter for the list of saved posts. Each row shows a progress bar with one step per image, a
 * status from updateStatus, a nested horizontal list of the post's images and a retry button. Taps
 * and long presses are passed to listeners the activity sets. The posts list is shared with the
 * caller through setPosts and getPosts, so edits made through either side change what the adapter
 * shows.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.LocalPost;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;

import java.util.ArrayList;
import java.util.List;

public class UploadManagerRcAdapter extends RecyclerView.Adapter {

    /**
     * Replaced, not copied, by setPosts; getPosts returns this same object.
     */
    private List<LocalPost> posts = new ArrayList<>();
    private Context context;


    /**
     * Both listeners are set by UploadManagerActivity after the adapter is created.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public UploadManagerRcAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public UploadManagerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rc_upload_view, parent, false);
        UploadManagerViewHolder holder = new UploadManagerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UploadManagerViewHolder) holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LocalPost post);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        itemLongClickListener = l;
    }

    /**
     * Rebuilds the whole row on every bind. It re-reads the post's images, resets the progress
     * bar, sets the status and gives the nested list a new layout manager and a new
     * ImageViewRcAdapter. position and post are captured by the listeners, so they stay valid only
     * until the data changes and the row is rebound.
     */
    public void bindHolder(final UploadManagerViewHolder holder, final int position) {
        final LocalPost post = posts.get(position);
        // Without a click listener the tap does nothing. With one, the row switches to its
        // progress view at once, before any broadcast about the post arrives.
        holder.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, post);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.subButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        List<LocalPostImage> images = post.getLocalPostImages(context);
        // The maximum is the image count and the progress is the number already uploaded. For
        // example, 5 images of which 3 are uploaded give 3 of 5.
        holder.progressBar.setMax(images.size());
        holder.progressBar.setProgress(countUploaded(images));
        holder.updateStatus(post.getPostStatus());

        // Horizontal, not reversed: the nested list scrolls sideways in the images' own order.
        LinearLayoutManager manager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        holder.imageRecycler.setLayoutManager(manager);
        ImageViewRcAdapter adapter = new ImageViewRcAdapter(context, images);
        holder.imageRecycler.setAdapter(adapter);

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClickListener.onItemLongClick(position);
            }
        });
    }

    /**
     * Keeps the caller's list and redraws all rows.
     */
    public void setPosts(List<LocalPost> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    // counts images whose upload status is 2 (uploaded)
    public int countUploaded(List<LocalPostImage> images) {
        int count = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getUploadStatus() == 2) {
                count++;
            }
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Returns the live list, not a copy; UploadManagerActivity removes deleted posts from it
     * before calling notifyDataSetChanged.
     */
    public List<LocalPost> getPosts() {
        return posts;
    }

}
