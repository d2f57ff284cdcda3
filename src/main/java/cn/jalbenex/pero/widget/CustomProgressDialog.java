/*
 * Shows a progress overlay by attaching one pre-inflated view to a host ViewGroup. show and hide
 * act only when the view's parent state allows it, so repeated calls change nothing.
 */
package cn.jalbenex.pero.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jalbenex.pero.R;

/**
 * 显示进度条的布局
 */
public class CustomProgressDialog {

    private LinearLayout mRootLl;

    private Context mContext;
    private View mProgressDialogView;
    private ViewGroup mParentView;
    //flag to inform if the progress dialog is shown
    private boolean mShow = false;

    public CustomProgressDialog(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        init();
    }

    /**
     * 初始化布局参数
     */
    private void init() {
        mProgressDialogView = LayoutInflater.from(mContext).inflate(R.layout.view_progress_dialog, null);
        // Copies the host's own layout params, so the host needs params at construction or the
        // overlay gets none.
        mProgressDialogView.setLayoutParams(mParentView.getLayoutParams());

        mRootLl = (LinearLayout)mProgressDialogView.findViewById(R.id.view_progress_dialog_root_ll);
        // An empty listener makes the root clickable, so it consumes taps and views underneath
        // receive none while it is shown.
        mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
    }

    public void show() {
        // Adds only when detached, which avoids adding the same child to a parent twice.
        if (mProgressDialogView != null && mProgressDialogView.getParent() == null) {
            mParentView.addView(mProgressDialogView);
            mShow = true;
        }
    }
    /**
     * 隐藏提示框
     */
    public void hide() {
        if (mProgressDialogView != null && mProgressDialogView.getParent() != null) {
            mParentView.removeView(mProgressDialogView);
            mShow = false;
        }
    }

}
