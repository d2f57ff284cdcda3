package cn.jalbenex.pero.widget.dialog;

import android.content.Context;
import android.view.ViewGroup;

import cn.jalbenex.pero.widget.CustomWarningDialog;

/**
 * CustomWarningDialog that only reports the sure button: onConfirm runs, then the dialog hides.
 * Cancel just hides it.
 */
public class ConfirmDialog extends CustomWarningDialog {

    public ConfirmDialog(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public void setConfirmCallback(final ConfirmCallback callback) {
        setSubmitListener(new OnSubmitListener() {
            @Override
            public void onSure() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
