/*
 * Holds the views of one upload list row and maps a status code onto its text, circular spinner
 * and send button. updateStatus treats 0 or any unknown code as ready to send, 1 as uploading, 2
 * as sent and 3 as failed. For status 1 it reads the row's progress bar, so the bar's progress and
 * max should be set before it is called.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalbenex.pero.R;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class UploadManagerViewHolder extends RecyclerView.ViewHolder {
    public TextView postStatusText;
    public TextView statusText;
    public RecyclerView imageRecycler;
    public ProgressBar progressBar;
    public CircularProgressView progressView;
    public Button subButton;
    public CardView cardView;

    public UploadManagerViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.item_rc_upload_pb);
        statusText = (TextView) itemView.findViewById(R.id.item_rc_upload_status_tv);
        subButton = (Button) itemView.findViewById(R.id.item_rc_upload_sub_button);
        imageRecycler = (RecyclerView) itemView.findViewById(R.id.item_rc_upload_ivs_rc);
        progressView = (CircularProgressView) itemView.findViewById(R.id.item_rc_upload_cpv);
        postStatusText = (TextView) itemView.findViewById(R.id.item_rc_upload_post_status_tv);
        cardView = (CardView) itemView.findViewById(R.id.item_rc_upload_cv);

    }

    public void updateStatus(int status) {
        switch (status) {
            // Listed first but reached only for codes other than 1, 2 and 3, such as 0 for a post
            // not yet sent.
            default:
                statusText.setText("点击发送");
                progressView.setVisibility(View.INVISIBLE);
                subButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                // With max 3 and progress 3 the images are done and the button invites sending;
                // with progress 1 the text reads uploading 1/3 and the spinner shows.
                if (progressBar.getProgress() == progressBar.getMax()) {
                    statusText.setText("图片上传成功，点击即可发送");
                    progressView.setVisibility(View.INVISIBLE);
                    subButton.setVisibility(View.VISIBLE);
                } else {
                    statusText.setText("正在上传" + progressBar.getProgress() + "/" + progressBar.getMax());
                    progressView.setVisibility(View.VISIBLE);
                    subButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                statusText.setText("发送完成");
                progressView.setVisibility(View.INVISIBLE);
                // Both controls are hidden, so a sent post offers no action.
                subButton.setVisibility(View.INVISIBLE);
                break;
            case 3:
                statusText.setText("发送失败，点击续传");
                progressView.setVisibility(View.INVISIBLE);
                // The button comes back so a failed post can be sent again.
                subButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
