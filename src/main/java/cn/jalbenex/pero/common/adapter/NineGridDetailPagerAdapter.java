/*
 * Pages a post's images in a ViewPager and, for a priced post not yet bought, adds one extra lock
 * page that offers the purchase. notifyAdapter is the entry point: it stores the post and its paid
 * flag, filters the images, works out from the price whether the post is free, then refreshes.
 * getCount and instantiateItem read those same flags to decide whether the last position is the
 * lock page. getItemPosition makes ViewPager rebuild that page on each refresh, so it turns into
 * an image page once the post is paid. Image taps and buy presses go to listeners set from
 * outside.
 */
package cn.jalbenex.pero.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.utils.FrescoHelper;
import cn.jalbenex.pero.widget.photodraweeview.OnViewTapListener;
import cn.jalbenex.pero.widget.photodraweeview.PhotoDraweeView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

public class NineGridDetailPagerAdapter extends PagerAdapter {

    public static final String TAG = NineGridDetailPagerAdapter.class.getSimpleName();

    public Context mContext;
    /**
     * Rebuilt by notifyAdapter; when the lock page is shown, this list holds one item fewer than
     * getCount.
     */
    public List<PostImage> mPostImages = new ArrayList<>();

    public Post mPost;

    /**
     * Copied from the post in notifyAdapter. mIsFree starts true, so before the first
     * notifyAdapter getCount is just the list size.
     */
    public boolean mIsPaid = false;
    boolean mIsFree = true;

    //监听器
    private OnItemClickListener mListener;
    public OnBuyAllListener mBuyListener;

    private Activity mActivity;
    public ViewPager mPager;

    public static final int VIEW_TAG_PAY_VIEW = 0;//用于判断是pay-view还是img-view的tag
    public static final int VIEW_TAG_IMAGE_VIEW = 1;

    /**
     * The context must be an Activity, since it is cast here and the Activity is handed to
     * FrescoHelper when images load.
     */
    public NineGridDetailPagerAdapter(Context context) {
        mContext = context;
        mActivity = (Activity) context;
    }

