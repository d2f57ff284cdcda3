/*
 * Opens the comments screen for a post set up on the server: one user posts, another comments over
 * raw HTTP, and the logged-in user then views it. The post handed to the screen is built from the
 * server's feed reply, so the header row shows what the feed parsed. The test checks the header
 * and comment rows and the avatar opening a profile. It then adds a comment, which must reach the
 * server in order, and submits an empty box, which must leave the server's comments unchanged. The
 * api helper calls the server as any user by setting the user-id header.
 */
package cn.jalbenex.pero.module.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.common.adapter.CommentsAdapter;
import cn.jalbenex.pero.model.been.PostWithObj;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.model.scheme.PostJson;
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;

public class CommentsTest extends AppTestBase {

    @Test
    public void showsPostAndItsCommentsAddsOneAndRefusesEmpty() throws Exception {
        String me = server.addUser("13900000001", "me", 0);
        String poster = server.addUser("13900000002", "poster", 0);
        String friend = server.addUser("13900000003", "friend", 0);
        final String postId = server.addPost(poster, "海边的黄昏", 0, true, System.currentTimeMillis() / 1000 - 600, true, true);
        // Written as friend, outside the app, so the screen finds the comment on the server when
        // it loads.
        api("POST", "/v1/posts/" + postId + "/comments", friend, "{\"content\":\"拍得真好\"}");
        login("13900000001");

        // the post as the feed has it: parsed from the server's reply, its user and pictures stored
        PostJson json = new PostJson();
        // The first element of the result array is the one post poster has.
        json.setResultObj(new JSONObject(api("GET", "/v1/posts/old?userId=" + poster, me, null)).getJSONArray("result").getJSONObject(0));
        Post feedPost = json.jsonToPost();
        // The parsed Post's fields are copied by hand into the PostWithObj the screen takes as its
        // "see_comments" extra; user and pictures are read back through the app context.
        PostWithObj post = new PostWithObj();
        post.setId(feedPost.getId());
        post.setUserId(feedPost.getUserId());
        post.setContent(feedPost.getContent());
        post.setCreatedAt(feedPost.getCreatedAt());
        post.setPrice(feedPost.getPrice());
        post.setPaid(feedPost.getPaid());
        post.setOriginal(feedPost.getOriginal());
        post.setUser(feedPost.getUser(PeroApp.getPeroAppContext()));
        post.setImages(feedPost.getPictures(PeroApp.getPeroAppContext()));

        Intent intent = new Intent(PeroApp.getPeroAppContext(), CommentsActivity.class).putExtra("see_comments", post);
        final CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        final CommentsAdapter adapter = (CommentsAdapter) screen.mCommentsContentRc.getAdapter();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two items, the post header at position 0 and the friend's comment at 1; the
                // holder check also waits until that row is laid out.
                return adapter.getItemCount() == 2 && screen.mCommentsContentRc.findViewHolderForAdapterPosition(1) != null;
            }
        });
        CommentsAdapter.ViewHolder header = (CommentsAdapter.ViewHolder) screen.mCommentsContentRc.findViewHolderForAdapterPosition(0);
        assertEquals("poster", header.posterNameTv.getText().toString());
        assertEquals("海边的黄昏", header.postContentTv.getText().toString());
        assertEquals(View.VISIBLE, header.originalFlagLl.getVisibility());
        // The header's nested recycler holds the post's two pictures.
        assertEquals(2, header.postImagesRc.getAdapter().getItemCount());
        CommentsAdapter.ViewHolder first = (CommentsAdapter.ViewHolder) screen.mCommentsContentRc.findViewHolderForAdapterPosition(1);
        assertEquals("拍得真好", first.userCommentTv.getText().toString());
        assertEquals("friend", first.userNicknameTv.getText().toString());
        first.userHeadIv.performClick();
        // Tapping a commenter's avatar opens that user's profile, with their id in the USER_ID
        // extra.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(OldDriverInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, profile.getStringExtra(OldDriverInfoActivity.USER_ID));

        screen.mSubmitContentEt.setText("我也想去");
        screen.mSubmitBtn.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getItemCount() == 3;
            }
        });
        // The new row is scrolled into view so that RecyclerView binds a holder for it.
        screen.mCommentsContentRc.scrollToPosition(2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.mCommentsContentRc.findViewHolderForAdapterPosition(2) != null;
            }
        });
        CommentsAdapter.ViewHolder added = (CommentsAdapter.ViewHolder) screen.mCommentsContentRc.findViewHolderForAdapterPosition(2);
        assertEquals("我也想去", added.userCommentTv.getText().toString());
        assertEquals("me", added.userNicknameTv.getText().toString());
        // A successful post clears the input box, and the server keeps both comments in the order
        // written.
        assertEquals("", screen.mSubmitContentEt.getText().toString());
        assertEquals(Arrays.asList("拍得真好", "我也想去"), server.comments(postId));

        // The box is empty now, so this submission should only bring up the prompt.
        screen.mSubmitBtn.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsText(screen, "请输入内容");
            }
        });
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, server.comments(postId).size());
    }

    /** A request to the server replacement as the given user, outside the screen. */
    private String api(String method, String path, String userId, String body) throws Exception {
        // Each call opens a fresh connection to the server's base URL; the caller's identity is
        // the current-user-id header, not the app's login.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("current-user-id", userId);
        if (body != null) {
            // Output is enabled only when there is a body, so GET calls send none.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the input stream sends the request; HttpURLConnection throws here on an HTTP
        // error status, which fails the test.
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The JSON body's own code must be 200; the reply is the assertion message, so a failure
        // shows it.
        assertTrue(reply, reply.contains("\"code\":200"));
        return reply;
    }
}
