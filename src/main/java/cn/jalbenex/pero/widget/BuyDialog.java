/*
 * Shows a purchase confirmation overlay inside a host ViewGroup rather than in its own window. The
 * layout is inflated once in the constructor, and show and hide add it to or remove it from the
 * parent. show stores the star icon, the count text, the post and the list position, and the
 * submit button hands exactly those back through onPositive so the listener can update the row
 * that started the purchase. Whether the view has a parent decides what show and hide do, and
 * mIsShow mirrors that for isShow.
 */
package cn.jalbenex.pero.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.widget.material.LayoutRipple;

public class BuyDialog {

    LinearLayout mBuyPostDialogRootLl;
    /**
     * The single inflated overlay; show and hide test whether it currently has a parent.
     */
    View mBuyPostDialogView;

    LayoutRipple mCancelBuy;
    LayoutRipple mSubmitBuy;
    ViewGroup mParentView;

    private Context mContext;
    TextView mPriceTv;
    private Post mPost;
    private boolean mIsShow;
    /**
     * Set by show and cleared to null by hide, while mPost and mPosition keep their last values.
     */
    private ImageView mStarIv;
    private TextView mStarCountTv;
    private int mPosition;
    private OnDialogClickListener mDialogClickListener;

    public BuyDialog(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        initView();
    }

    /**
     * Takes effect on the next show or hide call.
     */
    public void setParentView(ViewGroup parentView) {
        this.mParentView = parentView;
    }

    public void initView() {
            // Inflating with a null root gives the view no layout params, which is why explicit
            // params are set below.
            mBuyPostDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_buy_post, null);
            mBuyPostDialogRootLl = (LinearLayout) mBuyPostDialogView
                    .findViewById(R.id.dialog_buy_post_root_ll);

            mCancelBuy = (LayoutRipple) mBuyPostDialogView
                    .findViewById(R.id.dialog_buy_post_cancel_lp);
            mSubmitBuy = (LayoutRipple) mBuyPostDialogView
                    .findViewById(R.id.dialog_buy_post_submit_lp);
            mPriceTv = (TextView) mBuyPostDialogView
                    .findViewById(R.id.dialog_buy_post_tv);

        // MATCH_PARENT in both directions makes the overlay cover the whole host container.
        mBuyPostDialogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A tap on the root layout outside the buttons dismisses the overlay.
        mBuyPostDialogRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Cancel only notifies; the overlay stays attached unless the listener calls hide.
        mCancelBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null)
                    mDialogClickListener.onNegative();
            }
        });
        mSubmitBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes back the objects captured by the most recent accepted show.
                if (mDialogClickListener != null)
                    mDialogClickListener.onPositive(mStarIv, mStarCountTv, mPosition, mPost);
            }
        });
    }

    public void hide() {
        // Does nothing when the view is not attached, so repeated calls have no effect.
        if (mBuyPostDialogView != null && mBuyPostDialogView.getParent() != null) {
            mStarIv = null;
            mStarCountTv = null;
            mParentView.removeView(mBuyPostDialogView);
            mIsShow = false;
        }
    }

    public void show(ImageView imageView, TextView textView, Post post, int position) {
        Log.e("buy dialog", "show");
        if(mBuyPostDialogView != null) {
            Log.e("buy dialog", "post dialog != null");
            // While the view is already attached, show is ignored and the stored post, position
            // and views are not replaced.
            if (mBuyPostDialogView.getParent() == null) {
                this.mPost = post;
                this.mPosition = position;
                mStarIv = imageView;
                mStarCountTv = textView;
                // Dereferences mPost, so show needs a non-null post; its price is placed in the
                // middle of the message.
                mPriceTv.setText("收藏全部需要支付" + mPost.getPrice() + "金币");
                mParentView.addView(mBuyPostDialogView);
                mIsShow = true;
            }
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * 拦截返回事件
     */
    public void onPressBack() {
        // Only hides; it returns nothing, so the caller checks isShow to decide whether it handled
        // the back press.
        hide();
    }

    public void setBuyDialogListener(OnDialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    public interface OnDialogClickListener {
        void onPositive(ImageView starIv, TextView starCountTv, int position, Post post);

        void onNegative();
    }
}
