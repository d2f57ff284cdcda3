/*
 * Shows a feed of posts in a RecyclerView, with an optional profile header row and an optional
 * load-more footer row wrapped around the post rows. getItemCount adds one row for each enabled
 * extra. getItemViewType maps positions to row kinds, and bindNormal turns an adapter position
 * back into an index into mPostList. Each post row fills a nested grid with at most nine viewable
 * images through an anonymous BaseAdapter. Clicks on rows are routed through OnNormalListener,
 * OnFooterListener and the header's inline listeners to the listener interfaces the caller
 * registers. List updates go through the notify methods, and notifyAdapterReplace must be followed
 * by notifyClear to redraw.
 */
package cn.jalbenex.pero.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.been.OldDriver;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.utils.FrescoHelper;
import cn.jalbenex.pero.widget.material.NineGridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The context passed to either constructor must be an Activity, because both cast it to one.
 */
public class HomeRcViewAdapter extends RecyclerView.Adapter<HomeRcViewAdapter.ViewHolder> {
    /**
     * Data for the header row. While it is null, bindHeader leaves the header views untouched and
     * the follow methods do nothing.
     */
    private OldDriver mOldDriver;

    private Context mContext;
    private Activity mActivity;
    /**
     * The two-argument constructor keeps the caller's list itself, so the caller, getPostList and
     * the replace and insert methods all work on one shared list.
     */
    private List<Post> mPostList = new ArrayList<>();

    /**
     * Row kinds returned by getItemViewType and passed on to onCreateViewHolder and the ViewHolder
     * constructor.
     */
    public static final int IS_NORMAL = 1;
    public static final int IS_HEADER = 2;
    public static final int IS_FOOTER = 3;

    /**
     * Footer states read by bindFooter. Any other value leaves the footer text as the recycled
     * view last had it.
     */
    public static final int FOOTER_TYPE_LOADING = 11;//正在加载
    public static final int FOOTER_TYPE_CLICK_TO_LOADING = 12;//点击加载，默认的底部
    public static final int FOOTER_TYPE_NO_MORE = 13;//到底了

    /**
     * Action codes that tell an OnNormalListener which callback to fire.
     */
    public static final int SEE_DETAIL = 233;
    public static final int STAR_POST = 234;
    public static final int TO_OLD_DRIVER_INFO = 235;

    /**
     * Cell kinds used inside the image grid of a post row.
     */
    public static final int TYPE_IMAGE = 22;
    public static final int TYPE_SEE_MORE = 23;


    /**
     * Only changes made through notifyFooter trigger a redraw of the footer; assigning this field
     * directly does not.
     */
    public int mFooterType = FOOTER_TYPE_CLICK_TO_LOADING;

    /**
     * Toggling these flags changes item count and positions without notifying the RecyclerView, so
     * the caller must refresh afterwards.
     */
    private boolean mHasHeader = false;
    private boolean mHasFooter = false;

    public static final String TAG = HomeRcViewAdapter.class.getSimpleName();

    public HomeRcViewAdapter(Context context) {
        this.mContext = context;
        mActivity = (Activity) context;
        mPostList = new ArrayList<>();
    }

    public HomeRcViewAdapter(Context context, List<Post> postList) {
        super();
        mContext = context;
        mActivity = (Activity) context;
        mPostList = postList;
    }

    public List<Post> getPostList() {
        return mPostList;
    }


    public void setHeaderEnable(boolean enable) {
        mHasHeader = enable;
    }

    public void setFooterEnable(boolean enable) {
        mHasFooter = enable;
    }

    public void setHeaderData(OldDriver driver) {
        mOldDriver = driver;
    }

    /**
     * Updates only the model, without notifying, so a count of 10 shows as 11 the next time the
     * header is bound.
     */
    public void followSuccessfully() {
        if (mOldDriver != null) {
            mOldDriver.setFollowed(true);
            mOldDriver.setFollowerCount(mOldDriver.getFollowerCount() + 1);
        }
    }

