/*
 * Hosts the image picker screen: a grid of images, a toolbar with a folder drop-down and a next
 * action, and a full-screen detail pager laid over the grid. The activity draws views and forwards
 * events, while PresenterPickImage calls back through the ViewPickImage methods here to set up the
 * toolbar, the drop-down, the grid and the detail view. mCurrentStatus records whether the detail
 * overlay is showing, and the back key uses it to either close the overlay or finish the screen.
 * The multi-image and post_charge flags come from the launching intent's extras.
 */
package cn.jalbenex.pero.module.pickImage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.material.PeroViewPager;

import java.util.List;

public class PickImageActivity extends BaseActivity implements ViewPickImage {

    public static final String TAG = PickImageActivity.class.getSimpleName();

    public static final int STATUS_GRID_VIEW = 0;
    public static final int STATUS_ADD_DETAIL_VIEW = 1;

    /**
     * Becomes STATUS_ADD_DETAIL_VIEW while the detail overlay is attached to mRootFl; set by
     * addDetailView and reset by removeDetailView.
     */
    public int mCurrentStatus = STATUS_GRID_VIEW;

    @Bind(R.id.pick_image_gv)
    GridView mGridView;
    @Bind(R.id.pick_image_root_fl)
    FrameLayout mRootFl;
    @Bind(R.id.pick_image_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.pick_image_back_back_ll)
    LinearLayout mBackLl;
    @Bind(R.id.pick_image_toolbar_title_tv)
    TextView mTitleTv;
    @Bind(R.id.pick_image_toolbar_drop_arrow_iv)
    ImageView mDropArrowIv;
    @Bind(R.id.pick_image_toolbar_next_ll)
    LinearLayout mNextLl;
    @Bind(R.id.pick_image_toolbar_next_tv)
    TextView mNextTv;
    @Bind(R.id.pick_image_toolbar_change_file_ll)
    LinearLayout mChangeFileLl;
    @Bind(R.id.pick_image_app_bl)
    AppBarLayout mAppBarLayout;

    /**
     * Defaults used when the intent has no extras: several images may be picked, and post_charge
     * is off.
     */
    boolean mIsMulti = true;
    boolean mIsCharge = false;

    ListPopupWindow mListPopupWindow;

    View mDetailView;
    LinearLayout mDetailBackLl;
    TextView mDetailTitleTv;
    RelativeLayout mDetailRootRl;
    ViewPager mIvPage;
    Button mSubmitBtn;
    AppCompatCheckBox mDetailCheckBox;
    Toolbar mDetailToolbar;

