package com.melrerel.surprice.spirit.request;

import static org.junit.Assert.assertEquals;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Notification;
import com.melrerel.surprice.spirit.data.Notifications;
import com.melrerel.surprice.spirit.data.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notifications of what others did, and the push registration bound and unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRequestsTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        Reply.startApp();
    }

    private static List<Notification> notifications() throws Exception {
        final Reply<Notifications> reply = new Reply<>();
        Requests.getNotifications(reply, reply);
        return reply.await().getNotifications();
    }

    @Test
    public void aLikeACommentAndAFollowOfAnotherMemberAreNotified() throws Exception {
        final User ann = Reply.signUp("ann@example.com", "Ann");
        final String post = Reply.post("Tea", "KRW", 2700).getUuid();

        Reply.signUp("bob@example.com", "Bob");
        Requests.postActionByUrl(post);
        final Reply<Comment> comment = new Reply<>();
        Requests.createComment(post, "Nice", comment, comment);
        comment.await();
        final Reply<Empty> follow = new Reply<>();
        Requests.postReaction("ann", follow, follow);
        follow.await();

        UserManager.getInstance().setUsername(ann.getAccessToken()).setUser(ann);
        TestServer.await(() -> notifications().size() == 3);
        final List<String> types = new ArrayList<>();
        for (Notification notification : notifications()) {
            types.add(notification.getType());
            assertEquals("bob", notification.getUsername());
        }
        assertEquals(new HashSet<>(Arrays.asList("LP", "CIP", "FU")), new HashSet<>(types));
    }

    @Test
    public void onlyTheUnboundPushRegistrationIsDropped() throws Exception {
        Reply.signUp("ann@example.com", "Ann");

        Requests.registerPushToken("reg-1");
        Requests.registerPushToken("reg-2");
        TestServer.await(() -> server.server().pushIds("ann").size() == 2);

        Requests.unregisterPushToken("reg-1");
        TestServer.await(() -> server.server().pushIds("ann").equals(new HashSet<>(Arrays.asList("reg-2"))));
    }
}
