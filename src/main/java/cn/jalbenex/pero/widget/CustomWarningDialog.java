/*
 * Shows a confirmation overlay with a message and sure and cancel buttons by attaching one
 * pre-inflated view to a host ViewGroup. setText can change the message at any time and
 * setSubmitListener registers the callback. Each button first notifies the listener and then hides
 * the overlay, so the callback runs while the view is still attached.
 */
package cn.jalbenex.pero.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.widget.material.LayoutRipple;

/**
 *  警告框
 */
public class CustomWarningDialog {

    private LinearLayout mRootLl;
    private TextView mTextView;
    LayoutRipple mSureBtn;
    LayoutRipple mCancelBtn;

    private Context mContext;
    private View mWarningDialogView;
    private ViewGroup mParentView;
    //flag to inform if the warning dialog is shown
    private boolean mShow = false;
    //listen the click event of sure and cancel button
    OnSubmitListener mOnSubmitListener;

    public CustomWarningDialog(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        init();
    }

    /**
     * 初始化布局参数
     */
    private void init() {
        mWarningDialogView = LayoutInflater.from(mContext).inflate(R.layout.view_warning_dialog, null);
        // Takes the host's layout params, so the host must already have them when the dialog is
        // constructed.
        mWarningDialogView.setLayoutParams(mParentView.getLayoutParams());
        mRootLl = (LinearLayout)mWarningDialogView.findViewById(R.id.view_warning_root_ll);
        mTextView = (TextView)mWarningDialogView.findViewById(R.id.view_warning_content_tv);
        mSureBtn = (LayoutRipple) mWarningDialogView.findViewById(R.id.view_warning_sure_btn);
        mCancelBtn = (LayoutRipple)mWarningDialogView.findViewById(R.id.view_warning_cancel_btn);

        // Consumes taps on the backdrop so they do not reach views beneath and do not dismiss the
        // dialog.
        mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnSubmitListener != null){
                    mOnSubmitListener.onSure();
                }
                // Hides even with no listener set, so both buttons always close the overlay after
                // any callback.
                hide();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnSubmitListener != null){
                    mOnSubmitListener.onCancel();
                }
                hide();
            }
        });
    }

    /**
     * 显示warning提示框
     */
    public void show() {
        // Attaches only when detached; a second show while visible is ignored.
        if (mWarningDialogView != null && mWarningDialogView.getParent() == null) {
            mParentView.addView(mWarningDialogView);
            mShow = true;
        }
    }
    /**
     * 隐藏提示框
     */
    public void hide() {
        if (mWarningDialogView != null && mWarningDialogView.getParent() != null) {
            mParentView.removeView(mWarningDialogView);
            mShow = false;
        }
    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        // mTextView is bound in init, so the text can be set before show and is kept through later
        // hide and show cycles.
        mTextView.setText(text);
    }

    /**
     * 提供按钮点击的监听事件
     */
    public interface OnSubmitListener {
        void onSure();

        void onCancel();
    }

    /**
     * 设置确定和取消按钮的监听事件
     */
    public void setSubmitListener(OnSubmitListener listener) {
        // Replaces any previous listener; null leaves the buttons only hiding the overlay.
        this.mOnSubmitListener = listener;
    }

}