    public NineGridDetailPagerAdapter(Context context, ViewPager pager) {
        mContext = context;
        mActivity = (Activity) context;
        mPager = pager;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        Log.e(TAG, "instantiate item: " + position);
        View convertView;
        // Only the last position of an unpaid, priced post is the lock page. For example, 3
        // browsable images give getCount 4, so position 3 gets the pay layout and positions 0..2
        // get images.
        if (mIsFree || mIsPaid || position != (getCount() - 1)) {
            //不是付费的贴 或者 是免费的帖
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vp_image_view, container, false);
            // The tag lets getItemPosition tell the two page kinds apart later.
            convertView.setTag(VIEW_TAG_IMAGE_VIEW);
            showImageView(convertView, position);
        } else {
            //是付费贴并且当前position是最后的一位
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vp_pay_view, container, false);
            convertView.setTag(VIEW_TAG_PAY_VIEW);
            showPayView(convertView, position);
        }

        container.addView(convertView);
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // setTag boxed the int through Integer.valueOf, and small Integers are cached, so this
        // identity comparison finds the same boxed object.
        if (view.getTag() == Integer.valueOf(VIEW_TAG_PAY_VIEW)) {
            return POSITION_NONE;    //如果tag为付费页的话，则在总是刷新
        } else {
            return POSITION_UNCHANGED;
        }
    }

    /**
     * 显示正常的图片
     */
    public void showImageView(View convertView, int position) {
        PostImage postImage = mPostImages.get(position);

        PhotoDraweeView img = (PhotoDraweeView) convertView.findViewById(R.id.item_vp_image_view_content_miv);
        CircularProgressView progressView = (CircularProgressView) convertView.findViewById(R.id.item_vp_image_view_holder_progress);
        RelativeLayout rel = (RelativeLayout) convertView.findViewById(R.id.item_vp_image_view_root_rl);

        // A non-empty illegal URL is loaded instead of the normal URL; the image id and the
        // progress view are passed to the loader as well.
        if (postImage.getIllegalUrl().equals("") ) {
            FrescoHelper.loadProgressivePhoto(mActivity, img, postImage.getUrl(), postImage.getId(), progressView);
        } else {
            FrescoHelper.loadProgressivePhoto(mActivity, img, postImage.getIllegalUrl(), postImage.getId(), progressView);
        }
        img.setOnViewTapListener(new OnItemClick(position, postImage));
    }

    /**
     * 显示付费的页面
     */
    public void showPayView(View convertView, int position) {
        SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.item_vp_image_view_content_pay_iv);
        TextView textView = (TextView) convertView.findViewById(R.id.item_vp_image_view_content_pay_tv);
        Button button = (Button) convertView.findViewById(R.id.item_vp_image_view_content_pay_btn);

        img.setImageURI(Uri.parse("res:///" + R.drawable.pay_page_lock));
        button.setOnClickListener(new OnBuyListener(position, mPost));
        // The price comes from mPost, so notifyAdapter must have run before this page is built.
        textView.setText("剩下图片需要" + mPost.getPrice() + "P币购买");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Free or paid posts page through the list only; an unpaid, priced post adds one page for
        // the lock view.
        int count = 0;
        if (mIsFree) {
            if (mPostImages != null) {
                count = mPostImages.size();
            }
        } else {//付费贴
            if (mIsPaid) {
                if (mPostImages != null) {
                    count = mPostImages.size();
                }
            } else {
                if (mPostImages != null) {
                    count = mPostImages.size() + 1;
                }
            }

        }
        return count;
    }


    public PostImage getPostImage(int position) {
        return mPostImages.get(position);
    }

    public Post getPost() {
        return mPost;
    }

    /**
     * Counts the pictures the post itself reports, not the filtered mPostImages, so it can exceed
     * getCount when some images are not browsable; mPost must already be set by notifyAdapter.
     */
    public int getRealCount() {
        return mPost.getPictures(mContext).size();
    }

    /**
     * 监听
     */
    //图片点击监听
    public interface OnItemClickListener {
        void onClick(int position, PostImage postImage);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class OnItemClick implements OnViewTapListener {
        private PostImage mPostImage;
        private int mPosition;

        public OnItemClick(int position, PostImage postImage) {
            mPosition = position;
            mPostImage = postImage;
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            // Passes the position and image captured when the page was built to the listener from
            // setOnItemClickListener.
            mListener.onClick(mPosition, mPostImage);
        }
    }

    //一次性购买
    public interface OnBuyAllListener {
        void buyAll(int position, Post post);
    }

    public void setBuyListener(OnBuyAllListener listener) {
        this.mBuyListener = listener;
    }

    public class OnBuyListener implements View.OnClickListener {
        public Post mPost;
        public int mPosition;

        public OnBuyListener(int position, Post post) {
            this.mPost = post;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Passes the lock page's position and the post captured at build time to the listener
            // from setBuyListener.
            mBuyListener.buyAll(mPosition, mPost);
        }
    }


    public void notifyAdapter(List<PostImage> postImageList, Post post) {
        mPost = post;
        mIsPaid = post.getPaid();

        mPostImages.clear();

        // A paid post keeps every image, browsable ones first and the rest after them, with order
        // kept inside each group. An unpaid post keeps only the browsable ones, and the lock page
        // follows them.
        if (mIsPaid) {
            for (int i = 0; i < postImageList.size(); i++) {
                if (postImageList.get(i).getCanBrowse()) {
                    mPostImages.add(postImageList.get(i));
                }
            }
            for (int i = 0; i < postImageList.size(); i++) {
                if (!postImageList.get(i).getCanBrowse()) {
                    mPostImages.add(postImageList.get(i));
                }
            }
        } else {
            for (int i = 0; i < postImageList.size(); i++) {
                if (postImageList.get(i).getCanBrowse()) {
                    mPostImages.add(postImageList.get(i));
                }
            }
        }

        // Any positive price marks the post as priced. Zero or a negative price counts as free,
        // and then the lock page never appears whatever the paid flag says.
        if(post.getPrice()>0){
            mIsFree=false;
        }else{
            mIsFree=true;
        }
        // The refresh comes last so getCount and getItemPosition see the new list and flags.
        notifyDataSetChanged();
    }
}
