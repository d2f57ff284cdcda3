/*
 * Runs the post-publishing flow end to end under Robolectric. Pictures are inserted into a fake
 * media store, a user logs in against the stub server, and each test walks through
 * PickImageActivity, and for paid posts ChooseCoverActivity, to PostActivity. The published post
 * is then read back from the server, and its picture bytes are compared with the device files.
 * Setup creates the upload service and registers its binder with the shadow application, so
 * PostActivity's binding reaches a working service. Background scans and uploads are awaited with
 * waitFor, and the main looper is idled before views are read.
 */
package cn.jalbenex.pero.module.pickImage;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;

import cn.jalbenex.pero.model.greenDao.DaoManager;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.sendPost.ChooseCoverActivity;
import cn.jalbenex.pero.module.sendPost.PostActivity;
import cn.jalbenex.pero.module.uploadManager.UploadManagerService;
import stubserver.StubServer;

public class PostPicturesTest extends AppTestBase {

    private Application app;
    /**
     * Id returned by login; posts(userId) reads this user's published posts from the stub server.
     */
    private String userId;

    @Before
    public void deviceAndUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Backs MediaStore with an in-memory provider, so the inserts in addDeviceImage and the
        // picker's later queries both reach the same store.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Granted before any picker is built, so the permission is already held when the media
        // store is read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three pictures in two folders: Trip holds two and Camera one. The tests depend on these
        // counts: three in all images, two in Trip, and three entries in the folder list.
        addDeviceImage("Pictures/Trip/", "sea.png", 0x2196F3);
        addDeviceImage("Pictures/Trip/", "hill.png", 0x4CAF50);
        addDeviceImage("DCIM/Camera/", "cat.png", 0xFF9800);
        server.addUser("13900000001", "发帖人", 0);
        userId = login("13900000001");
        // binding delivers the real service's binder, as Android does for a started service
        UploadManagerService service = Robolectric.buildService(UploadManagerService.class).create().get();
        // The ComponentName must match the one PostActivity binds to, or the shadow hands out no
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadManagerService.class), service.onBind(null));
    }

    @Test
    public void freePostFromPickerIsPublished() throws Exception {
        PickImageActivity picker = openPicker(R.id.user_info_post_chooser_free_lp);

        // With nothing picked, next must show the empty-selection snackbar.
        picker.mNextLl.performClick();
        assertTrue(snackbarShows(picker, app.getString(R.string.pero_pick_image_null)));

        // folders: all images first, then each folder's name
        picker.mChangeFileLl.performClick();
        // The folder popup's adapter: entry 0 is all images, and Trip and Camera follow in an
        // order that is not fixed. That is why the names are compared as a set and the click below
        // picks whichever position holds Trip.
        Adapter folders = picker.mListPopupWindow.getListView().getAdapter();
        assertEquals(3, folders.getCount());
        assertEquals(app.getString(R.string.pero_pick_image_all_images), folders.getItem(0));
        Set<Object> names = new HashSet<>();
        names.add(folders.getItem(1));
        names.add(folders.getItem(2));
        assertEquals(new HashSet<Object>(Arrays.asList("Trip", "Camera")), names);
        picker.mListPopupWindow.performItemClick(folders.getItem(1).equals("Trip") ? 1 : 2);
        assertEquals("Trip", picker.mTitleTv.getText().toString());
        // Copied so the expected list keeps its order whatever the model does with its own list
        // later.
        List<String> trip = new ArrayList<>(picker.mPresenter.mModelPickImage.getCurrentImageList());
        assertEquals(2, trip.size());
        // The grid has no child views until it is measured and laid out, so cell() would return
        // null before this.
        layout(picker);

        // one picture checked in the grid, one in the preview after a swipe
        cell(picker, 0).findViewById(R.id.item_image_view_check_box).performClick();
        cell(picker, 0).findViewById(R.id.item_image_view_iv).performClick();
        assertTrue(picker.mDetailCheckBox.isChecked());
        // Paging to index 1 shows the second picture, still unchecked; the title is the one-based
        // page over the count, so "2/2".
        picker.mIvPage.setCurrentItem(1);
        assertFalse(picker.mDetailCheckBox.isChecked());
        assertEquals("2/2", picker.mDetailTitleTv.getText().toString());
        // Checking it in the preview makes both Trip pictures selected, so the list handed to
        // PostActivity must equal trip in order.
        picker.mDetailCheckBox.performClick();
        picker.mSubmitBtn.performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(trip, next.getStringArrayListExtra("pick_image_uri_list_free"));

        PostActivity post = Robolectric.buildActivity(PostActivity.class, next).setup().get();
        ((EditText) post.findViewById(R.id.activity_post_content_et)).setText("去海边");
        post.findViewById(R.id.toolbar_common_next_ll).performClick();
        // started as well as bound, so the queue outlives the screen
        assertEquals(UploadManagerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The service uploads in the background; this polls until the server lists the post.
        waitFor(() -> posts(userId).length() == 1);

        JSONObject published = posts(userId).getJSONObject(0);
        assertEquals("去海边", published.getString("content"));
        // The free option publishes with price 0.
        assertEquals(0, published.getInt("price"));
        JSONArray pictures = published.getJSONArray("pictures");
        assertEquals(2, pictures.length());
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            JSONObject picture = pictures.getJSONObject(i);
            assertTrue(picture.getBoolean("canBrowse"));
            String key = keyOf(picture);
            keys.add(key);
            // Each picture's key is looked up on the server and its bytes are compared with the
            // device file at the same index, so the server keeps the pick order.
            assertArrayEquals(Files.readAllBytes(new File(trip.get(i)).toPath()), server.file(key));
        }
        // Two distinct keys show that each picture was stored as its own file.
        assertEquals(2, keys.size());
        // sending returns to the main screen
        assertEquals(MainActivity.class.getName(),
                shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertTrue(post.isFinishing());
    }

    @Test
    public void paidPostCoversAreItsFreePictures() throws Exception {
        // The paid option leads through the cover chooser before PostActivity.
        PickImageActivity picker = openPicker(R.id.user_info_post_chooser_charge_lp);
        List<String> all = new ArrayList<>(picker.mPresenter.mModelPickImage.getCurrentImageList());
        // The picker opens on all images, so all three device pictures are listed.
        assertEquals(3, all.size());
        layout(picker);
        for (int i = 0; i < 3; i++) {
            cell(picker, i).findViewById(R.id.item_image_view_check_box).performClick();
        }
        // In paid mode, next opens ChooseCoverActivity rather than PostActivity.
        picker.mNextLl.performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChooseCoverActivity.class.getName(), next.getComponent().getClassName());

        ChooseCoverActivity covers = Robolectric.buildActivity(ChooseCoverActivity.class, next).setup().get();
        View coverNext = covers.findViewById(R.id.toolbar_common_next_ll);
        coverNext.performClick();
        // Without a cover the chooser shows a snackbar and starts nothing.
        assertTrue(snackbarShows(covers, "请至少选择一个封面"));
        assertNull(shadowOf(covers).getNextStartedActivity());
        ViewGroup grid = (ViewGroup) covers.findViewById(R.id.choose_cover_gv);
        layout(covers);
        // Picks the picture at grid position 1, all.get(1), as the only cover.
        grid.getChildAt(1).performClick();
        coverNext.performClick();

        PostActivity post = Robolectric.buildActivity(PostActivity.class,
                shadowOf(covers).getNextStartedActivity()).setup().get();
        ((EditText) post.findViewById(R.id.activity_post_content_et)).setText("私房照");
        post.findViewById(R.id.toolbar_common_next_ll).performClick();
        // A paid post without a price is refused before anything is stored locally, so nothing is
        // queued.
        assertTrue(snackbarShows(post, "请输入价格"));
        assertTrue(DaoManager.getInstance(app).loadAllPosts().isEmpty());
        ((EditText) post.findViewById(R.id.activity_post_price_et)).setText("30");
        post.findViewById(R.id.toolbar_common_next_ll).performClick();
        waitFor(() -> posts(userId).length() == 1);

        JSONObject published = posts(userId).getJSONObject(0);
        assertEquals(30, published.getInt("price"));
        JSONArray pictures = published.getJSONArray("pictures");
        assertEquals(3, pictures.length());
        // the cover first and free, the others paid
        List<String> order = Arrays.asList(all.get(1), all.get(0), all.get(2));
        for (int i = 0; i < 3; i++) {
            JSONObject picture = pictures.getJSONObject(i);
            // Only the cover, at index 0, is browsable without paying.
            assertEquals(i == 0, picture.getBoolean("canBrowse"));
            assertArrayEquals(Files.readAllBytes(new File(order.get(i)).toPath()), server.file(keyOf(picture)));
        }
    }

    @Test
    public void singleModeReturnsThePictureShownInThePreview() throws Exception {
        // The extra key is spelled "mutil_image" as the picker reads it; false puts the picker in
        // single-picture mode.
        Intent intent = new Intent(app, PickImageActivity.class).putExtra("mutil_image", false);
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        waitFor(() -> picker.mGridView.getAdapter() != null);
        List<String> all = picker.mPresenter.mModelPickImage.getCurrentImageList();
        layout(picker);
        // Single mode hides the multi-select next button.
        assertEquals(View.GONE, picker.mNextLl.getVisibility());
        cell(picker, 0).findViewById(R.id.item_image_view_iv).performClick();
        // After opening the first picture, the preview moves to index 2; the result must be that
        // picture, not the one tapped.
        picker.mIvPage.setCurrentItem(2);
        picker.mSubmitBtn.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(all.get(2), shadowOf(picker).getResultIntent().getStringExtra("pick_image_uri"));
    }

    @Test
    public void aFolderRemovedAfterTheScanShowsNoPictures() throws Exception {
        // Only create() runs, so the grid is not built yet and Trip can be deleted between the
        // scan and the display.
        ActivityController<PickImageActivity> controller = Robolectric.buildActivity(PickImageActivity.class);
        PickImageActivity picker = controller.create().get();
        // the scan runs on its own thread; the grid is built once the main looper runs
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds until both folders are found, sleeping because the scan runs
        // off the main thread.
        while (picker.mPresenter.mModelPickImage.getAllImageFloders().size() < 2
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The two folders come in no fixed order, so this checks which one is Trip.
        File trip = new File(picker.mPresenter.mModelPickImage.getAllImageFloders().get(0).getDir());
        if (!trip.getName().equals("Trip")) {
            trip = new File(picker.mPresenter.mModelPickImage.getAllImageFloders().get(1).getDir());
        }
        for (File picture : trip.listFiles()) {
            picture.delete();
        }
        // A directory can only be deleted once it is empty, so this also confirms every picture
        // file was removed.
        assertTrue(trip.delete());

        waitFor(() -> picker.mGridView.getAdapter() != null);
        // The grid and lists are built from the scan results once the main looper runs.
        controller.start().resume().visible();
        // Only cat.png, in Camera, is still on disk.
        assertEquals(1, picker.mGridView.getAdapter().getCount());
        picker.mChangeFileLl.performClick();
        Adapter folders = picker.mListPopupWindow.getListView().getAdapter();
        picker.mListPopupWindow.performItemClick(folders.getItem(1).equals("Trip") ? 1 : 2);
        assertEquals("Trip", picker.mTitleTv.getText().toString());
        // Trip is still listed but shows no pictures.
        assertEquals(0, picker.mGridView.getAdapter().getCount());
        picker.mChangeFileLl.performClick();
        // Going back to position 0, all images, shows the one picture left.
        picker.mListPopupWindow.performItemClick(0);
        assertEquals(1, picker.mGridView.getAdapter().getCount());
    }

    /** Main screen, user tab, post button, then the chooser's option. */
    private PickImageActivity openPicker(int option) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
        // The user tab's floating button is polled for because it may not exist right after the
        // tab is tapped.
        waitFor(() -> main.findViewById(R.id.view_user_info_fab) != null);
        main.findViewById(R.id.view_user_info_fab).performClick();
        main.findViewById(option).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PickImageActivity.class.getName(), intent.getComponent().getClassName());
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        // The grid's adapter is set only when the image scan has finished.
        waitFor(() -> picker.mGridView.getAdapter() != null);
        // Every picker opens on the all-images folder.
        assertEquals(app.getString(R.string.pero_pick_image_all_images), picker.mTitleTv.getText().toString());
        return picker;
    }

    private static void layout(Activity activity) {
        measureAndLayOut(activity);
        // Idling runs work posted while laying out, such as adapter updates, before any views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cell(PickImageActivity picker, int position) {
        // Grid children exist only for visible rows, so the adapter position is offset by the
        // first visible position. For example, position 2 with first visible 0 is child 2.
        return picker.mGridView.getChildAt(position - picker.mGridView.getFirstVisiblePosition());
    }

    private static boolean snackbarShows(Activity activity, String text) {
        // Idled first so a snackbar posted to the main looper is attached before the text search.
        shadowOf(Looper.getMainLooper()).idle();
        return showsText(activity.getWindow().getDecorView(), text);
    }

    /** A picture in the device's media store, written to the file the store names. */
    private String addDeviceImage(String folder, String name, int rgb) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Queries the DATA column to learn the file path the store assigned to the new row; the
        // picture is written there so anything reading that path finds real bytes.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            // The folder named in RELATIVE_PATH does not exist on disk yet.
            file.getParentFile().mkdirs();
            // An 8x8 PNG in the given colour; different colours give different bytes, so byte
            // comparisons tell the pictures apart.
            Files.write(file.toPath(), StubServer.placeholderPng(8, 8, rgb));
            return file.getPath();
        }
    }
}
