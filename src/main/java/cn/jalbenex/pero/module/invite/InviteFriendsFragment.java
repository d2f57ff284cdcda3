/*
 * Shows the user's own promo code and lets them send it to friends by SMS or a social share. Each
 * onCreateView binds the views, sets up the toolbar, requests the code from InviteApi and attaches
 * the button handlers. The fetched code is kept in promoCode and written to a TextView on the main
 * looper. The share buttons build a fixed invitation text around the code, or, while it is still
 * empty, request it again and ask the user to wait. The back button hides this fragment in the
 * fragment manager.
 */
package cn.jalbenex.pero.module.invite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.api.ApiCallback;
import cn.jalbenex.pero.common.api.InviteApi;
import cn.jalbenex.pero.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsFragment extends Fragment {

    /**
     * Tag under which the activity adds this fragment and InputCodeFragment finds it.
     */
    public final static String TAG = InviteFriendsFragment.class.getSimpleName();

    View rootView;

    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mAppBarLayout;

    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;

    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;

    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitle;

    @Bind(R.id.invite_friends_by_sms_btn)
    Button mInviteBySms;

    @Bind(R.id.invite_friends_by_social_btn)
    Button mInviteBySocial;

    @Bind(R.id.invite_friends_code_tv)
    TextView mCodeTv;

    /**
     * Empty until a fetch succeeds; both share buttons treat empty as not yet loaded.
     */
    String promoCode = "";

    /**
     * Same toolbar setup as the input-code screen, with the invite-friends title; back hides this
     * fragment with a slide to the right.
     */
    void initToolbar() {
        AppUtils.setStatusBarPadding(getActivity(), mAppBarLayout);

        mBackLl.setVisibility(View.VISIBLE);
        mBackIv.setImageResource(R.mipmap.icon_back);

        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(R.string.pero_invite_friends));

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
                        .hide(InviteFriendsFragment.this)
                        .commit();
            }
        });
    }

    void bindListeners() {
        // A request goes out each time listeners are bound, that is on every onCreateView, before
        // any button can be tapped.
        fetchPromoCode();
        mInviteBySms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a fetch succeeds promoCode stays empty, so a tap triggers another request;
                // several taps can send several requests.
                if (TextUtils.isEmpty(promoCode)) {
                    fetchPromoCode();
                    Snackbar.make(rootView, "正在获取，请稍等", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The code is spliced into the middle of the message; the rest of the text is
                    // fixed.
                    String smsMessage = "我邀请你加入 Pero，注册后使用优惠码 " + promoCode
                            + " ，当您邀请的好友完成每笔充值后，您和好友都能获得充值金额 8% 的金币奖励。快到 http://app.example 下载，我在 Pero 等你哦";
                    AppUtils.sendSms(getActivity(), smsMessage);
                }
            }
        });

        mInviteBySocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(promoCode)) {
                    fetchPromoCode();
                    Snackbar.make(rootView, "正在获取，请稍等", Snackbar.LENGTH_SHORT).show();
                } else {
                    String socialMessage = "我邀请你加入 Pero，注册后使用优惠码 " + promoCode
                            + " ，当您邀请的好友完成每笔充值后，您和好友都能获得充值金额 8% 的金币奖励。快到 http://app.example 下载，我在 Pero 等你哦";
                    // Same message as the SMS path, handed to a social share instead.
                    AppUtils.shareToSocial(getActivity(), socialMessage);
                }
            }
        });
    }

    /**
     * Asks InviteApi for the promo code. A success updates promoCode and the label, and an error
     * shows errorMsg in a Snackbar if the fragment is still added.
     */
    public void fetchPromoCode() {
        InviteApi.getPromoCode(new InviteApi.InviteCallback() {
            @Override
            public void onSuccess(String responseMsg) {
                try {
                    JSONObject jsonObject = new JSONObject(responseMsg);
                    // If "result" lacks promoCode, promoCode stays empty, so the share buttons
                    // fetch again, and the fallback text is only shown.
                    promoCode = jsonObject.getJSONObject("result").optString("promoCode");
                    // promoCode is assigned on the callback's thread. Only the TextView update
                    // goes through the UI thread, which needs no activity: the user may have
                    // left the screen by then.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a reply whose result has promoCode ABC shows ABC; one
                            // without it shows the fallback text.
                            mCodeTv.setText(TextUtils.isEmpty(promoCode) ? "获取错误" : promoCode);
                        }
                    });
                } catch (JSONException e) {
                    // On unparsable JSON or a reply without "result", promoCode keeps its previous
                    // value and nothing is shown to the user.
                    e.printStackTrace();
                }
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call and reused afterwards, so the code label keeps its text
        // between views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        }

        ButterKnife.bind(this, rootView);

        initToolbar();
        bindListeners();

        return rootView;
    }
}
