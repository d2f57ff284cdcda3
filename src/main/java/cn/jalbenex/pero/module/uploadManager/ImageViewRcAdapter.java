/*
 * Adapter for the horizontal list of a post's images. Each cell loads its local file with Glide
 * and shows an overlay that matches the image's upload status. The images field is read from
 * outside the adapter to find an image's position by id.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageViewRcAdapter extends RecyclerView.Adapter {

    /**
     * Public so UploadManagerActivity's receiver can match an image id to its cell position.
     */
    public List<LocalPostImage> images = new ArrayList<>();
    private Context context;

    public ImageViewRcAdapter(Context context,List<LocalPostImage> images){
        this.context = context;
        // Keeps the caller's list object rather than a copy, so later edits to that list change
        // what the adapter reports.
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public ImageViewHolder inflateHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_rc_upload_iv_view,parent,false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an ImageViewHolder from
        // inflateHolder.
        bindHolder((ImageViewHolder) holder,position);
    }


    /**
     * Loads the file at the image's local path, center-cropped into the cell's icon, then sets the
     * overlay from getUploadStatus. The status codes are the ones ImageViewHolder.setState
     * handles.
     */
    public void bindHolder(ImageViewHolder holder,int position){
        Glide.with(context)
                .load(images.get(position).getLocalPath())
                .centerCrop()
                .into(holder.icon);
        holder.setState(images.get(position).getUploadStatus());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }
}
