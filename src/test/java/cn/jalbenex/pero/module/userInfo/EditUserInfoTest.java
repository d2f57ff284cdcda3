/*
 * Drives the profile editing screen end to end under Robolectric against the stub server. Each
 * test creates a user, logs in, opens the edit screen from the profile card on the main screen's
 * user tab, and changes fields or the avatar. It then submits and checks the server record, the
 * local database and the user tab. openFromProfileCard keeps the main screen and the started
 * intent in fields, so submitAndReturn can deliver the edit screen's result back to that same main
 * screen. New avatars arrive through pick or the camera, and uploadedAvatar checks that exactly
 * one new stored file became the avatar both on the server and locally.
 */
package cn.jalbenex.pero.module.userInfo;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.user.UserFragment;
import cn.jalbenex.pero.module.pickImage.PickImageActivity;
import stubserver.StubServer;

public class EditUserInfoTest extends AppTestBase {

    private static final String PHONE = "13900000001";
    /**
     * Built on the first openFromProfileCard call and reused for the rest of the test, so every
     * edit result lands in the screen whose user tab is inspected.
     */
    private MainActivity main;
    /**
     * The intent of the most recently opened edit screen; submitAndReturn needs it to route that
     * screen's result back to the main screen.
     */
    private IntentForResult opened;

    private View userTab() {
        // Looked up by tag on every call, so the assertions read the fragment's current view after
        // a result has been delivered.
        return main.getFragmentManager().findFragmentByTag(UserFragment.TAG).getView();
    }

