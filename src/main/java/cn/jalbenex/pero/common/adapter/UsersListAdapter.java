/*
 * Shows users as cards, each with an avatar, a nickname and a follow button whose look and action
 * depend on the user's followed flag. Users arrive in batches through notifyUserAdapter. Taps
 * reach an OnItemClick listener as a position plus a user id. The outcome comes back through
 * notifyItemFollowState, which flips the flag and rebinds that one row.
 */
package cn.jalbenex.pero.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.User;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UsersListAdapter extends RecyclerView.Adapter<UsersListAdapter.ViewHolder> {

    private Context mContext;
    private List<User> mUserList = new ArrayList<>();

    public OnItemClick mOnItemClick;

    public UsersListAdapter(Context context) {
        this.mContext = context;
    }

    public void notifyUserAdapter(List<User> list) {
        // Appends rather than replaces, so successive batches pile up, and passing the same users
        // twice lists them twice.
        mUserList.addAll(list);
        notifyDataSetChanged();//@TODO diffUtil
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_user_normal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final User user = mUserList.get(position);

        holder.mNickNameTv.setText(user.getNickname());
        // The avatar URL is parsed as a URI and loaded by the drawee view.
        holder.mHeadDv.setImageURI(Uri.parse(user.getAvatarURL()));

        // Both branches set the text color, background and listener, so a recycled holder never
        // keeps the previous user's button state.
        boolean hasFollowed = user.getFollowed();

        if (hasFollowed) {
            holder.mSubmitBtn.setTextColor(mContext.getResources().getColor(R.color.color_white));
            holder.mSubmitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.icon_add_as_following));
            // Followed users get white text and the following icon, and a tap asks to unfollow.
            holder.mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Callbacks are skipped until setItemClickListener has supplied a listener.
                    if (mOnItemClick != null) {
                        // The position and user are captured at bind time; they change only when
                        // the row is rebound after notifyItemFollowState or a data change.
                        mOnItemClick.unfollow(position, user.getId());
                    }
                }
            });
        } else {
            holder.mSubmitBtn.setTextColor(mContext.getResources().getColor(R.color.color_black_trans_50));
            holder.mSubmitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.icon_add_as_follow));
            holder.mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null) {
                        mOnItemClick.follow(position, user.getId());
                    }
                }
            });
        }

        holder.mRootCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.toUserHomePage(position, user.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView mRootCv;

        TextView mNickNameTv;
        SimpleDraweeView mHeadDv;
        Button mSubmitBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootCv = (CardView) itemView.findViewById(R.id.item_rc_user_normal_root_cv);

            mNickNameTv = (TextView) itemView.findViewById(R.id.item_rc_user_normal_nick_name_tv);
            mHeadDv = (SimpleDraweeView) itemView.findViewById(R.id.item_rc_user_normal_sdv);
            mSubmitBtn = (Button) itemView.findViewById(R.id.item_rc_user_normal_submit_btn);

        }
    }

    /**
     * Updates the model first, so the rebind triggered by notifyItemChanged shows the new button
     * style and listener.
     */
    public void notifyItemFollowState(int position, boolean isFollowed) {
        mUserList.get(position).setFollowed(isFollowed);
        notifyItemChanged(position);
    }

    //订阅监听事件
    public interface OnItemClick {

        void toUserHomePage(int position, String id);

        void follow(int position, String id);

        void unfollow(int position, String id);
    }


    //设置订阅监听
    public void setItemClickListener(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

}
