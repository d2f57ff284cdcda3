/*
 * Tests the upload queue. Posts sent from PostActivity go to UploadManagerService, which uploads
 * their pictures to the stub server and keeps LocalPost and LocalPostImage records in the greenDao
 * database. A failed post stays on the device and its notification opens UploadManagerActivity,
 * where a row can resend or delete it. Setup logs in, binds the real service, writes two pictures
 * under the app's files directory and records the server's existing file keys. Tests wait on the
 * server and on the local status values with waitFor.
 */
package cn.jalbenex.pero.module.uploadManager;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DaoManager;
import cn.jalbenex.pero.model.greenDao.LocalPost;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;
import cn.jalbenex.pero.module.sendPost.PostActivity;
import stubserver.StubServer;

public class UploadManagerTest extends AppTestBase {

    private Application app;
    private String userId;
    /**
     * File keys on the server before the test; uploadedKeys subtracts them so only this test's
     * uploads count.
     */
    private Set<String> serverFiles;
    private File first, second;

    @Before
    public void userAndPictures() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.addUser("13900000002", "发帖人", 0);
        userId = login("13900000002");
        // binding delivers the real service's binder, as Android does for a started service
        UploadManagerService service = Robolectric.buildService(UploadManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadManagerService.class), service.onBind(null));
        // Both pictures share one directory, so a single mkdirs covers them.
        first = new File(app.getFilesDir(), "pictures/first.png");
        second = new File(app.getFilesDir(), "pictures/second.png");
        first.getParentFile().mkdirs();
        // Different colours give the two pictures different bytes, so a server file can be matched
        // to one of them.
        Files.write(first.toPath(), StubServer.placeholderPng(8, 8, 0x3F51B5));
        Files.write(second.toPath(), StubServer.placeholderPng(8, 8, 0xE91E63));
        serverFiles = server.fileKeys();
    }

    @Test
    public void failedPostIsSentAgainFromTheManagerThenDeleted() throws Exception {
        sendPostThatFails();

        UploadManagerActivity manager = openFromNotification();
        UploadManagerViewHolder row = row(manager);
        // The failed post's row shows the resume text and the resend button.
        assertEquals("发送失败，点击续传", row.statusText.getText().toString());
        assertEquals(View.VISIBLE, row.subButton.getVisibility());

        // Earlier broadcasts are cleared so index 0 is the first status sent after the resend tap.
        shadowOf(app).clearBroadcastIntents();
        row.subButton.performClick();
        // the first status sent already tells that the post is being sent
        assertEquals("任务正在进行...", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("msg"));
        // Waits for both the server post and the local record's status 2 before the row is
        // checked.
        waitFor(() -> posts(userId).length() == 1 && post().getPostStatus() == 2);
        // Lets the row refresh posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送成功", row(manager).statusText.getText().toString());
        // The resend button is made INVISIBLE, not GONE, once the post is sent.
        assertEquals(View.INVISIBLE, row(manager).subButton.getVisibility());
        JSONArray pictures = posts(userId).getJSONObject(0).getJSONArray("pictures");
        // Pictures are published in the order they were handed to PostActivity: first, then
        // second.
        assertArrayEquals(Files.readAllBytes(first.toPath()), server.file(keyOf(pictures.getJSONObject(0))));
        assertArrayEquals(Files.readAllBytes(second.toPath()), server.file(keyOf(pictures.getJSONObject(1))));

        // a long press asks first; only the confirm deletes
        row(manager).cardView.performLongClick();
        manager.findViewById(R.id.view_warning_cancel_btn).performClick();
        // Cancelling the warning keeps the row; only confirming removes both the row and the
        // database record.
        assertEquals(1, manager.adapter.getItemCount());
        row(manager).cardView.performLongClick();
        manager.findViewById(R.id.view_warning_sure_btn).performClick();
        assertEquals(0, manager.adapter.getItemCount());
        assertTrue(DaoManager.getInstance(app).loadAllPosts().isEmpty());
    }

    @Test
    public void sendAgainUploadsOnlyThePicturesNotYetUploaded() throws Exception {
        byte[] secondBytes = Files.readAllBytes(second.toPath());
        second.delete();                      // gone from the device while the post uploads
        sendPost();
        // The post ends in status 3 with its two pictures in statuses 2 and 3; exactly one file
        // then reached the server.
        waitFor(() -> post().getPostStatus() == 3 && statuses().equals(Arrays.asList(2, 3)));
        List<String> uploaded = uploadedKeys();
        assertEquals(1, uploaded.size());

        UploadManagerActivity manager = openFromNotification();
        assertEquals(View.VISIBLE, row(manager).subButton.getVisibility());
        // The picture is restored before resending, so its upload can now succeed.
        Files.write(second.toPath(), secondBytes);
        row(manager).subButton.performClick();
        waitFor(() -> posts(userId).length() == 1);

        JSONArray pictures = posts(userId).getJSONObject(0).getJSONArray("pictures");
        // The first picture keeps the key from the earlier upload, and only one more file appears,
        // so the resend uploaded only the second picture.
        assertEquals(uploaded.get(0), keyOf(pictures.getJSONObject(0)));
        assertArrayEquals(secondBytes, server.file(keyOf(pictures.getJSONObject(1))));
        assertEquals(2, uploadedKeys().size());
    }

    @Test
    public void aFailedPostDoesNotHoldUpThePostsQueuedAfterIt() throws Exception {
        // a picture of the first post is gone from the device, so its upload fails; both posts
        // are sent in the same turn of the main looper, so the second waits in the queue
        PostActivity missing = writePost("缺图", first, new File(app.getFilesDir(), "pictures/gone.png"));
        PostActivity next = writePost("第二条", second);
        send(missing);
        send(next);
        // The second post must be published even though the post queued before it fails.
        waitFor(() -> contents().contains("第二条"));

        // the server turns the next post down when it is sent
        server.failNextPosts(1);
        PostActivity refused = writePost("被拒", first);
        PostActivity fourth = writePost("第四条", second);
        send(refused);
        send(fourth);
        waitFor(() -> contents().contains("第四条"));
        // Only the second and fourth posts are published; the post with a missing picture and the
        // refused one are not.
        assertEquals(new HashSet<>(Arrays.asList("第二条", "第四条")), contents());
    }

    @Test
    public void sendAgainTappedBeforeTheServiceConnectsIsSent() throws Exception {
        sendPostThatFails();

        // the main looper has not run yet, so the binding has not connected
        UploadManagerActivity manager = Robolectric.buildActivity(UploadManagerActivity.class)
                .create().start().resume().get();
        // The tap comes before the binding connects; the test requires the post to be sent anyway.
        row(manager).subButton.performClick();
        waitFor(() -> posts(userId).length() == 1);
    }

    /** Writes a free post of the two pictures and sends it, as PickImageActivity hands them over. */
    private void sendPost() {
        send(writePost("两张图", first, second));
    }

    /** Sends the post while the server can't be reached, so it fails and stays on the device. */
    private void sendPostThatFails() throws Exception {
        // Points the app at an address where the connection fails, so every upload fails.
        System.setProperty(WebServer.SERVER_SETTING, "http://127.0.0.1:1");
        sendPost();
        // Waits for local status 3, the failed state the resend tests start from, then points the
        // app back at the stub server.
        waitFor(() -> post().getPostStatus() == 3);
        System.setProperty(WebServer.SERVER_SETTING, server.baseUrl());
    }

    /**
     * Builds PostActivity with the extras PickImageActivity passes for a free post; the paths need
     * not exist on disk, as gone.png shows.
     */
    private PostActivity writePost(String content, File... pictures) {
        ArrayList<String> paths = new ArrayList<>();
        for (File picture : pictures) {
            paths.add(picture.getPath());
        }
        Intent intent = new Intent(app, PostActivity.class)
                .putExtra("post_charge", false)
                .putStringArrayListExtra("pick_image_uri_list_free", paths);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.activity_post_content_et)).setText(content);
        return activity;
    }

    private static void send(PostActivity post) {
        post.findViewById(R.id.toolbar_common_next_ll).performClick();
    }

    /** The texts of the user's published posts. */
    private Set<String> contents() throws Exception {
        Set<String> contents = new HashSet<>();
        JSONArray published = posts(userId);
        for (int i = 0; i < published.length(); i++) {
            contents.add(published.getJSONObject(i).getString("content"));
        }
        return contents;
    }

    private UploadManagerActivity openFromNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted with id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        // The pending intent's saved intent must target UploadManagerActivity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UploadManagerActivity.class.getName(), intent.getComponent().getClassName());
        // Not attached to a window: the rows' spinners (CircularProgressView, started on attach)
        // would otherwise restart their animation in every frame of the host's clock.
        UploadManagerActivity activity = Robolectric.buildActivity(UploadManagerActivity.class, intent)
                .create().start().resume().get();
        // Runs the list load posted to the main looper; each test here leaves exactly one local
        // post.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getItemCount());
        return activity;
    }

    private static UploadManagerViewHolder row(UploadManagerActivity activity) {
        // findViewHolderForAdapterPosition returns null until the list is laid out, so layout runs
        // on every lookup.
        measureAndLayOut(activity);
        return (UploadManagerViewHolder) activity.mMangerRc.findViewHolderForAdapterPosition(0);
    }

    private LocalPost post() {
        // Each test reads back a single local post, the first one stored.
        return DaoManager.getInstance(app).loadAllPosts().get(0);
    }

    private List<Integer> statuses() {
        List<Integer> statuses = new ArrayList<>();
        // Upload status of each picture, in the order the record lists them.
        for (LocalPostImage image : post().getLocalPostImages(app)) {
            statuses.add(image.getUploadStatus());
        }
        return statuses;
    }

    private List<String> uploadedKeys() {
        // Keys of files uploaded since setup.
        List<String> keys = new ArrayList<>(server.fileKeys());
        keys.removeAll(serverFiles);
        return keys;
    }
}
