/*
 * View holder for one image cell in an upload row. It keeps a thumbnail and three overlay layouts
 * (uploading, uploaded, failed), and setState shows at most one of them. UploadManagerActivity
 * also builds this holder around an existing on-screen cell to change its overlay directly.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jalbenex.pero.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    RelativeLayout failureLayout;
    RelativeLayout successLayout;
    RelativeLayout uploadingLayout;

    /**
     * Finds each view once here, so setState can toggle visibility without further lookups.
     */
    public ImageViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.item_rc_upload_iv);
        failureLayout = (RelativeLayout) itemView.findViewById(R.id.item_rc_upload_uploading_failure_rl);
        successLayout = (RelativeLayout) itemView.findViewById(R.id.item_rc_upload_success_rl);
        uploadingLayout = (RelativeLayout) itemView.findViewById(R.id.item_rc_upload_uploading_rl);
    }

    // 1: uploading, 2: uploaded, 3: failed, anything else: no overlay
    public void setState(int state){
        // Every branch sets all three layouts, so a reused cell never keeps an overlay from its
        // previous state. For example, state 2 after state 3 hides the failure layout and shows
        // only the success layout. A status such as 0 hides all three.
        switch (state){
            case 1:
                failureLayout.setVisibility(View.GONE);
                uploadingLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                break;
            case 2:
                failureLayout.setVisibility(View.GONE);
                uploadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                failureLayout.setVisibility(View.VISIBLE);
                uploadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                break;
            default:
                failureLayout.setVisibility(View.GONE);
                uploadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                break;
        }
    }
}
