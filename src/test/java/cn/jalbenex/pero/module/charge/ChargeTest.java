/*
 * Walks a recharge from the user tab through the wallet, the charge screen and the payment screen,
 * building each next Robolectric activity from the intent the previous one started. The first
 * payment result is passed back unpaid and must leave the server's balance at 500. A paid result,
 * made by the test, then checks the success view and the charge screen's closing result code.
 */
package cn.jalbenex.pero.module.charge;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.user.UserFragment;
import cn.jalbenex.pero.module.wallet.WalletActivity;

import com.pingplusplus.android.PaymentActivity;

public class ChargeTest extends AppTestBase {

    @Test
    public void rechargeAnsweredUnpaidShowsFailureAndKeepsBalance() throws Exception {
        String id = server.addUser("13900000001", "阿明", 500);
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
        // Runs the tab switch's pending work so the UserFragment and its view exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.getFragmentManager().findFragmentByTag(UserFragment.TAG).getView()
                .findViewById(R.id.view_user_info_wallet_lp).performClick();
        // The wallet click starts an activity for result on the main screen; that intent builds
        // the WalletActivity driven below.
        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textOf(wallet.getWindow().getDecorView(), R.id.user_wallet_balance_tv).equals("我的余额 500 金币");
            }
        });
        assertEquals("未绑定支付宝", textOf(wallet.getWindow().getDecorView(), R.id.user_wallet_user_alipay_tv));
        assertEquals("绑定", textOf(wallet.getWindow().getDecorView(), R.id.user_wallet_user_alipay_bind_tv));

        wallet.findViewById(R.id.user_wallet_charge_btn).performClick();
        IntentForResult toCharge = shadowOf(wallet).getNextStartedActivityForResult();
        // 236 is the request code the wallet uses for the charge screen; 238 below is the one the
        // charge screen uses for payment.
        assertEquals(236, toCharge.requestCode);
        final ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, toCharge.intent).setup().get();
        charge.findViewById(R.id.user_charge_10_btn).performClick();
        // A one-element array lets the anonymous Callable hand the intent it finds back to the
        // test, since it can only capture effectively final locals.
        final IntentForResult[] pay = new IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivityForResult removes the entry it returns, so the entry must
                // be kept from the call that finds it.
                return (pay[0] = shadowOf(charge).getNextStartedActivityForResult()) != null;
            }
        });
        assertEquals(PaymentActivity.class.getName(), pay[0].intent.getComponent().getClassName());
        assertEquals(238, pay[0].requestCode);
        // The charge reaches the payment screen as a JSON string extra whose amount must match the
        // 10 button.
        assertEquals(10, new JSONObject(pay[0].intent.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getInt("amount"));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay[0].intent).setup().get();
        // The payment activity finishes during setup; its result code and intent are what the
        // charge screen receives next.
        assertTrue(payment.isFinishing());
        shadowOf(charge).receiveResult(pay[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        View root = charge.getWindow().getDecorView();
        assertEquals("充值失败", textOf(root, R.id.view_charge_result_msg_tv));
        assertEquals("重试", textOf(root, R.id.view_charge_btn));
        assertEquals(500, server.coins(id));

        // "重试" uncovers the amounts; an answer of paid (made here, by the test) shows success, "完成" closes with 664.
        root.findViewById(R.id.view_charge_btn).performClick();
        // After "重试" the result view, and its button with it, is gone from the charge screen's
        // hierarchy.
        assertNull(root.findViewById(R.id.view_charge_btn));
        shadowOf(charge).receiveResult(pay[0].intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("充值成功", textOf(root, R.id.view_charge_result_msg_tv));
        root.findViewById(R.id.view_charge_btn).performClick();
        // The finish after "完成" is not run by a plain click, so the looper is advanced by 300 ms
        // before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(charge.isFinishing());
        assertEquals(664, shadowOf(charge).getResultCode());
    }
}
