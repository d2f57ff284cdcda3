/*
 * Exercises WebServer and the JSON wrappers against the server replacement that AppTestBase starts
 * fresh for each test. Asynchronous calls report through into, which puts the reply or the failure
 * message in a one-slot array, and waitFor pumps the main looper until that slot fills. One test
 * swaps the static WebServer.mClient for a counting copy and restores it in finally, since the
 * static outlives the test.
 */
package cn.jalbenex.pero.common.web;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.model.scheme.ChargeJson;
import cn.jalbenex.pero.model.scheme.PostJson;
import cn.jalbenex.pero.model.scheme.TokenJson;
import cn.jalbenex.pero.utils.FrescoHelper;
import cn.jalbenex.pero.widget.photodraweeview.PhotoDraweeView;

public class WebServerTest extends AppTestBase {

    /** Logged out, requests carry no identity: the server then sees an anonymous caller. */
    @Test
    public void requestsCarryTheLoggedInUserOnly() throws Exception {
        // Starts with no logged-in user, since the base class clears the app's statics and
        // database before each test.
        assertEquals("", WebServer.getUserId());
        String poster = server.addUser("13800000009", "poster", 0);
        server.addUser("13800000008", "me", 0);
        String me = login("13800000008");
        // The follow makes the reply's followed flag depend on who is asking: it can be true only
        // if the request named me.
        server.follow(me, poster);
        assertEquals(me, WebServer.getUserId());

        final String[] reply = new String[1];
        WebServer.getUserData(poster, into(reply));
        waitFor(() -> reply[0] != null);
        assertEquals(true, new JSONObject(reply[0]).getJSONObject("result").getBoolean("followed"));
    }

    /** A picture that fails to load, whose server URL fails too, is looked up once, not forever. */
    @Test
    public void aPictureThatKeepsFailingIsLookedUpOnce() throws Exception {
        String me = server.addUser("13800000008", "me", 0);
        // A URL that was never uploaded to the server, so loading it fails and the picture gets
        // looked up by its id.
        PostImage neverUploaded = new PostImage();
        neverUploaded.setUrl("never-uploaded.jpg");
        neverUploaded.setCanBrowse(true);
        List<PostImage> pictures = new ArrayList<>();
        pictures.add(neverUploaded);
        final String[] reply = new String[1];
        WebServer.postPosts(false, "dead link", me, 0, pictures, into(reply));
        waitFor(() -> reply[0] != null);
        JSONObject picture = new JSONObject(reply[0]).getJSONObject("result").getJSONArray("pictures").getJSONObject(0);
        final String id = picture.getString("_id");

        final AtomicInteger lookups = new AtomicInteger();
        // newBuilder copies the client's setup and adds an interceptor that counts requests whose
        // path ends with /pictures/<id>; every request still passes through unchanged.
        OkHttpClient client = WebServer.mClient;
        WebServer.mClient = client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/pictures/" + id)) {
                lookups.incrementAndGet();
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Fresco.initialize(activity);
            SimpleDraweeView thumb = new SimpleDraweeView(activity);
            PhotoDraweeView photo = new PhotoDraweeView(activity);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(thumb, 100, 100);
            content.addView(photo, 100, 100);
            // The thumbnail and the full photo each fail and each look the picture up once, which
            // is why 2 is expected.
            FrescoHelper.loadThum(activity, thumb, picture.getString("thum"), id);
            FrescoHelper.loadProgressivePhoto(activity, photo, picture.getString("url"), id,
                    new CircularProgressView(activity));
            waitFor(() -> lookups.get() >= 2);
            // After reaching 2, the looper keeps running for 2 more seconds; a lookup that
            // repeated on every failure would push the count past 2 within that window.
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, lookups.get());
        } finally {
            WebServer.mClient = client;
        }
    }

    /** A reply that is not JSON, or lacks its result, reads as empty instead of crashing the caller. */
    @Test
    public void repliesWithoutAResultReadAsEmpty() {
        // The first reply is JSON with no result field, the others are not JSON at all; each
        // getter returns an empty string.
        assertEquals("", new TokenJson("{\"code\":200}").getUpdateToken());
        assertEquals("", new TokenJson("<html>Bad Gateway</html>").getUpdateToken());
        assertEquals("", new ChargeJson("<html>Bad Gateway</html>").getChargeString());
        assertEquals("", new PostJson("<html>Bad Gateway</html>").jsonToPost().getId());
    }

    /** A download the server answers with an error status reports a failure, not the error page as bytes. */
    @Test
    public void downloadOfAMissingFileFails() throws Exception {
        final String[] result = new String[1];
        // A CDN URL for a key that was never uploaded, so the server answers with an error status
        // rather than file bytes.
        WebServer.DownloadFileFromQiNiu(server.cdnUrl("never-uploaded.jpg"), new WebServer.DateBytesFromServeCallBack() {
            @Override
            public void onSuccess(byte[] data) {
                result[0] = "success";
            }

            @Override
            public void onFailure(String msg) {
                result[0] = "failure";
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals("failure", result[0]);
    }

    /** A callback that keeps the reply, or the failure's message, in reply[0]. */
    private static WebServer.DataStringFromServeCallBack into(final String[] reply) {
        // Success and failure write the same slot, so waitFor ends either way; a failure message
        // then fails the JSON parse or the equality checks in the test.
        return new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                reply[0] = data;
            }

            @Override
            public void onFailure(String msg) {
                reply[0] = msg;
            }
        };
    }
}
