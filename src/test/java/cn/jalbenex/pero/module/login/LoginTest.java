/*
 * Logs in from the main screen's user tab. The login screen is started for result, and its licence
 * link, pin request and error paths are tried before a successful login sends result 660 back to
 * the main screen. The server is seeded with a motto, one post and one follower, so the refreshed
 * profile card can be checked field by field.
 */
package cn.jalbenex.pero.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.user.UserFragment;

public class LoginTest extends AppTestBase {

    @Test
    public void loginBySmsCodeThenTheUserTabShowsTheProfileCard() throws Exception {
        final String phone = "13800000001";
        String id = server.addUser(phone, "老王", 0);
        server.updateUser(id, new JSONObject().put("motto", "每天一张好图"));
        server.addPost(id, "周末随手拍", 0, true, System.currentTimeMillis() / 1000 - 60, true);
        // 小李 follows 老王, giving the card its one follower while 老王 follows no one.
        server.follow(server.addUser("13800000002", "小李", 0), id);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
        main.findViewById(R.id.view_user_login_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // 60 is the request code the main screen uses for login; the result is delivered to it by
        // hand further down.
        assertEquals(60, started.requestCode);
        // Not made visible: once attached, its progress spinner animates forever and the looper
        // would never become idle.
        ActivityController<LoginActivity> loginController = Robolectric
                .buildActivity(LoginActivity.class, started.intent).create().start().postCreate(null).resume();
        final LoginActivity login = loginController.get();

        // The licence page opens on its asset and "完成" closes it.
        login.mLicenseTv.performClick();
        Intent licenseIntent = shadowOf(login).getNextStartedActivity();
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, licenseIntent).setup().get();
        assertEquals("file:///android_asset/pero_user_license.html", shadowOf(license.mWebView).getLastLoadedUrl());
        license.mNextLl.performClick();
        assertTrue(license.isFinishing());

        login.mGetPinBtn.performClick();
        // With the phone field empty, the pin request is refused with this message before anything
        // is sent.
        assertEquals("错误：" + login.getString(R.string.pero_user_login_error_phone_null), login.mErrorMsg.getText().toString());

        login.mPhoneEt.setText(phone);
        login.mGetPinBtn.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // mCaptcha stays 0 until the pin reply sets it, and it must equal the code the
                // server last sent by SMS.
                return login.mCaptcha != 0;
            }
        });
        int code = server.lastSmsCode(phone);
        assertEquals(code, login.mCaptcha);

        // Any pin but the real one: code + 1, except that 9999 becomes 1000; for example 4321
        // gives 4322.
        login.mPinEt.setText(String.valueOf(code == 9999 ? 1000 : code + 1));
        login.mLoginBtn.performClick();
        // The wrong pin is checked at once, with no wait for the server.
        assertEquals("错误：" + login.getString(R.string.pero_user_login_pin_erro), login.mErrorMsg.getText().toString());

        // A phone number the server refuses (110): its message shows and the form is usable again.
        login.mPhoneEt.setText("1380000000");
        login.mPinEt.setText(String.valueOf(code));
        login.mLoginBtn.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.mErrorMsg.getText().toString().endsWith(login.getString(R.string.pero_error_invalid_phone_number));
            }
        });
        // The progress view is removed again once the error shows.
        assertNull(login.findViewById(R.id.progress_bar_common_root_rl));

        login.mPhoneEt.setText(phone);
        login.mLoginBtn.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // 660 is the login screen's success result, and the login flag is stored in preferences.
        assertEquals(660, shadowOf(login).getResultCode());
        assertTrue(SPString.getUserHasLogin(login));
        // The login screen is taken down first, then its result is delivered to the main screen.
        loginController.pause().stop().destroy();
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Idling lets the user fragment refresh from the server before the card is read.
        shadowOf(Looper.getMainLooper()).idle();

        View card = main.getFragmentManager().findFragmentByTag(UserFragment.TAG).getView();
        assertNull(card.findViewById(R.id.view_user_login_btn));
        assertEquals("老王", ((TextView) card.findViewById(R.id.oldDriver_name_tv)).getText().toString());
        assertEquals("每天一张好图", ((TextView) card.findViewById(R.id.personal_description_tv)).getText().toString());
        // One post, one follower from 小李 and none followed, all read as text.
        assertEquals("1", ((TextView) card.findViewById(R.id.post_count_tv)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.fans_count_tv)).getText().toString());
        assertEquals("0", ((TextView) card.findViewById(R.id.follow_count_tv)).getText().toString());
    }
}
