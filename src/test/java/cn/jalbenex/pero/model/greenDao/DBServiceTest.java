/*
 * Exercises DBService through the app's singleton by writing users, posts and post images more
 * than once under the same id, then reading back what the queries return. The second test fills
 * the post table with two alternating timestamps to check newest-first order across the boundary
 * between them.
 */
package cn.jalbenex.pero.model.greenDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.PeroApp;

public class DBServiceTest extends AppTestBase {

    @Test
    public void upsertsAndQueriesThroughTheAppSession() {
        DBService db = DBService.getInstance(PeroApp.getPeroAppContext());

        db.insertOrUpdateUser(new User("u1", "13800000001", "", "老王", "", "", "", 1, 10, 1L, 0L, 0, 0, 0, false));
        // Same id "u1" again: the nickname is replaced, and with the last flag now true this is
        // the one user the following list is expected to hold.
        db.insertOrUpdateUser(new User("u1", "13800000001", "", "老王2", "", "", "", 1, 10, 1L, 0L, 0, 0, 0, true));
        assertEquals("老王2", db.getUserByPhone("13800000001").getNickname());
        assertNull(db.getUserByPhone("13900000000"));
        assertEquals(1, db.getFollowingUsers().size());

        // A post with an empty id is written but not expected in the results: the total below is
        // 2, for p1 and p2.
        db.insertOrUpdatePost(new Post("", "u1", "no id", false, false, 0, 0, 5L, false));
        db.insertOrUpdatePost(new Post("p1", "u1", "old", false, false, 0, 0, 100L, false));
        db.insertOrUpdatePost(new Post("p2", "u1", "new", false, false, 0, 0, 200L, false));
        assertEquals(2, db.getAllPosts().size());
        // p2's createdAt of 200 beats p1's 100, so p2 comes first.
        assertEquals("p2", db.getAllPosts().get(0).getId());
        assertEquals(2, db.getPostsByUserId("u1").size());

        db.insertOrUpdatePostImage(new PostImage("i1", "p1", "http://a", "u1", 100L, 150L, true, true, null, "t", ""));
        // The second write of "i1" carries zero timestamps: the stored 100 and 150 are expected to
        // stay, while its url and flags replace the old ones, leaving no starred image.
        db.insertOrUpdatePostImage(new PostImage("i1", "p1", "http://b", "u1", 0L, 0L, true, false, null, "t", ""));
        PostImage stored = db.getPostImageList("p1").get(0);
        assertEquals(Long.valueOf(100), stored.getCreatedAt());
        assertEquals(Long.valueOf(150), stored.getStarredAt());
        assertEquals("http://b", stored.getUrl());
        assertEquals(0, db.getStarredPostImage().size());
    }

    /** Posts stored in the same second: a page or more of them still sorts, newest first. */
    @Test
    public void postsSharingATimestampSortNewestFirst() {
        DBService db = DBService.getInstance(PeroApp.getPeroAppContext());
        for (int i = 0; i < 32; i++) {
            // i % 2 gives createdAt 100 for even i and 101 for odd i, so 16 posts carry each
            // value.
            db.insertOrUpdatePost(new Post("p" + i, "u1", "post " + i, false, false, 0, 0, 100L + i % 2, false));
        }
        List<Post> posts = db.getAllPosts();
        assertEquals(32, posts.size());
        // Newest first puts the sixteen 101 posts at indexes 0 to 15 and the 100 posts at 16 to
        // 31, so 15 and 16 straddle the boundary.
        assertEquals(Long.valueOf(101), posts.get(15).getCreatedAt());
        assertEquals(Long.valueOf(100), posts.get(16).getCreatedAt());
    }
}
