package cn.jalbenex.pero.module.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.common.SPString;

public class InviteTest extends AppTestBase {

    @Test
    public void promoCodeFromServerGoesIntoSmsAndShareThenBackHidesThenCloses() throws Exception {
        final String me = server.addUser("13900000001", "me", 0);
        login("13900000001");
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertTrue(invite.mInviteFriendsBtn.isShown() && invite.mHadCodeBtn.isShown());

        invite.mInviteFriendsBtn.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.promoCode(me).equals(invite.inviteFriendsFragment.mCodeTv.getText().toString());
            }
        });
        assertTrue(invite.inviteFriendsFragment.isVisible());

        invite.inviteFriendsFragment.mInviteBySms.performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains(server.promoCode(me)));

        invite.inviteFriendsFragment.mInviteBySocial.performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.promoCode(me)));

        invite.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !invite.inviteFriendsFragment.isVisible();
            }
        });
        assertFalse(invite.isFinishing());
        invite.onBackPressed();
        assertTrue(invite.isFinishing());
    }

    @Test
    public void inviteCodeKnownIsAppliedAndSavedUnknownShowsServerError() throws Exception {
        server.addUser("13900000001", "me", 0);
        String friend = server.addUser("13900000002", "friend", 0);
        login("13900000001");
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();

        invite.mHadCodeBtn.performClick();
        final InputCodeFragment input = invite.inputCodeFragment;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return input.isVisible();
            }
        });

        input.mCodeEt.setText("NOSUCH");
        input.mSubmitBtn.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsText(invite, "请求失败");
            }
        });
        assertNull(prefs(invite).getString("invite_code", null));

        input.mCodeEt.setText(server.promoCode(friend));
        input.mSubmitBtn.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsText(invite, "应用成功！");
            }
        });
        assertEquals(server.promoCode(friend), prefs(invite).getString("invite_code", null));
    }

    private static android.content.SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(SPString.SP_NAME, Context.MODE_PRIVATE);
    }
}
