/*
 * Pages through full-size starred post images, one page per list entry, each loaded progressively
 * with a spinner while it loads. notifyAdapter filters the supplied list down to starred entries
 * and then refreshes. Because getItemPosition always answers POSITION_NONE, the ViewPager then
 * rebuilds every page instead of keeping the old ones. A tap on a page's image reports that page's
 * position to the registered OnItemClickListener.
 */
package cn.jalbenex.pero.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.utils.FrescoHelper;
import cn.jalbenex.pero.widget.photodraweeview.OnViewTapListener;
import cn.jalbenex.pero.widget.photodraweeview.PhotoDraweeView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

public class FavoritePageAdapter extends PagerAdapter {

    private static final String TAG = FavoritePageAdapter.class.getSimpleName();
    private static final int DELETE_TAG = 0;
    private static final int UNCHANGED_TAG = 1;
    private Context mContext;
    private Activity mActivity;
    private List<PostImage> mPostImageList = new ArrayList<>();
    private List<View> mImageViewList = new ArrayList<>();
    private PostImage mCurrentPostImage = new PostImage();
    private OnItemClickListener mItemClickListener;


    public FavoritePageAdapter(Context context) {
        mContext = context;
        // The cast throws unless the context is an Activity; the Activity is passed to
        // FrescoHelper for loading.
        mActivity = (Activity) context;
    }

    /*===============================
    ==========   基础重写方法   =========
    ================================*/

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A new page view is inflated on every call, so views are not reused between pages.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vp_image_view, container, false);
        PhotoDraweeView imageView = (PhotoDraweeView) view.findViewById(R.id.item_vp_image_view_content_miv);
        CircularProgressView progressView = (CircularProgressView) view.findViewById(R.id.item_vp_image_view_holder_progress);


        // The progress view is handed to the loader along with the image's URL and id.
        FrescoHelper.loadProgressivePhoto(mActivity, imageView,
                mPostImageList.get(position).getUrl(),
                mPostImageList.get(position).getId(),
                progressView);

        imageView.setOnViewTapListener(new OnItemClick(position));
        // The same view is added to the container and returned, which lets isViewFromObject match
        // the page by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {

        // Marks every page as gone after notifyDataSetChanged. This forces destroyItem and
        // instantiateItem for the visible pages, so a filtered list leaves no stale images.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mPostImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /*===============================
    ==========   基础重写方法   =========
    ================================*/

    public PostImage getPostImage(int position) {

        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return mPostImageList.get(position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        mItemClickListener = onItemClickListener;

    }

    /**
     * Same filter as the grid adapter: it keeps only entries that are starred with a nonzero
     * starredAt, replacing the previous list.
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

    public class OnItemClick implements OnViewTapListener {

        /**
         * Position is fixed when the page is created; because every page is rebuilt after a data
         * change, it matches the current list.
         */
        int mPosition;

        public OnItemClick(int position) {

            mPosition = position;

        }

        @Override
        public void onViewTap(View view, float x, float y) {

            // mItemClickListener must be set before the first tap, otherwise this call throws
            // NullPointerException.
            mItemClickListener.onClick(mPosition);

        }

    }

    public interface OnItemClickListener {

        void onClick(int position);

    }

}
