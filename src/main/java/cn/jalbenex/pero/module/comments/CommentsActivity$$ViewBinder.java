/*
 * Assigns the views of CommentsActivity's layout to its fields and clears them again, following
 * ButterKnife's ViewBinder contract. bind looks up each id in source through the Finder:
 * findRequiredView throws, naming the quoted field, if the id is absent, and castView checks the
 * view's type. unbind sets the same nine fields to null so the activity stops holding those views.
 * The fields handled here must match the @Bind annotations in CommentsActivity one to one.
 */
package cn.jalbenex.pero.module.comments;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalbenex.pero.R;

public class CommentsActivity$$ViewBinder<T extends CommentsActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The "field '...'" text appears only in the error raised when the view is missing or of
        // the wrong type. It names the field so the failing binding can be found.
        target.mCommentsContentRc = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.activity_comments_content_rc, "field 'mCommentsContentRc'"), R.id.activity_comments_content_rc, "field 'mCommentsContentRc'");
        target.mSubmitContentEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.activity_comments_submit_content_et, "field 'mSubmitContentEt'"), R.id.activity_comments_submit_content_et, "field 'mSubmitContentEt'");
        target.mSubmitBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.activity_comments_submit_btn, "field 'mSubmitBtn'"), R.id.activity_comments_submit_btn, "field 'mSubmitBtn'");
        target.mRootRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_comments_root_rl, "field 'mRootRl'"), R.id.activity_comments_root_rl, "field 'mRootRl'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_comments_srl, "field 'mSwipeRefreshLayout'"), R.id.activity_comments_srl, "field 'mSwipeRefreshLayout'");
        // The last four ids belong to the shared toolbar_common views rather than the
        // activity_comments ones. They are still required, so the layout must contain that
        // toolbar.
        target.mAppbarLayout = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_common_app_bl, "field 'mAppbarLayout'"), R.id.toolbar_common_app_bl, "field 'mAppbarLayout'");
        target.mBackIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_common_back_iv, "field 'mBackIv'"), R.id.toolbar_common_back_iv, "field 'mBackIv'");
        target.mBackLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_common_back_ll, "field 'mBackLl'"), R.id.toolbar_common_back_ll, "field 'mBackLl'");
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_common_title_tv, "field 'mTitle'"), R.id.toolbar_common_title_tv, "field 'mTitle'");
    }

    @Override
    public void unbind(T target) {
        // unbind must clear every field that bind assigned. A field left out would keep its view
        // referenced after unbinding.
        target.mCommentsContentRc = null;
        target.mSubmitContentEt = null;
        target.mSubmitBtn = null;
        target.mRootRl = null;
        target.mSwipeRefreshLayout = null;
        target.mAppbarLayout = null;
        target.mBackIv = null;
        target.mBackLl = null;
        target.mTitle = null;
    }
}
