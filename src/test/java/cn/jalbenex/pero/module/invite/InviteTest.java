/*
 * Drives the invite screen and its two fragments, one showing the user's own promo code with SMS
 * and share actions, the other taking a friend's code. Codes come from the server, and an accepted
 * code is saved under "invite_code" in the app's shared preferences. A back press hides the shown
 * invite fragment before a further press finishes the screen. Other tests check that recreating
 * the screen keeps one copy of each fragment, and that a code reply arriving after the screen was
 * stopped or destroyed is handled.
 */
package cn.jalbenex.pero.module.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.web.WebServer;

public class InviteTest extends AppTestBase {

    @Test
    public void promoCodeFromServerGoesIntoSmsAndShareThenBackHidesThenCloses() throws Exception {
        final String me = server.addUser("13900000001", "me", 0);
        login("13900000001");
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // Both entry buttons show before any fragment is chosen.
        assertTrue(invite.mInviteFriendsBtn.isShown() && invite.mHadCodeBtn.isShown());

        invite.mInviteFriendsBtn.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code text is filled in from the server after the click, so the check waits
                // until it equals this user's promo code.
                return server.promoCode(me).equals(invite.inviteFriendsFragment.mCodeTv.getText().toString());
            }
        });
        assertTrue(invite.inviteFriendsFragment.isVisible());

        invite.inviteFriendsFragment.mInviteBySms.performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent has no recipient: the data is a bare "smsto:" and the code travels in the
        // sms_body extra.
        assertEquals("smsto:", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains(server.promoCode(me)));

        invite.inviteFriendsFragment.mInviteBySocial.performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the ACTION_SEND intent with the code is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.promoCode(me)));

        invite.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !invite.inviteFriendsFragment.isVisible();
            }
        });
        // The first back only hid the fragment; the second closes the screen.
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

        // A code the server does not know: its failure message shows and nothing is stored.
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
        // An accepted code is saved exactly as typed.
        assertEquals(server.promoCode(friend), prefs(invite).getString("invite_code", null));
    }

    @Test
    public void recreatedScreenHasOneOfEachFragmentAndBackHidesTheShownOne() throws Exception {
        server.addUser("13900000001", "me", 0);
        login("13900000001");
        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
        controller.get().mInviteFriendsBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final InviteActivity invite = controller.recreate().get();
        int fragments = 0;
        // Only non-null entries count, so empty slots in the list add nothing; two means neither
        // fragment was added again on recreate.
        for (Fragment f : invite.getSupportFragmentManager().getFragments()) {
            fragments += f == null ? 0 : 1;
        }
        assertEquals(2, fragments);
        assertTrue(invite.inviteFriendsFragment.isVisible());
        invite.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(invite.inviteFriendsFragment.isVisible());
        // On the recreated screen, back still hides the fragment instead of closing.
        assertFalse(invite.isFinishing());
    }

    @Test
    public void inviteCodeReplyAfterTheUserLeftTheScreen() throws Exception {
        server.addUser("13900000001", "me", 0);
        String friend = server.addUser("13900000002", "friend", 0);
        login("13900000001");

        // Home pressed before the reply is shown: its message and closing transaction come after
        // the screen's state is saved.
        ActivityController<InviteActivity> controller = submitCode(server.promoCode(friend));
        controller.pause().stop();
        // The queued reply runs only now, after onStop has saved the state; the input fragment
        // must still end up hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(controller.get().inputCodeFragment.isHidden());

        // Back pressed before the reply is shown.
        controller = submitCode(server.promoCode(friend));
        controller.pause().stop().destroy();
        // No assertion follows: handling the reply after onDestroy just must not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the screen, submits the code and waits until its reply is handed to the main looper, which stands still. */
    private ActivityController<InviteActivity> submitCode(String code) throws Exception {
        final ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
        // Waiting for the user's own code lets the screen's first request finish, so the only call
        // left running below is the submission.
        final String mine = server.promoCode(server.userIdByPhone("13900000001"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine.equals(controller.get().inviteFriendsFragment.mCodeTv.getText().toString());
            }
        });
        controller.get().mHadCodeBtn.performClick();
        controller.get().inputCodeFragment.mCodeEt.setText(code);
        // Idling applies the switch to the input fragment before its submit button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().inputCodeFragment.mSubmitBtn.performClick();
        // Polls the OkHttp dispatcher every 20 ms, at most 500 times (about 10 seconds), until no
        // call is running; at the cap the controller is returned anyway.
        for (int i = 0; i < 500 && WebServer.mClient.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        return controller;
    }

    private static android.content.SharedPreferences prefs(Activity activity) {
        // Opens the same private preferences file the app writes, named by SP_NAME.
        return activity.getSharedPreferences(SPString.SP_NAME, Context.MODE_PRIVATE);
    }
}