    /** Main screen, user tab, profile card: starts the edit screen the card asked for. */
    private EditUserInfoActivity openFromProfileCard() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
            // Runs the work posted by the tab switch so the user fragment's view exists before the
            // card is searched for.
            shadowOf(Looper.getMainLooper()).idle();
        }
        userTab().findViewById(R.id.view_user_info_homepage_lp).performClick();
        opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Built from the started intent itself, so the edit screen receives whatever extras the
        // profile card put into it.
        return Robolectric.buildActivity(EditUserInfoActivity.class, opened.intent).setup().get();
    }

    /** Clicks "完成", lets the replies and the screen's 300 ms close run, and hands the result to the main screen. */
    private void submitAndReturn(final EditUserInfoActivity edit, final Callable<Boolean> done) throws Exception {
        edit.findViewById(R.id.toolbar_common_next_ll).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll advances the virtual clock by 100 ms, so the 300 ms close runs within
                // a few polls. The done check lets callers also wait for server and database
                // writes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return edit.isFinishing() && done.call();
            }
        });
        // 661 is the code the edit screen reports after a successful submit. Anything else fails
        // here, before the result is forwarded.
        assertEquals(661, shadowOf(edit).getResultCode());
        // Forwarding the result is what refreshes the user tab, which the text-field test reads at
        // its end.
        shadowOf(main).receiveResult(opened.intent, 661, shadowOf(edit).getResultIntent());
    }

    @Test
    public void editTextFieldsEmptyNicknameRefused() throws Exception {
        final String id = server.addUser(PHONE, "阿明", 0);
        login(PHONE);
        final EditUserInfoActivity edit = openFromProfileCard();
        assertEquals("阿明", textOf(edit.getWindow().getDecorView(), R.id.edit_user_info_nickname_et));
        assertEquals("女", textOf(edit.getWindow().getDecorView(), R.id.edit_user_info_gender_tv));

        ((TextView) edit.findViewById(R.id.edit_user_info_nickname_et)).setText("");
        edit.findViewById(R.id.toolbar_common_next_ll).performClick();
        // Half a second of clock is longer than the 300 ms close, so a screen still open
        // afterwards means the empty nickname was refused. The presenter's user also keeps the old
        // nickname.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(edit.isFinishing());
        assertEquals("阿明", edit.mPresenter.mUser.getNickname());

        edit.findViewById(R.id.edit_user_info_gender_ll).performClick();
        // The gender chooser opens as a separate view held by the activity; choosing the male
        // option changes the label at once, before any submit.
        edit.mEditGenderView.findViewById(R.id.edit_user_gender_boy_lp).performClick();
        assertEquals("男", textOf(edit.getWindow().getDecorView(), R.id.edit_user_info_gender_tv));
        edit.findViewById(R.id.edit_user_info_birth_ll).performClick();
        // DatePicker months are zero-based, like GregorianCalendar's, so month 2 means the same
        // month on both sides and the two dates agree.
        edit.mDatePicker.updateDate(1995, 2, 8);
        edit.mDatePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Computed in the default time zone, so the label comparison and the server comparison
        // below use the same instant.
        long birthday = new GregorianCalendar(1995, 2, 8).getTimeInMillis();
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(birthday), textOf(edit.getWindow().getDecorView(), R.id.edit_user_info_birth_tv));
        ((TextView) edit.findViewById(R.id.edit_user_info_nickname_et)).setText("明明");
        ((TextView) edit.findViewById(R.id.edit_user_info_motto_et)).setText("慢慢拍");
        submitAndReturn(edit, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Nothing beyond the screen closing needs to be waited for; the checks below read
                // the server and the tab after the result is forwarded.
                return true;
            }
        });

        assertEquals("明明", server.user(id).getString("nickname"));
        assertEquals("慢慢拍", server.user(id).getString("motto"));
        // Choosing the male option is stored on the server as gender 1.
        assertEquals(1, server.user(id).getInt("gender"));
        // The server holds the birthday in whole seconds, so the milliseconds are divided by 1000
        // before comparing.
        assertEquals(birthday / 1000, server.user(id).getLong("birthday"));
        assertEquals("明明", textOf(userTab(), R.id.oldDriver_name_tv));
        assertEquals("慢慢拍", textOf(userTab(), R.id.personal_description_tv));
    }

    @Test
    public void newAvatarFromPickerThenCameraIsUploadedAndStored() throws Exception {
        final String id = server.addUser(PHONE, "阿明", 0);
        login(PHONE);
        // The avatar the user was created with; the first upload must replace it.
        final String firstUrl = server.user(id).getString("avatarURL");

        EditUserInfoActivity edit = openFromProfileCard();
        // Each test picture gets a different colour so its bytes differ, and the stored file can
        // be matched to the picture that was sent.
        byte[] picked = StubServer.placeholderPng(8, 8, 0xff0000);
        File file = new File(edit.getFilesDir(), "picked.png");
        write(file, picked);
        pick(edit, file);
        final String pickedUrl = uploadedAvatar(edit, id, firstUrl, picked);

        // Reuses the main screen and opens a fresh edit screen for the camera round.
        edit = openFromProfileCard();
        edit.findViewById(R.id.edit_user_info_head_iv).performClick();
        // Must be registered before the take-photo option is tapped, because the scan happens when
        // the camera is started.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        edit.mEditHeadView.findViewById(R.id.edit_user_head_take_photo_lp).performClick();
        IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked with request code 123; a different code would leave the result
        // unhandled by the screen.
        assertEquals(123, camera.requestCode);
        byte[] photo = StubServer.placeholderPng(8, 8, 0x00ff00);
        // Writes the photo to the path the output Uri names, then reports success with no result
        // intent, so the screen has to read the picture from that path.
        write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Confirms the captured photo in the image view, which returns to the edit form ready for
        // submit.
        edit.mEditHeadIvView.findViewById(R.id.edit_image_toolbar_submit_btn).performClick();
        // The picked avatar's URL is now the old one, so this upload must replace it in turn.
        uploadedAvatar(edit, id, pickedUrl, photo);
    }

    @Test
    public void failedAvatarUploadIsShownAndKeepsTheScreenThenAnotherPictureIsStored() throws Exception {
        final String id = server.addUser(PHONE, "阿明", 0);
        login(PHONE);
        final String firstUrl = server.user(id).getString("avatarURL");
        final EditUserInfoActivity edit = openFromProfileCard();

        // The picked file is gone by the time it is uploaded; the profile update itself goes through.
        pick(edit, new File(edit.getFilesDir(), "gone.png"));
        ((TextView) edit.findViewById(R.id.edit_user_info_nickname_et)).setText("明明");
        edit.findViewById(R.id.toolbar_common_next_ll).performClick();
        // Both replies are in before the main looper runs: the failure's Snackbar queues behind the
        // profile's, held only weakly, so the clock then moves in large steps until it shows.
        for (int i = 0; i < 500 && !"明明".equals(DBService.getInstance(PeroApp.getPeroAppContext()).getUserByPhone(PHONE).getNickname()); i++) {
            Thread.sleep(20);
        }
        // Gives the avatar upload's failed reply time to arrive as well.
        Thread.sleep(300);
        // At most 20 steps of 500 ms, ten seconds of virtual clock, for the queued Snackbar to
        // reach the screen.
        for (int i = 0; i < 20 && !showsText(edit, "上传图片错误"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(showsText(edit, "上传图片错误"));
        // The failed upload keeps the edit screen open and leaves the server's avatar as it was.
        assertFalse(edit.isFinishing());
        assertEquals(firstUrl, server.user(id).getString("avatarURL"));

        byte[] picked = StubServer.placeholderPng(8, 8, 0x0000ff);
        File file = new File(edit.getFilesDir(), "picked.png");
        write(file, picked);
        pick(edit, file);
        // The original URL is still current, so the retry must replace it.
        uploadedAvatar(edit, id, firstUrl, picked);
    }

    /** Picks this file as the new avatar through the head chooser and the picker's answer. */
    private static void pick(EditUserInfoActivity edit, File file) {
        edit.findViewById(R.id.edit_user_info_head_iv).performClick();
        edit.mEditHeadView.findViewById(R.id.edit_user_head_pick_iv_lp).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The screen must ask the picker with request code 234.
        assertEquals(234, pick.requestCode);
        // The extra is read with a default of true, so this passes only if the screen explicitly
        // asks for a single image.
        assertFalse(pick.intent.getBooleanExtra("mutil_image", true));
        // Answers with the file's absolute path. The file need not exist, which the failed-upload
        // test relies on.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("pick_image_uri", file.getAbsolutePath()));
    }

    /** Submits, then checks that one new file holding these bytes reached the upload replacement and became the avatar. */
    private String uploadedAvatar(EditUserInfoActivity edit, final String id, final String oldUrl, byte[] bytes) throws Exception {
        // Snapshot of stored file keys, so the new upload can be told apart from files already on
        // the server.
        final Set<String> before = server.fileKeys();
        submitAndReturn(edit, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits until neither the server nor the local database holds the old URL, so
                // neither write is still pending when the checks run.
                return !server.user(id).getString("avatarURL").equals(oldUrl)
                        && !oldUrl.equals(DBService.getInstance(PeroApp.getPeroAppContext()).getUserByPhone(PHONE).getAvatarURL());
            }
        });
        Set<String> keys = server.fileKeys();
        // What remains is only files added during this submit, and it must be exactly one.
        keys.removeAll(before);
        assertEquals(1, keys.size());
        String key = keys.iterator().next();
        // The stored file must hold byte for byte the picture that was chosen.
        assertArrayEquals(bytes, server.file(key));
        String url = server.user(id).getString("avatarURL");
        // The avatar URL is the CDN form of that new file's key, not some other stored file.
        assertEquals(server.cdnUrl(key), url);
        assertEquals(url, DBService.getInstance(PeroApp.getPeroAppContext()).getUserByPhone(PHONE).getAvatarURL());
        assertTrue(edit.isFinishing());
        // Returned so the next upload in the same test can be checked against it as the old URL.
        return url;
    }

    /**
     * The host's media store: starting the camera with a file:// output makes Android scan that file
     * through it and hands the camera the Uri it answers; this one answers with the file itself.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * arg carries the scanned file's path. Answering with that file's own Uri keeps the camera
         * output a plain path the test can write to.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Returning true lets the provider start; the remaining operations are not used by the
         * scan and answer null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Creates or overwrites the file with exactly these bytes, for the picker and camera flows to
     * read.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }
}
