/*
 * Backs a grid of starred post-image thumbnails followed by one extra footer cell that shows the
 * loading state. notifyAdapter replaces the list with only the starred items,
 * notifyRemovePicsByPostId drops items by post, and notifyFooter switches the footer text. Each
 * ends with notifyDataSetChanged, so getView rebinds the cells. getView uses getItemViewType to
 * choose between thumbnail and footer mode. It then attaches a per-position click handler that
 * forwards to the registered OnFavoriteItemClickListener, which must be set before any cell is
 * clicked.
 */
package cn.jalbenex.pero.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.utils.FrescoHelper;
import cn.jalbenex.pero.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGVAdapter extends BaseAdapter {

    public static final String TAG = FavoriteGVAdapter.class.getSimpleName();

    /**
     * View-type codes returned by getItemViewType; only the last position is IS_FOOTER.
     */
    public static final int IS_FOOTER = 1;
    public static final int IS_NORMAL = 2;
    /**
     * Footer states stored in mFooterType. getView gives LOADING and NO_MORE their own text and
     * shows the tap-to-load text for every other value, LOADING_MORE included.
     */
    public static final int FOOTER_TYPE_LOADING = 213;
    public static final int FOOTER_TYPE_LOADING_MORE = 214;
    public static final int FOOTER_TYPE_NO_MORE = 215;

    Context mContext;
    Activity mActivity;
    OnFavoriteItemClickListener mFavoriteItemClickListener;
    List<PostImage> mPostImageList = new ArrayList<>();
    public int mFooterType = FOOTER_TYPE_LOADING_MORE;
    /**
     * Only stored here and read back through canLoadMore; nothing in this adapter changes it on
     * its own.
     */
    boolean mCanLoadMore = true;

    public FavoriteGVAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the context is an Activity; the Activity is
        // what FrescoHelper receives when loading thumbnails.
        mActivity = (Activity) context;
    }

    /*===============================
    ==========   基础重写方法   =========
    ================================*/

    @Override
    public int getCount() {
        // One slot more than the list, for the footer. With 5 images the count is 6 and position 5
        // is the footer; an empty list still yields the footer alone at position 0.
        return mPostImageList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PostImage at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rc_favorite_view, parent, false);

        }

        SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_rc_favorite_view_iv);
        TextView loadingTv = (TextView) convertView.findViewById(R.id.item_rc_favorite_view_loading_tv);
        RelativeLayout rootRl = (RelativeLayout) convertView.findViewById(R.id.item_rc_favorite_root_rl);

        // Positions 0, 1 and 2 get an 8dp top padding and all later cells get none. Padding is set
        // in both branches because a recycled view keeps the previous cell's padding.
        if (position > 2) {

            rootRl.setPadding(0, 0, 0, 0);

        } else {

            rootRl.setPadding(0, Utils.dpToPx(8, mContext.getResources()), 0, 0);

        }

        if (getItemViewType(position) == IS_FOOTER) {

            //设置Loading状态
            switch (mFooterType) {

                case FOOTER_TYPE_LOADING:
                    loadingTv.setText("正在加载...");
                    break;

                // Placing default ahead of NO_MORE does not affect matching, since Java still
                // sends FOOTER_TYPE_NO_MORE to its own case.
                default:
                    loadingTv.setText("点击加载更多");
                    break;

                case FOOTER_TYPE_NO_MORE:
                    loadingTv.setText("没有更多");
                    break;

            }

            // Visibility is set in both branches because a recycled view may come from the other
            // kind of cell.
            loadingTv.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        } else {

            loadingTv.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // Here position is below the list size, because the footer branch takes position ==
            // size; the thumbnail URL and id both come from the same entry.
            FrescoHelper.loadThum(mActivity, imageView, mPostImageList.get(position).getThum(), mPostImageList.get(position).getId());

        }

        //设置点击监听
        convertView.setOnClickListener(new OnItemClickListener(position));

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        // Computed from getCount at call time, so when the list grows the footer moves to the new
        // last position.
        return position == getCount() - 1 ? IS_FOOTER : IS_NORMAL;
    }

    /*===============================
    ==========   基础重写方法   =========
    ================================*/

    public void setOnItemClickListener(OnFavoriteItemClickListener itemClickListener) {

        this.mFavoriteItemClickListener = itemClickListener;

    }

    /**
     * Replaces the whole list rather than appending. Only entries whose starred flag is true and
     * whose starredAt is nonzero are kept, so an entry that is starred but has starredAt 0 is
     * dropped.
     */
    public void notifyAdapter(List<PostImage> postImageList) {

        mPostImageList.clear();

        //过滤未收藏图片
        for (int i = 0; i < postImageList.size(); i++) {

            //添加后台收藏了的图片
            if (postImageList.get(i).getStarred() && postImageList.get(i).getStarredAt() != 0) {

                mPostImageList.add(postImageList.get(i));

            }

        }

        notifyDataSetChanged();

    }

    /**
     * Any int is accepted; values other than FOOTER_TYPE_LOADING and FOOTER_TYPE_NO_MORE show the
     * load-more text.
     */
    public void notifyFooter(int what) {

        mFooterType = what;
        notifyDataSetChanged();

    }

    /**
     * Removes every entry whose post id equals postId, not just the first one, then refreshes
     * once.
     */
    public void notifyRemovePicsByPostId(String postId) {

        for (int i = 0; i < mPostImageList.size(); i++) {

            if (mPostImageList.get(i).getPostId().equals(postId)) {

                mPostImageList.remove(i);
                // stay on this index, the next element has shifted into it
                i--;

            }

        }

        notifyDataSetChanged();

    }

    public boolean canLoadMore() {

        return mCanLoadMore;

    }

    public void setCanLoadMore(boolean canLoadMore) {

        mCanLoadMore = canLoadMore;

    }

    public void notifyInsertItem(List<PostImage> postImageList) {

        notifyDataSetChanged();
    }

    public class OnItemClickListener implements View.OnClickListener {

        /**
         * Position captured when the cell was bound; each rebind replaces the listener with a
         * fresh one.
         */
        private int mPosition;

        public OnItemClickListener(int position) {

            mPosition = position;

        }

        @Override
        public void onClick(View v) {

            // The footer test uses the count at click time: the last position goes to
            // onLoadingMore and every other position goes to onDetail.
            if (mPosition == getCount() - 1) {

                mFavoriteItemClickListener.onLoadingMore(mPosition);

            } else {

                mFavoriteItemClickListener.onDetail(mPosition);

            }

        }

    }

    public interface OnFavoriteItemClickListener {

        void onDetail(int position);

        void onLoadingMore(int position);

    }

}
