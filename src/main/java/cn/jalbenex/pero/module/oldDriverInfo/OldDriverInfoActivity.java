/*
 * Shows one user's profile page. onCreate reads the user id from the launching intent and requests
 * the profile. On success, init builds the post list, adds a collapsing header, toolbar and round
 * avatar to the root CoordinatorLayout, then requests that user's posts. Server callbacks pass
 * their UI changes to runOnUiThread, and the progress dialog stays up from the profile request
 * until the posts arrive or either request fails. The header row of HomeRcViewAdapter holds the
 * profile, and its click listener handles follow, unfollow and opening the follower and following
 * lists.
 */
package cn.jalbenex.pero.module.oldDriverInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.adapter.HomeRcViewAdapter;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.been.OldDriver;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.OldDriverJson;
import cn.jalbenex.pero.model.scheme.PostJson;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.module.usersList.UsersListActivity;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.CustomProgressDialog;
import cn.jalbenex.pero.widget.PostListView;
import cn.jalbenex.pero.widget.coordinateView.ScrollBehavior;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldDriverInfoActivity extends BaseActivity {

    private static final String TAG = OldDriverInfoActivity.class.getSimpleName();
    /**
     * Intent extra key the caller sets to the id of the profile to show; the same id is later used
     * to load more posts.
     */
    public static String USER_ID = "userId";

    /**
     * Filled by the ViewBinder during ButterKnife.bind; every view built in code in this class is
     * added to it, and it also anchors the progress dialog and the Snackbars.
     */
    @Bind(R.id.activity_old_driver_cl)
    CoordinatorLayout mRootCl;

    View mToolBarHeaderView;
    View mToolBar;
    View mBackButton;
    TextView mUserNameTv;
    SimpleDraweeView mFakeHeaderImageView;
    CustomProgressDialog mProgressDialog;
    /**
     * Created only in init, so it stays null until the profile has loaded; onBackPressed checks
     * for that.
     */
    PostListView mPostListView;
    HomeRcViewAdapter mAdapter;

    /**
     * This default is replaced in onCreate by the intent's USER_ID extra whenever an intent is
     * present.
     */
    String mUserId = WebServer.getUserId();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up the root view in it. Bind
        // must run before getOldDriverInfo, which hands mRootCl to the progress dialog and the
        // Snackbars.
        setContentView(R.layout.activity_old_driver_info);

        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra(USER_ID);
        }

        ButterKnife.bind(this);
        getOldDriverInfo(mUserId);
    }

    /**
     * Shows the progress dialog and fetches the profile. On success it parses the "result" object
     * into an OldDriver and runs init on the UI thread; on failure it hides the dialog and shows
     * the error text in a Snackbar.
     */
    private void getOldDriverInfo(String id) {
        mProgressDialog = new CustomProgressDialog(this, mRootCl);
        mProgressDialog.show();
        WebServer.getUserData(id, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The profile is expected under "result". On a JSONException init is never
                    // called and the failure path below runs instead.
                    JSONObject userJson = new JSONObject(data).getJSONObject("result");
                    final OldDriver od = OldDriverJson.parseOldDriverFromJson(userJson);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init(od);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error reuses the failure path with a string resource, so the dialog
                    // is hidden and the user sees a message.
                    onFailure(getString(R.string.pero_error_invalida_json));
                }
            }

            @Override
            public void onFailure(String e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.hide();
                        Snackbar.make(mRootCl, e, Snackbar.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Order matters: the adapter must exist before initHeadView, which writes the profile into its
     * header, and the posts request is sent last so that its callback finds the adapter ready.
     */
    public void init(final OldDriver oldDriver) {
        // 开始Post Adapter的初始化

        mPostListView = new PostListView(OldDriverInfoActivity.this, mRootCl);
        mAdapter = new HomeRcViewAdapter(OldDriverInfoActivity.this);
        mAdapter.setHeaderEnable(true);
        mAdapter.setFooterEnable(true);
        mPostListView.setHomeRcViewAdapter(mAdapter);
        // Later pages use the id taken from the intent, while the first page below uses the id in
        // the parsed profile.
        mPostListView.setPullUpPostsEvent(mUserId);
        mPostListView.setItemClickEvent(false);

        // 完成Post Adapter的初始化

        initHeadView(oldDriver); // 头部的初始化
        // The first page starts from the current time in seconds; for example, 12,345,678 ms gives
        // 12,345. The dialog shown in getOldDriverInfo is hidden only when this request ends.
        WebServer.getOldPosts(System.currentTimeMillis() / 1000, oldDriver.getId(), 5, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                final List<Post> postList = parsePostsListJson(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initListView(postList, oldDriver);
                        // The failure path below hides the dialog as well.
                        mProgressDialog.hide();
                    }
                });
            }

            @Override
            public void onFailure(String e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.hide();
                        Snackbar.make(mRootCl, e, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });




    }

    /**
     * Builds one Post per element of the "result" array through PostJson. On a JSONException it
     * keeps the posts converted before the error, which is an empty list if the top-level parse or
     * the array lookup fails. The exception is printed, not rethrown.
     */
    public List<Post> parsePostsListJson(String data) {
        List<Post> tmpPostList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            if (jsonArray == null) {
                tmpPostList = null;
            } else {
                for (int index = 0; index < jsonArray.length(); index++) {
                    PostJson postJson = new PostJson();
                    postJson.setResultObj(jsonArray.getJSONObject(index));
                    Post post = postJson.jsonToPost();
                    tmpPostList.add(post);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tmpPostList;
    }

    /**
     * Adds three views directly to the root CoordinatorLayout: a 200 dp header that moves with
     * ScrollBehavior, a toolbar with the nickname and a back button that finishes the activity,
     * and a 120 dp round avatar. It then stores the profile in the adapter header, so mAdapter
     * must already exist.
     */
    public void initHeadView(OldDriver oldDriver) {
        // 初始化头部背景View
        mToolBarHeaderView = LayoutInflater.from(this).inflate(R.layout.old_driver_header_backgroud, null);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(200, getResources()));
        lp.setBehavior(new ScrollBehavior(this));
        mToolBarHeaderView.setLayoutParams(lp);
        mRootCl.addView(mToolBarHeaderView);

        //初始化ToolBar
        CoordinatorLayout.LayoutParams lpToolbar = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(56, getResources()));
        mToolBar = LayoutInflater.from(this).inflate(R.layout.toolbar_old_driver, null);

        mUserNameTv = (TextView) mToolBar.findViewById(R.id.toolbar_old_driver_name_tv);
        mBackButton = mToolBar.findViewById(R.id.back_iv);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUserNameTv.setText(oldDriver.getNickname());

        // 对状态栏高度改动处理。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lpToolbar.height = Utils.dpToPx(56, getResources()) + Utils.getStatusBarHeight(this);
        } else {
            lpToolbar.height = Utils.dpToPx(56, getResources());
        }


        mToolBar.setLayoutParams(lpToolbar);
        mRootCl.addView(mToolBar);

        // 初始化图像泡泡

        mFakeHeaderImageView = new SimpleDraweeView(this);
        CoordinatorLayout.LayoutParams lpFakeImg = new CoordinatorLayout.LayoutParams(Utils.dpToPx(120, getResources()),
                Utils.dpToPx(120, getResources()));
        mFakeHeaderImageView.setLayoutParams(lpFakeImg);
        // The avatar's top sits 154 dp down and the avatar is 120 dp tall, so it spans 154 to 274
        // dp and crosses the bottom edge of the 200 dp header by 46 dp. x and y are applied after
        // addView.
        int y = Utils.dpToPx(154, getResources());
        int x = Utils.dpToPx(22, getResources());
        mRootCl.addView(mFakeHeaderImageView);
        mFakeHeaderImageView.setX(x);
        mFakeHeaderImageView.setY(y);



        String avatarUrl = oldDriver.getAvatarURL();
        RoundingParams rp = new RoundingParams();
        rp.setRoundAsCircle(true);
        // Rounding as a circle and a placeholder image show until the avatar URL loads, and
        // tap-to-retry lets the user reload the image after a failed fetch.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(rp)
                .setPlaceholderImage(getResources().getDrawable(R.mipmap.icon_head_image))
                .build();
        mFakeHeaderImageView.setHierarchy(hierarchy);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(avatarUrl).setTapToRetryEnabled(true).build();
        mFakeHeaderImageView.setController(controller);

        mAdapter.setHeaderData(oldDriver);
        // Position 0 is the header row enabled in init, so refreshing it shows the new profile
        // data.
        mAdapter.notifyItemChanged(0);
    }

    /**
     * Appends the first page of posts, then installs the header listener, which captures oldDriver
     * to decide the follow action.
     */
    public void initListView(List<Post> postList, final OldDriver oldDriver) {
        mAdapter.notifyAdapterInsert(postList);
        mAdapter.setHeaderItemClickListener(new HomeRcViewAdapter.OnHeaderItemClickListener() {
            @Override
            public void onFollow(String oldDriverId) {
                // An empty stored phone number counts as logged out, so no request is sent.
                if (SPString.getUserPhone(OldDriverInfoActivity.this).equals("")) {
                    Snackbar.make(mRootCl, "用户未登陆，请先登录", Snackbar.LENGTH_SHORT).show();
                } else if (oldDriver.isFollowed()){
                    WebServer.unfollowAnOldDriver(oldDriverId, new WebServer.DataStringFromServeCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            // The response is parsed as the current user and saved through
                            // DBService on the callback thread, after the header refresh has been
                            // posted to the UI thread.
                            UserJson uj = new UserJson(data);
                            final User currentUser = uj.userJsonToUser();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.unfollowSuccessfully();
                                    mAdapter.notifyItemChanged(0);
                                }
                            });
                            DBService.getInstance(OldDriverInfoActivity.this).insertOrUpdateUser(currentUser);
                        }

                        @Override
                        public void onFailure(String e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(mRootCl, e, Snackbar.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });

                } else {
                    WebServer.followAnOldDriver(oldDriverId, new WebServer.DataStringFromServeCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            // Same handling as the unfollow branch above, with followSuccessfully
                            // in place of unfollowSuccessfully.
                            UserJson uj = new UserJson(data);
                            final User currentUser = uj.userJsonToUser();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.followSuccessfully();
                                    mAdapter.notifyItemChanged(0);
                                }
                            });
                            DBService.getInstance(OldDriverInfoActivity.this).insertOrUpdateUser(currentUser);
                        }

                        @Override
                        public void onFailure(String e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(mRootCl, e, Snackbar.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                }

            }

            @Override
            public void toFollowers(String oldDriverId) {
                // Opens this user's follower list with a slide-in transition; toFollowings below
                // does the same with TYPE_FOLLOWING.
                Intent toFollowerIntent = new Intent(OldDriverInfoActivity.this, UsersListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(UsersListActivity.USER_ID, oldDriverId);
                bundle.putString(UsersListActivity.TYPE, UsersListActivity.TYPE_FOLLOWER);
                toFollowerIntent.putExtras(bundle);
                startActivity(toFollowerIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void toFollowings(String id) {
                Intent toFollowingIntent = new Intent(OldDriverInfoActivity.this, UsersListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(UsersListActivity.USER_ID, id);
                bundle.putString(UsersListActivity.TYPE, UsersListActivity.TYPE_FOLLOWING);
                toFollowingIntent.putExtras(bundle);
                startActivity(toFollowingIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // PostListView decides whether back leaves the activity, and a false result keeps it open.
        // Before init the view is null, so back finishes the activity as usual.
        boolean isFinish = true;
        if (mPostListView != null) {
            isFinish = mPostListView.onPressBack();
        }

        if (isFinish) {
            super.onBackPressed();
        }
    }
}
