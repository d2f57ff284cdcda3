/*
 * Lists either the followers or the followings of one user, chosen by intent extras, with the
 * current user and the follower list as defaults. initView sets up the toolbar, the list and a
 * progress dialog, then requests the chosen list from the server. The JSON reply's result array is
 * turned into User objects and handed to the adapter on the UI thread. Each row can follow or
 * unfollow its user, which updates the server, the row's follow state and, when the user is stored
 * locally, its followed flag in the database. A row can also open that user's profile page.
 */
package cn.jalbenex.pero.module.usersList;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.adapter.UsersListAdapter;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersListActivity extends BaseActivity {

    /**
     * Extra keys read in onCreate; TYPE holds one of the two TYPE_ values below.
     */
    public static String USER_ID = "user_id";
    public static String TYPE = "type";


    public static String TYPE_FOLLOWER = "type_followers";
    public static String TYPE_FOLLOWING = "type_following";
    /**
     * These defaults apply when the activity starts without extras; getUserId is read when the
     * activity object is created.
     */
    private String mUserId = WebServer.getUserId();
    /**
     * Any type other than TYPE_FOLLOWER is treated as the following list, both in the title and in
     * the request sent.
     */
    private String mType = TYPE_FOLLOWER;
    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;

    @Bind(R.id.activity_followers_list_rc)
    RecyclerView mFollowerRc;
    @Bind(R.id.activity_followers_list_root_rl)
    RelativeLayout mRootRl;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppLayout;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;

    UsersListAdapter mUsersListAdapter;

    CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers_list);
        // Fields marked with @Bind are set here, so they can be used only after this call.
        ButterKnife.bind(this);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The defaults are used when a key is absent from the extras.
                mUserId = bundle.getString(USER_ID, WebServer.getUserId());
                mType = bundle.getString(TYPE, TYPE_FOLLOWER);
            }
        }

        initView();
    }

    public void initToolbar() {
        Utils.changeBarHeight(this, mCommonAppLayout);
        mTitleTv.setVisibility(View.VISIBLE);
        mBackLl.setVisibility(View.VISIBLE);
        mBackIv.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The title uses the same follower-or-else test as the request chosen in initView.
        if (mType.equals(TYPE_FOLLOWER)) {
            mTitleTv.setText("粉丝列表");
        } else {
            mTitleTv.setText("关注列表");

        }
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initView() {
        initToolbar();
        // The dialog is shown before the request and hidden in both the success and the failure
        // callbacks, on the UI thread.
        mProgressDialog = new CustomProgressDialog(this, mRootRl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mUsersListAdapter = new UsersListAdapter(this);
        mFollowerRc.setLayoutManager(layoutManager);
        mFollowerRc.setAdapter(mUsersListAdapter);
        mProgressDialog.show();
        if (mType.equals(TYPE_FOLLOWER)) {
            initFollowers();
        } else {
            initFollowings();
        }
        // Each row action gets the row position and the user's id; the position is used to refresh
        // only that row.
        mUsersListAdapter.setItemClickListener(new UsersListAdapter.OnItemClick() {
            @Override
            public void follow(final int position, final String id) {
                // UI changes in these callbacks are posted with runOnUiThread, while database
                // writes run directly on the callback's thread.
                WebServer.followAnOldDriver(id, new WebServer.DataStringFromServeCallBack() {
                    @Override
                    public void onSuccess(String dataString) {
                        // The response is the current user. The row's user is re-read from the
                        // local DB by its id, if stored there, and only its followed flag is
                        // changed before saving.
                        final User user = DBService.getInstance(UsersListActivity.this).getUserById(id);
                        if (user != null) {
                            user.setFollowed(true);
                            DBService.getInstance(UsersListActivity.this).insertOrUpdateUser(user);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUsersListAdapter.notifyItemFollowState(position, true);
                                Snackbar.make(mRootRl, "关注成功", Snackbar.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onFailure(final String exceptionString) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(mRootRl, exceptionString, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void unfollow(final int position, final String id) {
                WebServer.unfollowAnOldDriver(id, new WebServer.DataStringFromServeCallBack() {
                    @Override
                    public void onSuccess(String dataString) {
                        // Works like follow: only a user already in the local database gets its
                        // flag cleared, and the row itself is updated either way.
                        final User user = DBService.getInstance(UsersListActivity.this).getUserById(id);
                        if (user != null) {
                            user.setFollowed(false);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUsersListAdapter.notifyItemFollowState(position, false);
                                Snackbar.make(mRootRl, "取消成功", Snackbar.LENGTH_SHORT).show();
                            }
                        });
                        // The save runs after the row update is posted, so the UI change does not
                        // wait for the database write.
                        if (user != null) {
                            DBService.getInstance(UsersListActivity.this).insertOrUpdateUser(user);
                        }
                    }

                    @Override
                    public void onFailure(final String exceptionString) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(mRootRl, exceptionString, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void toUserHomePage(int position, String id) {
                // Opens the profile page of the row's user, passing its id under
                // OldDriverInfoActivity.USER_ID.
                Intent intent = new Intent(UsersListActivity.this, OldDriverInfoActivity.class);
                intent.putExtra(OldDriverInfoActivity.USER_ID, id);
                startActivity(intent);
            }
        });
    }

    public void initFollowers() {
        WebServer.getUserFollowers(mUserId, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String dataString) {
                //RETURN FOLLOWER LIST, get from the jsonarray and then add to the recyclerview.
                parseDataToView(dataString);
                // Parsing posts the new list first, so the dialog is hidden after the list update
                // is queued; if parsing fails, the dialog is still hidden and the list stays as it
                // was.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.hide();
                    }
                });
            }

            @Override
            public void onFailure(final String exceptionString) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the adapter is not touched; only the dialog is hidden and the
                        // error text shown.
                        mProgressDialog.hide();
                        Snackbar.make(mRootRl, exceptionString, Snackbar.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }

    public void initFollowings() {
        // Same flow as initFollowers, but against the following endpoint.
        WebServer.getUserFollowing(mUserId, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String dataString) {
                //RETURN FOLLOWING LIST, get from the jsonarray and then add to the recyclerview.
                parseDataToView(dataString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.hide();
                    }
                });

            }

            @Override
            public void onFailure(final String exceptionString) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.hide();
                        Snackbar.make(mRootRl, exceptionString, Snackbar.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }

    /**
     * Expects a JSON object whose result array holds one user object for each row; each element
     * becomes one User, in array order.
     */
    public void parseDataToView(String dataString) {
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            final List<User> users = new ArrayList<>();
            // An empty result array gives an empty list, which is still passed to the adapter.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject perJsonObj = jsonArray.getJSONObject(i);
                // Each element is wrapped in UserJson and converted with userJsonToUser into the
                // same User type that is stored in the local database.
                UserJson userJson = new UserJson();
                userJson.setResultObj(perJsonObj);
                User u = userJson.userJsonToUser();
                users.add(u);
            }
            // The list is built on the calling thread and only the adapter update is posted to the
            // UI thread; users is final so the Runnable can capture it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUsersListAdapter.notifyUserAdapter(users);
                }
            });

        } catch (JSONException e) {
            // A missing result key or a malformed reply ends here: the stack trace is printed and
            // the adapter is left unchanged.
            e.printStackTrace();
        }

    }
}
