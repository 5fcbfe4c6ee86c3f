package com.melrerel.surprice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ServerError;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Posts;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.data.User;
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
 * Posting, the post lists page by page, one post, likes and deletion, through PostsModel and
 * PostModel.
 */
@RunWith(RobolectricTestRunner.class)
public class PostModelsTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        Reply.startApp();
    }

    private interface Loader {
        void load(String url, Reply<Posts> reply);
    }

    private static Posts load(Loader loader, String url) throws Exception {
        final Reply<Posts> reply = new Reply<>();
        loader.load(url, reply);
        return reply.await();
    }

    private static Post fetch(String uuid) throws Exception {
        final Reply<Post> reply = new Reply<>();
        PostModel.fetchPost(uuid, reply, reply);
        return reply.await();
    }

    @Test
    public void postsArePricedAndListedPageByPage() throws Exception {
        final User ann = Reply.signUp("ann@example.com", "Ann");
        final Post tea = Reply.post("Tea", "KRW", 2700);
        final Post cake = Reply.post("Cake", "USD", 4.5);

        final Price price = fetch(tea.getUuid()).getPrimaryPhoto().getPricesList().get(0);
        assertEquals("KRW", price.getCurrencyCode());
        assertEquals(2700 / 1350.0, price.getWorldValue(), 1e-9);

        server.server().setPageSize(1);
        final Posts first = load((url, reply) -> PostsModel.loadPosts(url, reply, reply), null);
        assertEquals(Arrays.asList(cake), first.getPosts());
        final Posts last = load((url, reply) -> PostsModel.loadPosts(url, reply, reply), first.getNextUrl());
        assertEquals(Arrays.asList(tea), last.getPosts());
        assertNull(last.getNextUrl());

        assertEquals(Arrays.asList(cake), load((url, reply) -> PostsModel.loadLikedPosts(url, reply, reply), null).getPosts());
        assertEquals(Arrays.asList(cake), load((url, reply) -> PostsModel.loadPopularPosts(url, reply, reply), null).getPosts());
        assertEquals(Arrays.asList(cake), load((url, reply) -> PostsModel.loadPostsForUser(url, ann, reply, reply), null).getPosts());
    }

    @Test
    public void aLikeShowsAtOnceInBothCachesAndReachesTheServer() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final String uuid = Reply.post("Tea", "KRW", 2700).getUuid();
        final Post cached = PostModel.getInstance().getOrCreate(1, fetch(uuid)).post;
        final List<Post> listed = PostsModel.getInstance().getOrCreateData(2, new ArrayList<>(Arrays.asList(fetch(uuid)))).posts;

        PostModel.getInstance().like(uuid);
        assertTrue(cached.isLiked());
        assertEquals(1, cached.getLikeCount());
        assertEquals(1, listed.get(0).getLikeCount());
        TestServer.await(() -> fetch(uuid).getLikeCount() == 1);

        PostModel.getInstance().unlike(uuid);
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
        assertTrue(cached.isDeleted());
        assertTrue(listed.isEmpty());

        final Reply<Post> gone = new Reply<>();
        PostModel.fetchPost(uuid, gone, gone);
        assertTrue(gone.awaitError() instanceof ServerError);
    }
}
