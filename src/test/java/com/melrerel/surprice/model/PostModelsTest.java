/*
 * Checks that liking, unliking and deleting through PostModel reach the server and update both
 * caches. In each test, the post is fetched twice, so that the PostModel cache under key 1 and a
 * PostsModel list under key 2 hold distinct objects. A like is asserted at once on both objects,
 * with no waiting, and then polled for on the server. A delete is awaited, and then checked in the
 * caches and by a fetch that fails.
 */
package com.melrerel.surprice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.ServerError;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.request.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Likes and deletion through PostModel, with the cached post and the post lists kept in step.
 */
@RunWith(RobolectricTestRunner.class)
public class PostModelsTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        Reply.startApp();
    }

    private static Post fetch(String uuid) throws Exception {
        final Reply<Post> reply = new Reply<>();
        PostModel.fetchPost(uuid, reply, reply);
        return reply.await();
    }

    @Test
    public void aLikeShowsAtOnceInBothCachesAndReachesTheServer() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final String uuid = Reply.post("Tea", "KRW", 2700).getUuid();
        final Post cached = PostModel.getInstance().getOrCreate(1, fetch(uuid)).post;
        final List<Post> listed = PostsModel.getInstance().getOrCreateData(2, new ArrayList<>(Arrays.asList(fetch(uuid)))).posts;

        // The cache assertions that follow have no wait, so the like must update both objects
        // before the call returns. The server gets it later, which the poll below checks.
        PostModel.getInstance().like(uuid);
        assertTrue(cached.isLiked());
        assertEquals(1, cached.getLikeCount());
        assertEquals(1, listed.get(0).getLikeCount());
        // TestServer.await retries the fetch until the server's count reaches 1.
        TestServer.await(() -> fetch(uuid).getLikeCount() == 1);

        PostModel.getInstance().unlike(uuid);
        // The unlike clears the liked flag on the list copy as well as on the cached post.
        assertFalse(listed.get(0).isLiked());
        assertEquals(0, cached.getLikeCount());
        TestServer.await(() -> fetch(uuid).getLikeCount() == 0);
    }

    @Test
    public void aDeletedPostIsFlaggedInTheCacheAndDroppedFromTheLists() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final String uuid = Reply.post("Tea", "KRW", 2700).getUuid();
        final Post cached = PostModel.getInstance().getOrCreate(1, fetch(uuid)).post;
        final List<Post> listed = PostsModel.getInstance().getOrCreateData(2, new ArrayList<>(Arrays.asList(fetch(uuid)))).posts;

        final Reply<Empty> deleted = new Reply<>();
        PostModel.getInstance().delete(uuid, deleted, deleted);
        deleted.await();
        // The cached post stays in the cache but is flagged as deleted, while the list drops it
        // entirely.
        assertTrue(cached.isDeleted());
        assertTrue(listed.isEmpty());

        final Reply<Post> gone = new Reply<>();
        PostModel.fetchPost(uuid, gone, gone);
        // Once the post is deleted, fetching it ends in the error listener with a Volley
        // ServerError.
        assertTrue(gone.awaitError() instanceof ServerError);
    }
}
