/*
 * Checks that posting and deleting a comment through CommentsModel update every cache holding the
 * post, not just the server. One post is held three ways: under PostModel key 1 with its recent
 * comments cleared, as a separately fetched copy in a PostsModel list under key 2, and as an empty
 * comment list under CommentsModel key 3. The assertions read those same objects after each call,
 * so any update must happen in place.
 */
package com.melrerel.surprice.model;

import static org.junit.Assert.assertEquals;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.data.Comment;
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
 * Comments posted and deleted through CommentsModel, with the post caches kept in step.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsModelTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // The app must start after the TestServer rule has brought up the server, which holds
        // because rules wrap @Before methods.
        Reply.startApp();
    }

    private static Comment comment(String postUuid, String text) throws Exception {
        final Reply<Comment> reply = new Reply<>();
        CommentsModel.getInstance().postComment(postUuid, text, reply, reply);
        return reply.await();
    }

    @Test
    public void commentsArePostedAndDeletedWithTheCountersInStep() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final Post post = Reply.post("Tea", "KRW", 2700);
        final String uuid = post.getUuid();
        final Post cached = PostModel.getInstance().getOrCreate(1, post).post;
        // Recent comments are cleared so that the later assertion shows the model filled them in,
        // rather than the fetch doing it.
        cached.setRecentComments(null);
        final Reply<Post> copy = new Reply<>();
        PostModel.fetchPost(uuid, copy, copy);
        // This list holds a second fetched object for the same uuid, distinct from the cached one,
        // so its counter is checked on its own.
        final List<Post> listed = PostsModel.getInstance().getOrCreateData(2, new ArrayList<>(Arrays.asList(copy.await()))).posts;
        final List<Comment> shown = CommentsModel.getInstance().getOrCreateData(3, uuid, new ArrayList<Comment>()).comments;

        final Comment first = comment(uuid, "Looks good");
        assertEquals(Arrays.asList(first), shown);
        assertEquals(Arrays.asList(first), cached.getRecentComments());
        assertEquals(1, cached.getCommentCount());
        assertEquals(1, listed.get(0).getCommentCount());
        final Comment second = comment(uuid, "Where is it?");
        // The second comment raises the listed copy's count from 1 to 2.
        assertEquals(2, listed.get(0).getCommentCount());

        final Reply<Empty> deleted = new Reply<>();
        CommentsModel.getInstance().deleteComment(uuid, first, deleted, deleted);
        deleted.await();
        // After the delete, only the second comment is left in the shown list, and both counters
        // drop from 2 back to 1.
        assertEquals(Arrays.asList(second), shown);
        assertEquals(1, cached.getCommentCount());
        assertEquals(1, listed.get(0).getCommentCount());
    }
}
