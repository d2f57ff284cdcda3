/*
 * Hosts the invite flow: a page with two buttons over a container holding the invite-friends and
 * input-code fragments, both added once and kept hidden. onCreate sets the layout, binds the
 * views, configures the toolbar, wires each button to show one fragment and then adds the
 * fragments. Each fragment is shown over the page and hidden again by its own back button or by
 * the system back key. The fragment manager's shown and hidden state is therefore the only
 * navigation state, and the toolbar close icon finishes the activity.
 */
package cn.jalbenex.pero.module.invite;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.AppUtils;

public class InviteActivity extends BaseActivity {

    /**
     * Set in showInitialFragments, either restored by tag or newly created.
     */
    InviteFriendsFragment inviteFriendsFragment;
    InputCodeFragment inputCodeFragment;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mAppBarLayout;

    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;

    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitle;

    @Bind(R.id.activity_invite_friends_btn)
    Button mInviteFriendsBtn;

    @Bind(R.id.activity_invite_i_had_code_btn)
    Button mHadCodeBtn;

    @Bind(R.id.activity_invite_ll)
    LinearLayout mInviteLl;

    public void initToolbar() {
        AppUtils.setStatusBarPadding(this, mAppBarLayout);

        mBackLl.setVisibility(View.VISIBLE);
        mBackIv.setImageResource(R.mipmap.icon_close);

        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(R.string.pero_user_info_invite));

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity directly instead of stepping back through the fragments.
                finish();
            }
        });
    }

    // Adds both fragments to the container and keeps them hidden until requested. A recreated
    // activity gets them back from its saved state, shown or hidden as they were.
    public void showInitialFragments() {
        inviteFriendsFragment = (InviteFriendsFragment) getSupportFragmentManager().findFragmentByTag(InviteFriendsFragment.TAG);
        inputCodeFragment = (InputCodeFragment) getSupportFragmentManager().findFragmentByTag(InputCodeFragment.TAG);
        if (inviteFriendsFragment != null && inputCodeFragment != null) {
            return;
        }
        if (inviteFriendsFragment == null) {
            inviteFriendsFragment = new InviteFriendsFragment();
        }
        if (inputCodeFragment == null) {
            inputCodeFragment = new InputCodeFragment();
        }
        // Adding and hiding happen in one commit, so neither fragment becomes visible over the
        // buttons when the layout first appears.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_invite_root_fl, inviteFriendsFragment, InviteFriendsFragment.TAG)
                .add(R.id.activity_invite_root_fl, inputCodeFragment, InputCodeFragment.TAG)
                .hide(inputCodeFragment)
                .hide(inviteFriendsFragment)
                .commit();
    }

    public void showInviteFriends() {
        if (inviteFriendsFragment == null) {
            inviteFriendsFragment = new InviteFriendsFragment();
        }
        // Only shows the friends fragment; the input-code fragment is left as it is.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
                .show(inviteFriendsFragment)
                .commit();
    }

    public void hideInviteFriends() {
        // hide plays the exit animation, so this fragment slides out to the right.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right)
                .hide(inviteFriendsFragment)
                .commit();
    }

    public void showInputCode() {
        if (inputCodeFragment == null) {
            inputCodeFragment = new InputCodeFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
                .show(inputCodeFragment)
                .commit();
    }

    public void hideInputCode() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right)
                .hide(inputCodeFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Invite-friends is checked first, so when both are visible one back press hides only it;
        // with neither visible the activity handles back as usual and closes.
        if (inviteFriendsFragment.isVisible()) {
            hideInviteFriends();
        } else if (inputCodeFragment.isVisible()){
            hideInputCode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Binding must follow setContentView, and initToolbar and the listeners need the bound
        // fields, so this order is required.
        ButterKnife.bind(this);
        initToolbar();

        mInviteFriendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteFriends();
            }
        });

        mHadCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputCode();
            }
        });

        // Runs last, after the buttons are wired, and commits the fragment additions.
        showInitialFragments();
    }
}