    PresenterPickImage mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        // Binding comes before anything touches the annotated fields, which stay null until then.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mIsMulti = bundle.getBoolean("mutil_image", true);
            mIsCharge = bundle.getBoolean("post_charge", false);
        }
        // Created last, so it receives the mode flags already read from the extras.
        mPresenter = new PresenterPickImage(this, this, this, mIsMulti, mIsCharge);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only this request code is handled; any other code shows no message.
            case 233: {
                // grantResults is empty when the request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(mRootFl, "Permission granted", Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(mRootFl, "Permission denied", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the grid leaves the screen, while back on the detail overlay hands its closing
        // to the presenter.
        switch (mCurrentStatus) {
            case STATUS_GRID_VIEW:
                finish();
                break;
            case STATUS_ADD_DETAIL_VIEW:
                mPresenter.removeDetailView();
                break;
            default:
                break;
        }

    }

    @Override
    public void initDropListView(ArrayAdapter arrayAdapter) {
        setTitle(getResources().getString(R.string.pero_pick_image_all_images));
        mListPopupWindow = new ListPopupWindow(this);
        mListPopupWindow.setAdapter(arrayAdapter);
        // Width and height are fixed at 160 dp and 360 dp, converted to pixels for the current
        // screen density.
        mListPopupWindow.setWidth(Utils.dpToPx(160, getResources()));
        mListPopupWindow.setHeight(Utils.dpToPx(360, getResources()));
        // Anchored to the folder-change bar so the list drops down below it. As a modal popup it
        // takes all touches while shown, and a tap outside dismisses it.
        mListPopupWindow.setAnchorView(mChangeFileLl);
        mListPopupWindow.setModal(true);
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position goes to the presenter unchanged.
                mPresenter.changeDir(position);
            }
        });
    }

    @Override
    public void initToolbar(boolean isMulti) {

        Utils.changeBarHeight(this, mAppBarLayout);
        //change floder
        mChangeFileLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup only exists once initDropListView has run, so a tap before then does
                // nothing.
                if (mListPopupWindow != null) {
                    mListPopupWindow.show();
                }
            }
        });

        // Single mode hides the next action, so in that mode the detail view's submit button is
        // the only finishSelect path in this class.
        if (isMulti) {
            mNextLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.finishSelect();
                }
            });
        } else {
            mNextLl.setVisibility(View.GONE);
        }

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initGridView(ImageGridViewAdapter gridViewAdapter) {
        mGridView.setAdapter(gridViewAdapter);

        gridViewAdapter.setOnItemClickListener(new ImageGridViewAdapter.OnItemClickListener() {
            @Override
            public void onDetail(int position, String fileName, ImageView imageView) {
                mPresenter.initDetail(position, fileName, imageView);
            }

            @Override
            public void onCheck(boolean isCheck, int position, List<String> checkedList) {
                // isCheck and position are ignored; the presenter gets the whole updated checked
                // list each time.
                mPresenter.addFromGridView(checkedList);
            }
        });
    }

    @Override
    public void addDetailView(final int position, String fileName, ImageView imageView, final ImageViewPageAdapter
            adapter, final boolean isMulti, boolean isChecked) {
        // Inflated fresh each time the detail view opens, so every field below points at the
        // newest overlay.
        mDetailView = getLayoutInflater().inflate(R.layout.view_pick_image_detail, null);

        mDetailRootRl = (RelativeLayout) mDetailView.findViewById(R.id.pick_image_detail_root_rl);
        mDetailTitleTv = (TextView) mDetailView.findViewById(R.id.pick_image_detail_toolbar_title_tv);
        mDetailBackLl = (LinearLayout) mDetailView.findViewById(R.id.pick_image_detail_toolbar_back_ll);
        mIvPage = (PeroViewPager) mDetailView.findViewById(R.id.pick_image_detail_iv_vp);
        mSubmitBtn = (Button) mDetailView.findViewById(R.id.pick_image_detail_finish_btn);
        mDetailToolbar = (Toolbar) mDetailView.findViewById(R.id.pick_image_detail_toolbar);
        mDetailCheckBox = (AppCompatCheckBox) mDetailView.findViewById(R.id.pick_image_detail_check_box);

        Utils.changeBarHeight(this, mDetailToolbar);

        mDetailCheckBox.setChecked(isChecked);

        // Laid on top of the grid inside the root FrameLayout; the status switch makes the back
        // key close it.
        mRootFl.addView(mDetailView);
        mCurrentStatus = STATUS_ADD_DETAIL_VIEW;

        if (!isMulti) {
            mDetailCheckBox.setVisibility(View.GONE);
        }

        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the grid underneath.
        mDetailRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mDetailBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.removeDetailView();
            }
        });

        mIvPage.setAdapter(adapter);
        mIvPage.setCurrentItem(position, true);

        // Concatenation runs left to right, so position + 1 is added first: position 4 of 10
        // images shows '5/10'.
        mDetailTitleTv.setText(position + 1 + "/" + adapter.getCount());

        // Targets the page the overlay opened on; in multi mode a page change replaces this
        // listener with one for the new page.
        mDetailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.addFromDetailView(position);
            }
        });


        mIvPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // In both modes the presenter's current position follows the page, so single mode
                // returns the picture shown. Only in multi mode do page changes update the check
                // box, the title and the check box target.
                mPresenter.mCurrentPosition = position;
                if (isMulti) {
                    mPresenter.onDetailSelected(position);
                    mDetailTitleTv.setText(position + 1 + "/" + adapter.getCount());

                    // Recreated for each page, because each listener captures the position it was
                    // made for.
                    mDetailCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mPresenter.addFromDetailView(position);
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Submit is wired in both modes, unlike the toolbar's next action.
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.finishSelect();
            }
        });

    }

    @Override
    public void setDetailCheckBox(boolean isChecked) {
        // Sets the box directly; setChecked does not run its click listener, so the presenter's
        // add call is not triggered.
        mDetailCheckBox.setChecked(isChecked);
    }

    public void onSubmitEvent() {

    }

    public void onChooseEvent() {

    }

    public void animationShowDetailView() {

    }

    public void animationHideDetailView() {

    }

    @Override
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void hideWindowPop() {
        // Dismisses the folder popup built in initDropListView.
        mListPopupWindow.dismiss();
    }

    @Override
    public void removeDetailView() {
        // Detaches the current overlay; the detail fields keep pointing at it until the next
        // addDetailView replaces them.
        mRootFl.removeView(mDetailView);
        mCurrentStatus = STATUS_GRID_VIEW;
    }

    @Override
    public void setGridItemChecked(int position) {

    }

    @Override
    public void showMsg(String msg) {
        // Shows a short Snackbar found from the root layout.
        Snackbar.make(mRootFl, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setMenuText(String menuText) {
        // Sets the label of the toolbar's next action.
        mNextTv.setText(menuText);
    }
}
