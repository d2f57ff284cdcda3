/*
 * Exercises the wallet screen and the screens it starts, under Robolectric against the stub
 * server. It covers binding and changing an Alipay account, a login with no local user, and
 * withdrawals checked against a minimum and the balance. openWallet keeps the wallet in a field
 * and openGetCash keeps the started intent in toCash, so results from child screens go back to
 * that wallet. walletShows then polls for its refreshed text. waitSnackbar and submit poll for
 * messages or success views instead of fixed delays.
 */
package cn.jalbenex.pero.module.wallet;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.user.UserFragment;

public class WalletTest extends AppTestBase {

    private static final String PHONE = "13900000001";
    private WalletActivity wallet;
    /**
     * The intent of the latest withdraw screen, kept so its result can be delivered back to the
     * wallet.
     */
    private IntentForResult toCash;

    /** Main screen, user tab, wallet row; waits for the balance the wallet reads from the server. */
    private void openWallet(String balance) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
        // Runs the tab switch's posted work so the user fragment's view exists before the wallet
        // row is searched.
        shadowOf(Looper.getMainLooper()).idle();
        main.getFragmentManager().findFragmentByTag(UserFragment.TAG).getView()
                .findViewById(R.id.view_user_info_wallet_lp).performClick();
        // Built from the intent the wallet row started, so the wallet receives its extras.
        wallet = Robolectric.buildActivity(WalletActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        walletShows(R.id.user_wallet_balance_tv, balance);
    }

