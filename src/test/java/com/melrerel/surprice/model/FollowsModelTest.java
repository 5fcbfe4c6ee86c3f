/*
 * Checks that a follow followed by an unfollow through FollowsModel updates the server, the
 * signed-in user's following count, the cached follow lists and the cached profile. The followed
 * member's follows are cached under key 7 and their profile under key 8. The test then reads those
 * same objects after each call and compares them with fresh loads from the server. Two members
 * sign up, the second one signed up stays signed in, and the first one is the member followed.
 */
package com.melrerel.surprice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Reply;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Following and unfollowing through FollowsModel, with the follow lists and the profile counters
 * kept in step.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowsModelTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        Reply.startApp();
    }

    /**
     * Goes through FollowsModel, so the result reflects what the server returns for that username.
     */
    private static Follows followsOf(String username) throws Exception {
        final Reply<Follows> reply = new Reply<>();
        FollowsModel.getInstance().loadFollowsFor(username, reply, reply);
        return reply.await();
    }

    private static User profile(String username) throws Exception {
        final Reply<User> reply = new Reply<>();
        ProfileModel.getInstance().loadUser(username, reply, reply);
        return reply.await();
    }

    @Test
    public void aFollowAndAnUnfollowReachTheServerAndEveryCache() throws Exception {
        final User bob = Reply.signUp("bob@example.com", "Bob");
        // This sign-up leaves the second member signed in, which is the point of view of
        // isFollowing and getNumFollowings below.
        final User ann = Reply.signUp("ann@example.com", "Ann");
        final Follows bobs = FollowsModel.getInstance().getOrCreate(7, "bob", followsOf("bob")).follows;
        final User shownBob = ProfileModel.getInstance().getData(8, bob).user;
        // Precondition: no follow exists yet.
        assertFalse(FollowsModel.getInstance().isFollowing(bob));

        final Reply<Empty> followed = new Reply<>();
        FollowsModel.getInstance().follow(bob, followed, followed);
        followed.await();
        assertTrue(FollowsModel.getInstance().isFollowing(bob));
        assertEquals(1, UserManager.getInstance().getUser().getNumFollowings());
        // The list cached before the follow now holds the follower, so it was updated in place.
        assertEquals(Arrays.asList(ann), bobs.getFollowers());
        assertEquals(1, shownBob.getNumFollowers());
        // Fresh loads for both members confirm that the server recorded the follow on both sides.
        assertEquals(Arrays.asList(ann), followsOf("bob").getFollowers());
        assertEquals(Arrays.asList(bob), followsOf("ann").getFollowings());
        assertEquals(1, profile("bob").getNumFollowers());
        // A User built from only the username finds the same cached object as the full user, so
        // the profile cache lookup works from the username alone.
        assertSame(ProfileModel.getInstance().getCachedUser(new User("bob")), ProfileModel.getInstance().getCachedUser(bob));

        final Reply<Empty> unfollowed = new Reply<>();
        FollowsModel.getInstance().unfollow(bob, unfollowed, unfollowed);
        unfollowed.await();
        assertFalse(FollowsModel.getInstance().isFollowing(bob));
        assertEquals(0, UserManager.getInstance().getUser().getNumFollowings());
        // The unfollow empties the same cached list and brings the follower count back to 0.
        assertTrue(bobs.getFollowers().isEmpty());
        assertEquals(0, shownBob.getNumFollowers());
        assertEquals(Collections.emptyList(), followsOf("bob").getFollowers());
    }
}
