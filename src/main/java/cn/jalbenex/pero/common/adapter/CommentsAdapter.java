/*
 * Shows one post and its comments in a single RecyclerView: adapter position 0 is a header built
 * from the PostWithObj, and positions 1 to n show the comments list at index position minus one.
 * onCreateViewHolder picks one of two layouts by view type, ViewHolder looks up only that layout's
 * views, and onBindViewHolder sends the row to bindHeader or bindCommentItem. Clicks are passed
 * out through two listener interfaces that may be set after construction. addComment and
 * addComments append to the list and report the inserted positions shifted by one to make room for
 * the header.
 */
package cn.jalbenex.pero.common.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.been.Comment;
import cn.jalbenex.pero.model.been.PostWithObj;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.module.comments.PostImagesHorAdapter;
import cn.jalbenex.pero.utils.AppUtils;
import cn.jalbenex.pero.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：帖子评论 Adapter
 */

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

  public Activity activity;
  PostWithObj post;
  /**
   * Replaced by a new PostImagesHorAdapter every time the header is bound.
   */
  PostImagesHorAdapter imagesAdapter;
  /**
   * The comment at index i is shown at adapter position i + 1, because position 0 is the header.
   */
  List<Comment> comments = new ArrayList<>();

  /**
   * Both listeners stay null until their setters are called, and a click is ignored while its
   * listener is null.
   */
  UserClickListener userClickListener;
  PostActionListener postClickListener;

  public interface PostActionListener {
    void onPostImageClick(int position, PostWithObj post);

    void onPostHeaderClick(PostWithObj post);
  }

  public void setPostClickListener(PostActionListener postClickListener) {
    this.postClickListener = postClickListener;
  }

  public void setUserClickListener(UserClickListener userClickListener) {
    this.userClickListener = userClickListener;
  }

  public interface UserClickListener {
    void onUserClick(String id);
  }

  public CommentsAdapter(Activity activity, PostWithObj post) {
    this.activity = activity;
    this.post = post;
  }

  // 第 0 项为帖子头部
  @Override
  public int getItemViewType(int position) {
    // Only position 0 is type 1 (the header); every other position is type 0. For example, with 3
    // comments, positions 1 to 3 are all type 0.
    return position == 0 ? 1 : 0;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewHolder holder;
    if (viewType == 1) {
      View view = LayoutInflater.from(activity).inflate(R.layout.item_rc_comments_head, parent, false);
      holder = new ViewHolder(view, viewType);
    } else {
      View view = LayoutInflater.from(activity).inflate(R.layout.item_rc_comments, parent, false);
      holder = new ViewHolder(view, viewType);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    if (getItemViewType(position) == 1) {
      bindHeader(holder, position);
    } else {
      // Subtracting 1 turns the adapter position into a list index, so adapter position 2 shows
      // comments.get(1).
      bindCommentItem(holder, position - 1);
    }
  }

  @Override
  public int getItemCount() {
    // The extra 1 is the header row, so an empty comment list still shows the post.
    return comments.size() + 1;
  }

  public void addComment(Comment comment) {
    comments.add(comment);
    // After the add, size() equals the new row's adapter position. If the list held 2 comments, it
    // now holds 3, and the new comment (index 2) sits at position 3.
    notifyItemInserted(comments.size());
  }

  public void addComments(List<Comment> comments) {
    // Computed before addAll, while size() is still the old count. With 4 existing comments, the
    // new ones start at position 5. The parameter hides the field, so the size used for the range
    // count is that of the incoming list only.
    int firstNewPosition = this.comments.size() + 1;
    this.comments.addAll(comments);
    notifyItemRangeInserted(firstNewPosition, comments.size());
  }

  /**
   * The position here is a comments-list index, not an adapter position. The click handler looks
   * up the comment at that index when the click happens, not when the row is bound.
   */
  public void bindCommentItem(ViewHolder holder, int position) {
    holder.userCommentTv.setText(comments.get(position).getContent());

    holder.commentTimeTv.setText(AppUtils.formatTime(comments.get(position).getCreatedAt()));

    ImageLoader.display(activity, comments.get(position).getUser().getAvatarURL(), holder.userHeadIv);
    holder.userNicknameTv.setText(comments.get(position).getUser().getNickname());

    holder.userHeadIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (userClickListener != null) {
          userClickListener.onUserClick(comments.get(position).getUser().getId());
        }
      }
    });
  }

  /**
   * The position is not used. Each bind rebuilds the image strip with a new horizontal layout
   * manager and a new image adapter. An image click reports the index within that strip, together
   * with the post.
   */
  public void bindHeader(final ViewHolder holder, int position) {
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    // 横向排列
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

    holder.postImagesRc.setLayoutManager(layoutManager);

    imagesAdapter = new PostImagesHorAdapter(post, activity);
    imagesAdapter.setOnItemClickListener(new PostImagesHorAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        if (postClickListener != null) {
          postClickListener.onPostImageClick(position, post);
        }
      }
    });

    holder.postImagesRc.setAdapter(imagesAdapter);
    holder.postContentTv.setText(post.getContent());
    holder.posterTimeTv.setText(AppUtils.formatTime(post.getCreatedAt()));

    User user = post.getUser();
    ImageLoader.display(activity, user.getAvatarURL(), holder.posterHeadIv);
    holder.posterHeadIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (postClickListener != null) {
          postClickListener.onPostHeaderClick(post);
        }
      }
    });
    holder.posterNameTv.setText(user.getNickname());
    // The flag row is shown only for original posts; otherwise it is set to GONE, so it takes no
    // space in the layout.
    holder.originalFlagLl.setVisibility(post.getOriginal() ? View.VISIBLE : View.GONE);
  }

  /**
   * One holder class serves both row types. Only the fields for its viewType are looked up, and
   * the rest stay null.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    // 通用 ViewHolder

    public int viewType;

    // 用户评论
    public ImageView userHeadIv;
    public TextView userCommentTv;
    public TextView userNicknameTv;
    public TextView commentTimeTv;

    // Header
    public ImageView posterHeadIv;
    public TextView posterNameTv;
    public TextView posterTimeTv;
    public LinearLayout originalFlagLl;
    public RecyclerView postImagesRc;
    public TextView postContentTv;

    public ViewHolder(View itemView, int viewType) {
      super(itemView);
      this.viewType = viewType;
      // A viewType other than 0 or 1 leaves every view field null.
      switch (viewType) {
        case 0:
          userHeadIv = ((ImageView) itemView.findViewById(R.id.item_rc_comments_user_head_iv));
          userCommentTv = ((TextView) itemView.findViewById(R.id.item_rc_comments_user_comment_tv));
          userNicknameTv = ((TextView) itemView.findViewById(R.id.item_rc_comments_user_nickname_tv));
          commentTimeTv = ((TextView) itemView.findViewById(R.id.item_rc_comments_time_tv));
          break;
        case 1:
          posterHeadIv = ((ImageView) itemView.findViewById(R.id.activity_comments_poster_head_iv));
          posterNameTv = ((TextView) itemView.findViewById(R.id.activity_comments_poster_name_tv));
          posterTimeTv = ((TextView) itemView.findViewById(R.id.activity_comments_poster_time_tv));
          originalFlagLl = ((LinearLayout) itemView.findViewById(R.id.activity_comments_original_flag_ll));
          postImagesRc = ((RecyclerView) itemView.findViewById(R.id.activity_comments_post_iv_rc));
          postContentTv = ((TextView) itemView.findViewById(R.id.activity_comments_post_content_tv));
          break;
      }
    }
  }
}