    private void walletShows(final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs an exact match of the whole text, so a stale balance or a partial label
                // keeps the poll going.
                return textOf(wallet.getWindow().getDecorView(), id).equals(text);
            }
        });
    }

    /**
     * Runs the main looper and its clock until the Snackbar with this text has shown and left again: a
     * Snackbar queued behind a showing one is held only weakly and may be lost to a garbage collection.
     */
    private static void waitSnackbar(final Activity activity, final String text) throws Exception {
        // Waits first for the message to appear, then for it to leave, so the next Snackbar in the
        // test is not queued behind this one.
        for (final boolean showing : new boolean[]{true, false}) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each poll moves the clock by 100 ms, which drives the Snackbar's show and
                    // hide timing.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return showsText(activity.getWindow().getDecorView(), text) == showing;
                }
            });
        }
    }

    @Test
    public void bindAlipayFromWithdrawWithoutAccount() throws Exception {
        // The third argument is the starting balance, which the wallet shows as 500 coins.
        final String id = server.addUser(PHONE, "阿明", 500);
        login(PHONE);
        openWallet("我的余额 500 金币");
        assertEquals("未绑定支付宝", textOf(wallet.getWindow().getDecorView(), R.id.user_wallet_user_alipay_tv));
        // With no account bound, withdrawing opens the binding screen with request code 238
        // instead of the withdraw screen.
        wallet.findViewById(R.id.user_wallet_get_cash_btn).performClick();
        IntentForResult toBind = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(BindAliPayActivity.class.getName(), toBind.intent.getComponent().getClassName());
        assertEquals(238, toBind.requestCode);
        final BindAliPayActivity bind = Robolectric.buildActivity(BindAliPayActivity.class, toBind.intent).setup().get();

        ((TextView) bind.findViewById(R.id.bind_alipay_bind_count_et)).setText(" ming@example.com ");
        // An account with spaces around it and no real name is refused with a message, and the
        // server's account stays empty.
        bind.findViewById(R.id.bind_alipay_bind_submit_btn).performClick();
        waitSnackbar(bind, "输入信息有误");
        assertEquals("", server.user(id).getString("alipay"));

        ((TextView) bind.findViewById(R.id.bind_alipay_bind_real_name_et)).setText("王明");
        submitUntilBound(bind);
        // The server stores the account without the surrounding spaces entered earlier.
        assertEquals("ming@example.com", server.user(id).getString("alipay"));
        assertEquals("王明", server.user(id).getString("realName"));
        assertEquals("ming@example.com", textOf(bind.getWindow().getDecorView(), R.id.bind_alipay_success_count_tv));
        assertEquals("王明", textOf(bind.getWindow().getDecorView(), R.id.bind_alipay_success_real_name_tv));
        bind.findViewById(R.id.bind_alipay_success_finish_btn).performClick();
        assertTrue(bind.isFinishing());

        // Delivers the binding screen's own result code, after which the wallet reloads and shows
        // the bound account.
        shadowOf(wallet).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), null);
        walletShows(R.id.user_wallet_user_alipay_tv, "(已绑定支付宝账号：ming@example.com)");
        walletShows(R.id.user_wallet_user_alipay_bind_tv, "更改");

        // "更改" opens the same screen, and the wallet shows the changed account on return.
        wallet.findViewById(R.id.user_wallet_user_alipay_bind_tv).performClick();
        IntentForResult toChange = shadowOf(wallet).getNextStartedActivityForResult();
        // Changing uses the same request code 238 as the first binding.
        assertEquals(238, toChange.requestCode);
        final BindAliPayActivity change = Robolectric.buildActivity(BindAliPayActivity.class, toChange.intent).setup().get();
        ((TextView) change.findViewById(R.id.bind_alipay_bind_count_et)).setText("ming2@example.com");
        ((TextView) change.findViewById(R.id.bind_alipay_bind_real_name_et)).setText("王明");
        submitUntilBound(change);
        change.findViewById(R.id.bind_alipay_success_finish_btn).performClick();
        shadowOf(wallet).receiveResult(toChange.intent, shadowOf(change).getResultCode(), null);
        walletShows(R.id.user_wallet_user_alipay_tv, "(已绑定支付宝账号：ming2@example.com)");
    }

    @Test
    public void withoutALocalUserWithdrawDoesNothingAndReturnFromTopUpKeepsTheWallet() throws Exception {
        server.addUser(PHONE, "阿明", 500);
        // A login whose user is not in the local database.
        SPString.setUserHasLogin(PeroApp.getPeroAppContext(), true);
        SPString.setUserPhone(PeroApp.getPeroAppContext(), PHONE);
        // Built directly, without the main screen or an intent, so it works from the preferences
        // alone.
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();

        wallet.findViewById(R.id.user_wallet_get_cash_btn).performClick();
        // With no local user, withdrawing starts no screen at all.
        assertNull(shadowOf(wallet).getNextStartedActivity());
        wallet.findViewById(R.id.user_wallet_charge_btn).performClick();
        IntentForResult toCharge = shadowOf(wallet).getNextStartedActivityForResult();
        // Top-up uses request code 236; cancelling it must leave the wallet open.
        assertEquals(236, toCharge.requestCode);
        shadowOf(wallet).receiveResult(toCharge.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wallet.isFinishing());
    }

    @Test
    public void withdrawChosenAmountThenAllUnder100AndOverBalanceRefused() throws Exception {
        // Each yuan costs 120 coins, so 40050 coins allow 40050 / 120 = 333 yuan with 90 coins
        // left over, hence the maximum 333.
        final String id = server.addUser(PHONE, "阿明", 40050);
        // The account is bound on the server before login, so withdrawing opens the withdraw
        // screen directly.
        server.updateUser(id, new JSONObject().put("alipay", "ming@example.com").put("realName", "王明"));
        login(PHONE);
        openWallet("我的余额 40050 金币");

        GetCashActivity cash = openGetCash();
        View root = cash.getWindow().getDecorView();
        assertEquals("（最多可提现333元）", textOf(root, R.id.get_cash_max_count_tv));
        // A tenth of the track gives an amount below 100, which must be refused with the minimum
        // message.
        drag(cash.mSeekbar, 0.1f);
        assertTrue(Integer.parseInt(textOf(root, R.id.get_cash_get_count_tv)) < 100);
        submit(cash, "最少提现100元");
        cash.findViewById(R.id.get_cash_get_icon_submit_iv).performClick();
        ((TextView) cash.findViewById(R.id.get_cash_get_count_et)).setText("334");
        // Clicking the icon, typing 334 and clicking again enters one more than the 333 maximum.
        // It is refused with the insufficient-coins message, and the server balance stays at
        // 40050.
        cash.findViewById(R.id.get_cash_get_icon_submit_iv).performClick();
        waitSnackbar(cash, "金币不足");
        assertEquals(40050, server.coins(id));

        // Half the track gives at least 100, which the submit below must accept.
        drag(cash.mSeekbar, 0.5f);
        int chosen = Integer.parseInt(textOf(root, R.id.get_cash_get_count_tv));
        assertTrue(chosen >= 100);
        submit(cash, null);
        // For example, choosing 200 leaves 40050 - 200 × 120 = 16050 coins.
        int left = 40050 - chosen * 120;
        assertEquals(left, server.coins(id));
        assertEquals("" + chosen, textOf(root, R.id.get_cash_success_count_tv));
        assertEquals("ming@example.com", textOf(root, R.id.get_cash_success_alipay_tv));
        cash.findViewById(R.id.get_cash_success_submit_btn).performClick();
        assertTrue(cash.isFinishing());
        // Delivering the result makes the wallet reload its balance from the server.
        shadowOf(wallet).receiveResult(toCash.intent, shadowOf(cash).getResultCode(), null);
        walletShows(R.id.user_wallet_balance_tv, "我的余额 " + left + " 金币");

        cash = openGetCash();
        // Withdraw-all chooses left / 120. With 16050 coins that is 133 yuan, leaving 16050 % 120
        // = 90 coins on the server.
        cash.findViewById(R.id.get_cash_get_all_tv).performClick();
        assertEquals("" + left / 120, textOf(cash.getWindow().getDecorView(), R.id.get_cash_get_count_tv));
        submit(cash, null);
        assertEquals(left % 120, server.coins(id));
        assertEquals("" + left / 120, textOf(cash.getWindow().getDecorView(), R.id.get_cash_success_count_tv));
    }

    /**
     * Keeps the started intent in toCash for delivering the result later, and requires request
     * code 237.
     */
    private GetCashActivity openGetCash() {
        wallet.findViewById(R.id.user_wallet_get_cash_btn).performClick();
        toCash = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(GetCashActivity.class.getName(), toCash.intent.getComponent().getClassName());
        assertEquals(237, toCash.requestCode);
        return Robolectric.buildActivity(GetCashActivity.class, toCash.intent).setup().get();
    }

    /** Clicks "提现": with a message, waits for it to show; without, waits for the success view. */
    private static void submit(final GetCashActivity cash, final String message) throws Exception {
        cash.findViewById(R.id.get_cash_get_submit_btn).performClick();
        // With a message it returns once the Snackbar has gone, leaving the form open for the next
        // attempt.
        if (message != null) {
            waitSnackbar(cash, message);
            return;
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cash.findViewById(R.id.get_cash_success_root_ll).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Touches the bar at this share of its track, the way a finger sets it. */
    private static void drag(SeekBar bar, float share) {
        // Needs a laid-out bar; with zero width every touch would land on the left padding.
        assertTrue(bar.getWidth() > 0);
        // Maps the share onto the track between the paddings. For example, padding 10 on each
        // side, width 210 and share 0.5 give x = 10 + 190 × 0.5 = 105.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time set the progress the way a tap does.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Submits the binding form and waits for the screen that confirms the bound account. */
    private static void submitUntilBound(final BindAliPayActivity bind) throws Exception {
        // The success layout becomes visible only after the server accepted the account, so the
        // caller can read the stored values right away.
        bind.findViewById(R.id.bind_alipay_bind_submit_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.bind_alipay_success_ll).getVisibility() == View.VISIBLE;
            }
        });
    }
}
