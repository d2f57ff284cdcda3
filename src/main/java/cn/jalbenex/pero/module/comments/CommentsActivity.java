/*
 * Shows a post's comments in a list, with a text box to submit new ones, and hands the work to
 * CommentsPresenter, which the public methods here serve. onCreate binds the views, creates the
 * presenter, and passes it the post found in the intent extras under "see_comments". Comments are
 * loaded once, on the first global layout pass of the refresh layout, guarded by commentsLoaded. A
 * layout-change listener on the root, registered in onResume, scrolls to the last comment when the
 * root shrinks enough to mean the keyboard opened.
 */
package cn.jalbenex.pero.module.comments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.adapter.CommentsAdapter;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.model.been.PostWithObj;
import cn.jalbenex.pero.utils.AppUtils;

/**
 * 评论
 */

public class CommentsActivity extends BaseActivity implements View.OnLayoutChangeListener {

    @Bind(R.id.activity_comments_content_rc)
    RecyclerView mCommentsContentRc;
    @Bind(R.id.activity_comments_submit_content_et)
    EditText mSubmitContentEt;
    @Bind(R.id.activity_comments_submit_btn)
    Button mSubmitBtn;
    @Bind(R.id.activity_comments_root_rl)
    RelativeLayout mRootRl;
    /**
     * Created in onCreate after ButterKnife.bind. The click, layout and back handlers all assume
     * it is already set.
     */
    CommentsPresenter presenter;
    @Bind(R.id.activity_comments_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    Intent intent;
    PostWithObj post;
    ViewTreeObserver viewTreeObserver;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Makes the load happen only once, since onGlobalLayout fires on every layout pass, not just
     * the first.
     */
    boolean commentsLoaded = false;
    LinearLayoutManager layoutManager;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mAppbarLayout;
    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;
    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitle;


    /**
     * Besides attaching the list, this wires the submit button. Only null or exactly empty text is
     * rejected, so whitespace-only input still reaches submitComment.
     */
    public void setupRecyclerView(CommentsAdapter adapter) {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCommentsContentRc.setLayoutManager(layoutManager);
        mCommentsContentRc.setAdapter(adapter);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if (mSubmitContentEt.getText() == null) {
                                                  showMessage("请输入内容");
                                              } else if (mSubmitContentEt.getText().toString().equals("")) {
                                                  showMessage("请输入内容");
                                              } else {
                                                  presenter.submitComment(mSubmitContentEt.getText().toString());
                                              }
                                          }
                                      }
        );
    }

    public void showMessage(String message) {
        Snackbar.make(mRootRl, message, Snackbar.LENGTH_SHORT).show();
    }

    public void initToolbar() {
        AppUtils.setupAppBar(this, mAppbarLayout);
        mBackIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        mBackLl.setVisibility(View.VISIBLE);
        mBackLl.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           finish();
                                       }
                                   }
        );
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(R.string.pero_comments));
    }

    public void initLayoutListener() {
        viewTreeObserver = mSwipeRefreshLayout.getViewTreeObserver();
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered, so every later layout pass only hits this flag
                // check. The flag is set right after the call, which also stops a re-entrant
                // layout from loading twice.
                if (!commentsLoaded) {
                    presenter.loadComments();
                    commentsLoaded = true;
                }
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void showRefreshing() {
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Besides stopping the spinner, this disables the layout, so pull-to-refresh no longer
            // works afterwards. Both steps happen only if it was refreshing at the time.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    public RelativeLayout getRootLayout() {
        return mRootRl;
    }

    @Override
    public void onBackPressed() {
        // The presenter decides whether back may leave. When canGoBack returns false the press is
        // swallowed and the activity stays open.
        if (presenter.canGoBack())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);
        presenter = new CommentsPresenter(this);
        intent = getIntent();
        if (intent != null) {
            // If there is no intent, post stays null and init receives null.
            post = intent.getExtras().getParcelable("see_comments");
        }
        presenter.init(post);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The root shrinking by more than a third of the screen means the keyboard opened
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > AppUtils.getScreenHeight(this) / 3.0F) {
            // The last position is itemCount - 1. For example, on a 1920-pixel-high screen the
            // threshold is 640: a root bottom going from 1800 to 1000 shrinks by 800 and scrolls,
            // while a shrink from 1800 to 1500 (300) does not. Zero bottoms are excluded so the
            // initial layout, where oldBottom is 0, never counts.
            mCommentsContentRc.scrollToPosition(mCommentsContentRc.getAdapter().getItemCount() - 1);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > AppUtils.getScreenHeight(this) / 3.0F) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering the activity on the root is what makes keyboard-driven resizes reach
        // onLayoutChange.
        mRootRl.addOnLayoutChangeListener(this);
    }

    public void hideKeyboard() {
        AppUtils.hideSoftInput(this, mSubmitContentEt);
    }

    public void clearInput() {
        // Sets an empty string rather than null, so the submit check sees "" and rejects it until
        // new text is typed.
        mSubmitContentEt.setText("");
    }
}
