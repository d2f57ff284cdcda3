/*
 * Shows a screen where the user types an invite code and submits it for their account, with a
 * toolbar back button and a link across to the invite-friends screen. onCreateView inflates the
 * layout once and binds the views, then initToolbar and bindListeners attach the handlers, so both
 * must run after binding. Submission goes through InviteApi, whose callbacks move to the main
 * looper and check that the fragment is still added before acting. They then report the result in
 * a Snackbar and, on success, store the code and hide this fragment after a short delay.
 * Navigation here only shows and hides fragments in the fragment manager.
 */
package cn.jalbenex.pero.module.invite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.AccountUtils;
import cn.jalbenex.pero.common.UserPrefs;
import cn.jalbenex.pero.common.api.ApiCallback;
import cn.jalbenex.pero.common.api.InviteApi;
import cn.jalbenex.pero.utils.AppUtils;

public class InputCodeFragment extends Fragment {

    /**
     * Tag under which the hosting activity adds and finds this fragment.
     */
    public final static String TAG = InputCodeFragment.class.getSimpleName();

    /**
     * Inflated once and kept across onCreateView calls; also the anchor for every Snackbar shown
     * here.
     */
    View rootView;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mAppBarLayout;

    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;

    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitle;

    @Bind(R.id.input_invite_code_invite_friends_tv)
    TextView mInviteFriendsTv;

    @Bind(R.id.input_invite_code_et)
    EditText mCodeEt;

    @Bind(R.id.input_invite_code_submit_btn)
    Button mSubmitBtn;

    /**
     * Sets up the shared toolbar layout for this screen: status-bar padding, a back icon and the
     * invite-code title. Back hides this fragment with a slide-out to the right, uncovering
     * whatever sits beneath it in the container.
     */
    void initToolbar() {
        AppUtils.setStatusBarPadding(getActivity(), mAppBarLayout);

        mBackLl.setVisibility(View.VISIBLE);
        mBackIv.setImageResource(R.mipmap.icon_back);

        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(R.string.pero_i_have_invite_code));

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
                        .hide(InputCodeFragment.this)
                        .commit();
            }
        });
    }

    void bindListeners() {
        mInviteFriendsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up by tag rather than held, since the activity added it; if it is not
                // found the click does nothing.
                InviteFriendsFragment inviteFriendsFragment = (InviteFriendsFragment) getFragmentManager().findFragmentByTag(InviteFriendsFragment.TAG);
                if (inviteFriendsFragment != null) {
                    // Showing the friends screen and hiding this one in one transaction makes the
                    // two animations run together.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
                            .show(inviteFriendsFragment)
                            .hide(InputCodeFragment.this)
                            .commit();
                }
            }
        });

        // The submit button looks enabled only while a code has been typed
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, so a code made of spaces still switches to the green
                // drawable.
                if (s.length() > 0) {
                    mSubmitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_button_green_rec));
                } else {
                    mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.color_green_light));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every tap, even when the field is empty and nothing is
                // sent.
                AppUtils.hideKeyboard(getActivity(), mCodeEt);
                // The user id and the raw, untrimmed text are passed to the API; an empty field
                // makes the tap a no-op apart from hiding the keyboard.
                if (!TextUtils.isEmpty(mCodeEt.getText())) {
                    InviteApi.submitInviteCode(AccountUtils.getUserId(getActivity()), mCodeEt.getText().toString(), new InviteApi.InviteCallback() {
                        @Override
                        public void onSuccess(String responseMsg) {
                            // Snackbar, fragment transactions and field reads run through the UI
                            // thread, whatever thread the callback arrives on. The user may have
                            // left the screen by then, so the fragment may have no activity.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Snackbar.make(rootView, "应用成功！", Snackbar.LENGTH_SHORT).show();
                                    // The hide waits 300 ms so the Snackbar is seen before the
                                    // screen slides away; isAdded is checked again because the
                                    // user can leave during that delay.
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                // commitAllowingStateLoss avoids the exception a
                                                // plain commit throws if the activity has saved its
                                                // state within the delay.
                                                getFragmentManager().beginTransaction()
                                                        .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
                                                        .hide(InputCodeFragment.this)
                                                        .commitAllowingStateLoss();
                                            }
                                        }
                                    }, 300);
                                    // Runs right after the delayed hide is scheduled, not after it
                                    // runs, reading the field text as it is at this moment on the
                                    // UI thread.
                                    UserPrefs.saveInviteCode(getActivity(), mCodeEt.getText().toString());
                                }
                            });
                        }

                        @Override
                        public void onError(final String errorMsg, ApiCallback.ApiError error) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and reused later, so typed text persists
        // while the fragment lives; the binding and listener setup below run again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_input_invite_code, container, false);
        }

        ButterKnife.bind(this, rootView);

        initToolbar();
        bindListeners();

        return rootView;
    }
}