    public void unfollowSuccessfully() {
        if (mOldDriver != null) {
            mOldDriver.setFollowed(false);
            mOldDriver.setFollowerCount(mOldDriver.getFollowerCount() - 1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the three handled kinds, so the default branch is not
        // reached from this adapter.
        View view = null;
        switch (viewType) {
            case IS_NORMAL:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_rc_home_normal, parent, false);
                break;
            case IS_HEADER:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_rc_home_header, parent, false);
                break;
            case IS_FOOTER:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_rc_home_footer, parent, false);
                break;
            default:
                break;
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first. With both extras enabled and an empty list the count is 2,
        // so position 1 is the footer and position 0 the header. With only the header enabled,
        // position 0 of a count-1 list is the header.
        if (mHasFooter && position == getItemCount() - 1) {
            return IS_FOOTER;
        }
        if (mHasHeader && position == 0) {
            return IS_HEADER;
        }
        return IS_NORMAL;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case IS_NORMAL:
                bindNormal(holder, position);
                break;
            case IS_HEADER:
                bindHeader(holder, position);
                break;
            case IS_FOOTER:
                bindFooter(holder, position);
                break;
        }
    }

    private void bindHeader(ViewHolder holder, int position) {
        if (mOldDriver != null) {
            // A user record from the local database takes precedence, so its avatar is used over
            // the one carried in the header data.
            User user = DBService.getInstance(mContext).getUserById(mOldDriver.getId());
            String headUrl;
            if (user != null) {
                headUrl = user.getAvatarURL();
            } else {
                headUrl = mOldDriver.getAvatarURL();
            }
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(headUrl))
                    .setRequestPriority(Priority.HIGH)
                    .build();
            // Passing the old controller lets Fresco reuse it when the holder is recycled instead
            // of building a fresh one.
            controller.setOldController(holder.mAvatarIv.getController());
            controller.setImageRequest(request);
            controller.setAutoPlayAnimations(true);
            holder.mAvatarIv.setController(controller.build());

            holder.mNameTv.setText(mOldDriver.getNickname());
            if (mOldDriver.isFollowed()) {
                holder.mFollowButtonIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.followed));
            } else {
                holder.mFollowButtonIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.follow));
            }
            // The listeners read mOldDriver when clicked, not when bound, so after setHeaderData a
            // click reports the new driver's id.
            holder.mFollowButtonIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeaderItemListener != null) {
                        mHeaderItemListener.onFollow(mOldDriver.getId());
                    }
                }
            });
            holder.mFansCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeaderItemListener != null) {
                        mHeaderItemListener.toFollowers(mOldDriver.getId());
                    }
                }
            });
            holder.mFollowCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeaderItemListener != null) {
                        mHeaderItemListener.toFollowings(mOldDriver.getId());
                    }
                }
            });
            // The three counts are objects whose toString is called here, so they must be non-null
            // whenever the header data is set.
            holder.mPostCountTv.setText(mOldDriver.getPostCount().toString());

            holder.mFansCountTv.setText(mOldDriver.getFollowerCount().toString());

            holder.mFollowCountTv.setText(mOldDriver.getFollowingCount().toString());

            holder.mPersonalDescriptionTv.setText(mOldDriver.getMotto());
        }
    }

    private void bindNormal(ViewHolder holder, int position) {
        // Maps the adapter position to a list index. With a header, adapter position 1 is
        // mPostList index 0.
        if (mHasHeader) {
            position--;
        }
        Post post = mPostList.get(position);
        // Name and avatar are only written when the post's user is found.
        User user = post.getUser(mContext);
        if (user != null) {
            holder.mPosterName.setText("" + user.getNickname());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(user.getAvatarURL()))
                    .setRequestPriority(Priority.HIGH)
                    .build();
            controller.setOldController(holder.mPosterHead.getController());
            controller.setImageRequest(request);
            controller.setAutoPlayAnimations(true);
            holder.mPosterHead.setController(controller.build());
        }

        holder.mDescription.setText("" + post.getContent());
        holder.mPostTime.setText(parsePostTime(post.getCreatedAt()));
        int starCount = post.getStarCount();
        holder.mPostStarCount.setText("" + starCount);
        if (post.getStarred()) {
            holder.mPostStarIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_star_press));
        } else {
            holder.mPostStarIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_star));
        }
        if (post.getOriginal()) {
            holder.mOriginalFlagLl.setVisibility(View.VISIBLE);
        } else {
            holder.mOriginalFlagLl.setVisibility(View.GONE);
        }

        // The listeners below receive the list index, not the adapter position, along with the
        // full image list of the post.
        List<PostImage> images = post.getPictures(mContext);
        holder.mPostStarIv.setOnClickListener(new OnNormalListener(holder.mPostStarIv, holder.mPostStarCount, position, images, STAR_POST, post));
        // The star views passed here are ignored by the TO_OLD_DRIVER_INFO branch of
        // OnNormalListener.
        holder.mPosterHead.setOnClickListener(new OnNormalListener(holder.mPostStarIv, holder.mPostStarCount, position, images, TO_OLD_DRIVER_INFO, post));
        showNineGrid(holder, images, post);

    }

    /**
     * Expects time in epoch seconds and shows the largest unit whose value is at least 1, counting
     * a month as 30 days. A delta of 7200 s gives 120 minutes, then 2 hours, then 0 days, so the
     * hours text is shown. A delta of 45 s, or a negative delta from a future time, falls to the
     * seconds text.
     */
    public String parsePostTime(long time) {
        String showTime;
        long currentTime = System.currentTimeMillis() / 1000;
        long deltaTime = currentTime - time;
        long minuteTime = deltaTime / 60;
        long hourTime;
        long dayTime;
        long monthTime;
        if (minuteTime >= 1) {
            showTime = "发布于" + minuteTime + "分钟前";
            hourTime = minuteTime / 60;
            if (hourTime >= 1) {
                showTime = "发布于" + hourTime + "小时前";
                dayTime = hourTime / 24;
                if (dayTime >= 1) {
                    showTime = "发布于" + dayTime + "天前";
                    monthTime = dayTime / 30;
                    if (monthTime >= 1) {
                        showTime = "发布于" + monthTime + "月前";
                    }
                }
            }
        } else {
            showTime = "发布于" + deltaTime + "秒前";
        }
        return showTime;

    }

    private void showNineGrid(ViewHolder holder, List<PostImage> images, Post post) {

        // Images that cannot be browsed are dropped from the grid. If any were dropped the post
        // counts as paid.
        final boolean isPaid;
        final List<PostImage> postImages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getCanBrowse()) {
                postImages.add(images.get(i));
            }
        }
        if (images.size() > postImages.size()) {//有收费图片
            isPaid = true;
        } else {
            isPaid = false;
        }
        holder.mPostImageGv.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // Caps the grid at nine cells however many images are browsable.
                return postImages.size() < 9 ? postImages.size() : 9;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {

                // For a paid post the last shown cell becomes the see-more cover. For a free post
                // the cover appears only when more than nine images are viewable, on the ninth
                // cell (index 8). For example, 12 free images give 9 cells, and cell 8 is the
                // cover.
                if (isPaid) {
                    if (position == getCount() - 1) {
                        return TYPE_SEE_MORE;
                    } else {
                        return TYPE_IMAGE;
                    }
                } else {
                    if (postImages.size() > 9 && position == 8) {
                        return TYPE_SEE_MORE;
                    }
                }
                return TYPE_IMAGE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Both branches below set the visibility of the cover views, so a reused cell
                // never keeps a cover it does not need.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_post_gv_image_view, parent, false);
                }
                SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_post_gv_iv);
                TextView textView = (TextView) convertView.findViewById(R.id.item_post_gv_cover_tv);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.item_post_gv_cover_ll);
                RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.item_post_gv_root_rl);
                if (getItemViewType(position) == TYPE_SEE_MORE) {
                    textView.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    // The total counts every image of the post, including ones hidden from the
                    // grid.
                    textView.setText("共有" + images.size() + "张图片");

                } else {

                    layout.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                }
                // A non-empty illegal URL is loaded in place of the thumbnail, which requires
                // getIllegalUrl to return non-null.
                if (postImages.get(position).getIllegalUrl().equals("")) {
                    FrescoHelper.loadThum(mActivity, imageView, postImages.get(position).getThum(),postImages.get(position).getId());

                } else {
                    FrescoHelper.loadThum(mActivity, imageView, postImages.get(position).getIllegalUrl(),postImages.get(position).getId());
                }
                // Passes the grid cell index together with the post's full image list to the
                // detail callback.
                root.setOnClickListener(new OnNormalListener(null, null, position, images, SEE_DETAIL, post));
                return convertView;
            }
        });

    }

    private void bindFooter(ViewHolder holder, int position) {
        switch (mFooterType) {
            case FOOTER_TYPE_LOADING:
                holder.mFooterTv.setText(mContext.getResources().getString(R.string.pero_home_loading));
                break;
            case FOOTER_TYPE_CLICK_TO_LOADING:
                holder.mFooterTv.setText(mContext.getResources().getString(R.string.pero_home_reloading));
                break;
            case FOOTER_TYPE_NO_MORE:
                holder.mFooterTv.setText(mContext.getResources().getString(R.string.pero_home_no_more));
                break;
        }

        // The click is forwarded whatever the footer state, so the listener must decide whether
        // loading makes sense.
        holder.mFooterTv.setOnClickListener(new OnFooterListener());
    }


    @Override
    public int getItemCount() {
        // One extra row for each enabled extra. Three posts with both extras give a count of 5.
        int plus = 0;
        if (mHasFooter) {
            plus++;
        }
        if (mHasHeader) {
            plus++;
        }
        return mPostList.size() + plus;
    }

    /**
     * Set by notifyAdapterReplace and consumed by notifyClear, so a replace triggers exactly one
     * full redraw.
     */
    boolean mIsClear = false;

    /**
     * Copies the new posts into the existing list without notifying; call notifyClear afterwards
     * to redraw. Because the list may be shared, the caller's list is cleared and refilled too.
     */
    public void notifyAdapterReplace(List<Post> posts) {
        mPostList.clear();
        mPostList.addAll(posts);
        mIsClear = true;
    }

    public void notifyClear() {
        if (mIsClear) {
            this.notifyDataSetChanged();
            mIsClear = false;
        }
    }

    /**
     * The start position skips the footer and counts back over the new posts. With both extras and
     * 5 posts, adding 3 gives count 10, and 10 - 1 - 3 = 6, which is the header row plus the 5 old
     * posts.
     */
    public void notifyAdapterInsert(List<Post> posts) {
        mPostList.addAll(posts);
        this.notifyItemRangeInserted(getItemCount() - (mHasFooter ? 1 : 0) - posts.size(), posts.size());
    }

    /**
     * position is an index into mPostList and must be between 0 and its size. The header, when
     * enabled, shifts the notified adapter position by one.
     */
    public void notifyAdapterInsert(List<Post> posts, int position) {
        mPostList.addAll(position, posts);
        this.notifyItemRangeInserted(position + (mHasHeader ? 1 : 0), posts.size());
    }

    /**
     * Copies the edited fields into the first post with the same id, without notifying the
     * RecyclerView. If no id matches, nothing changes.
     */
    public void notifyItem(Post post) {
        for (int i = 0 ; i < mPostList.size();i++){
            if(mPostList.get(i).getId().equals(post.getId())){
                Log.e(TAG,"post: " + post);
                Log.e(TAG,"post in list: "+ mPostList.get(i));
                mPostList.get(i).setContent(post.getContent());
                mPostList.get(i).setPaid(post.getPaid());
                mPostList.get(i).setPrice(post.getPrice());
                mPostList.get(i).setStarCount(post.getStarCount());
                mPostList.get(i).setStarred(post.getStarred());
                break;
            }
        }
    }

    /**
     * The footer is always the last adapter row, so only that row is refreshed. Without a footer
     * the state is not stored at all.
     */
    public void notifyFooter(int footerType) {
        if (mHasFooter) {
            mFooterType = footerType;
            this.notifyItemChanged(getItemCount() - 1);
        }
    }


    /**
     * Only the fields for its own row kind are looked up in the constructor; the rest stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /*header start*/
        public SimpleDraweeView mAvatarIv;
        public TextView mNameTv;
        public TextView mPostCountTv;
        public TextView mFansCountTv;
        public TextView mFollowCountTv;
        public ImageView mFollowButtonIv;
        public TextView mPersonalDescriptionTv;
        /*header end*/

        /*normal start*/
        public TextView mDescription;
        public TextView mPosterName;

        public SimpleDraweeView mPosterHead;
        public TextView mPostTime;
        public GridView mPostImageGv;
        public TextView mPostStarCount;


        public ImageView mPostStarIv;

        public LinearLayout mOriginalFlagLl;
        /*normal end*/
        /*footer start*/
        public TextView mFooterTv;
        /*footer end*/
        int mViewType = 1;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.mViewType = viewType;
            switch (mViewType) {
                case IS_NORMAL:
                    mDescription = (TextView) itemView.findViewById(R.id.item_rc_home_poster_description_tv);
                    mPosterName = (TextView) itemView.findViewById(R.id.item_rc_home_poster_name_tv);
                    mPosterHead = (SimpleDraweeView) itemView.findViewById(R.id.item_rc_home_poster_head_iv);
                    mPostTime = (TextView) itemView.findViewById(R.id.item_rc_home_poster_time_tv);
                    // The grid view in the post layout must be a NineGridView for this cast to
                    // succeed.
                    mPostImageGv = (NineGridView) itemView.findViewById(R.id.item_rc_home_poster_images_gv);
                    mPostStarCount = (TextView) itemView.findViewById(R.id.item_rc_home_poster_star_count_tv);
                    mPostStarIv = (ImageView) itemView.findViewById(R.id.item_rc_home_poster_star_iv);
                    mOriginalFlagLl = (LinearLayout) itemView.findViewById(R.id.item_rc_home_original_flag_ll);
                    break;
                case IS_HEADER:
                    mAvatarIv = (SimpleDraweeView) itemView.findViewById(R.id.avatar_iv);
                    mNameTv = (TextView) itemView.findViewById(R.id.oldDriver_name_tv);
                    mPostCountTv = (TextView) itemView.findViewById(R.id.post_count_tv);
                    mFansCountTv = (TextView) itemView.findViewById(R.id.fans_count_tv);
                    mFollowCountTv = (TextView) itemView.findViewById(R.id.follow_count_tv);
                    mPersonalDescriptionTv = (TextView) itemView.findViewById(R.id.personal_description_tv);
                    mFollowButtonIv = (ImageView) itemView.findViewById(R.id.follow_iv);
                    break;
                case IS_FOOTER:
                    mFooterTv = (TextView) itemView.findViewById(R.id.item_rc_home_footer_load_tv);
                    break;
            }

        }
    }


    /**
     * mNormalItemListener is called without a null check, so it must be set before any post row is
     * clicked.
     */
    public OnNormalItemClickListener mNormalItemListener;
    public OnFooterItemClickListener mFooterItemListener;
    public OnHeaderItemClickListener mHeaderItemListener;

    public void setNormalItemClickListener(OnNormalItemClickListener listener) {
        mNormalItemListener = listener;
    }

    public void setFooterItemClickListener(OnFooterItemClickListener listener) {
        mFooterItemListener = listener;
    }

    public void setHeaderItemClickListener(OnHeaderItemClickListener listener) {
        mHeaderItemListener = listener;
    }

    public interface OnNormalItemClickListener {
        void onImageDetail(int position, List<PostImage> images, Post post);

        void onStar(ImageView imageView, TextView textView, int position, Post post);

        void toOldDriverInfo(int position, Post post);
    }

    public interface OnFooterItemClickListener {
        void onLoading();
    }

    public interface OnHeaderItemClickListener {
        void onFollow(String userId);
        void toFollowers(String userId);
        void toFollowings(String userId);
    }

    /**
     * Captures a row's data at bind time. A rebind attaches a new instance, so a click always
     * reports the data of the last bind.
     */
    public class OnNormalListener implements View.OnClickListener {
        public int mPosition;
        public int mType;
        public List<PostImage> mImages;
        public Post mPost;
        public ImageView mStarIv;
        public TextView mStarCount;

        public OnNormalListener(ImageView starIv, TextView starCount, int position, List<PostImage> images, int type, Post post) {
            mPosition = position;
            mType = type;
            mImages = images;
            mPost = post;
            mStarIv = starIv;
            mStarCount = starCount;
        }

        @Override
        public void onClick(View v) {
            // Unknown type codes are ignored, so the click does nothing.
            switch (mType) {
                case SEE_DETAIL:
                    mNormalItemListener.onImageDetail(mPosition, mImages, mPost);
                    break;
                case STAR_POST:

                    mNormalItemListener.onStar(mStarIv, mStarCount, mPosition, mPost);
                    break;
                case TO_OLD_DRIVER_INFO:
                    mNormalItemListener.toOldDriverInfo(mPosition, mPost);
                    break;
            }
        }
    }

    public class OnFooterListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mFooterItemListener != null) {
                mFooterItemListener.onLoading();
            }
        }
    }

    /**
     * Stored only for callers: the adapter itself never reads it when binding the footer.
     */
    boolean mCanLoadMore = true;

    public boolean canLoadMore() {
        return mCanLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.mCanLoadMore = canLoadMore;
    }

}
