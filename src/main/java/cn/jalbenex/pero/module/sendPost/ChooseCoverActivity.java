/*
 * Lets the user mark some of the images picked for a charged post as covers, then splits the list
 * for PostActivity. onCreate reads the image paths under "pick_image_uri_list_charge" and shows
 * them in a grid through CoverAdapter. Each tap toggles that image in mCoverList and shows or
 * hides its overlay. The next button passes the covers under "pick_image_uri_list_free" and the
 * remaining images under "pick_image_uri_list_charge", with "post_charge" set to true.
 */
package cn.jalbenex.pero.module.sendPost;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCoverActivity extends BaseActivity {

    public static final String TAG = ChooseCoverActivity.class.getSimpleName();

    @Bind(R.id.choose_cover_root_ll)
    LinearLayout mRootLL;

    @Bind(R.id.choose_cover_gv)
    GridView mCoverGv;

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;

    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;

    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;

    @Bind(R.id.toolbar_common_next_ll)
    LinearLayout mNextLl;

    @Bind(R.id.toolbar_common_next_tv)
    TextView mNextTv;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppBl;

    /**
     * Paths received from the picker, in grid order; positions reported by the adapter index into
     * this list.
     */
    public List<String> mImagesList = new ArrayList<>();

    /**
     * Paths chosen as covers, in tap order. A path appears at most once because each tap either
     * removes it or adds it.
     */
    public List<String> mCoverList = new ArrayList<>();

    CoverAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cover);
        // Views must be bound before initToolbar, which configures the bound toolbar views.
        ButterKnife.bind(this);
        initToolbar();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mImagesList = intent.getExtras().
                getStringArrayList("pick_image_uri_list_charge");
        mAdapter = new CoverAdapter(this, mImagesList);
        mCoverGv.setAdapter(mAdapter);
        mAdapter.setCoverItemClick(new CoverAdapter.OnCoverItemClick() {
            @Override
            public void onClick(LinearLayout checkLl, int position) {
                // Tapping a chosen cover again removes it and hides its overlay; otherwise the
                // image is added and the overlay shown, so the overlay mirrors membership in
                // mCoverList.
                if (mCoverList.contains(mImagesList.get(position))) {
                    mCoverList.remove(mImagesList.get(position));
                    checkLl.setVisibility(View.GONE);
                } else {
                    mCoverList.add(mImagesList.get(position));
                    checkLl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void initToolbar() {
        // The app bar height is adjusted through Utils before the back, title and next items are
        // made visible.
        Utils.changeBarHeight(this, mCommonAppBl);
        mBackLl.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mNextLl.setVisibility(View.VISIBLE);
        mBackIv.setImageDrawable(getResources().
                getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTv.setText(getResources().getString(R.string.pero_choose_cover));
        mNextTv.setText(getResources().getString(R.string.pero_pick_image_next));
        mNextLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseCoverActivity.this, PostActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("post_charge", true);
                bundle.putStringArrayList("pick_image_uri_list_free", (ArrayList)mCoverList);
                Log.e(TAG, "cover list size: " + mCoverList.size());
                // At least one cover is required; with none, a snackbar is shown and PostActivity
                // is not started.
                if (mCoverList.size() == 0) {
                    Snackbar.make(mRootLL, "请至少选择一个封面", Snackbar.LENGTH_SHORT).show();
                } else {
                    // images not chosen as covers are the charged ones
                    List<String> chargeImages = new ArrayList<>();
                    chargeImages.addAll(mImagesList);
                    // For example, images [a, b, c] with covers [b] leave [a, c] as charged
                    // images. remove drops one occurrence per cover, and the contains check skips
                    // covers that are not in the list.
                    for (int i = 0; i < mCoverList.size(); i++) {
                        if (chargeImages.contains(mCoverList.get(i))) {
                            chargeImages.remove(mCoverList.get(i));
                        }
                    }
                    bundle.putStringArrayList("pick_image_uri_list_charge", (ArrayList)chargeImages);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
