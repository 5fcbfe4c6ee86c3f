/*
 * Checks a member's profile, reached from their post in the popular list, and the followers list
 * it opens. Setup signs up bob with one post, then carol, who follows bob, then signs in as ann.
 * So bob's profile shows one post and one follower, and the followers list shows carol. follows
 * asks the server for the signed-in member's followings, so waits can poll it until each toggle
 * reaches the server.
 */
package com.melrerel.surprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.ToggleButton;

import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Reply;
import com.melrerel.surprice.spirit.request.Requests;

import org.junit.Test;

/**
 * A member's profile, opened from their post, and the followers list it opens.
 */
public class FollowsFragmentTest extends ScreensTest {
    /**
     * Each poll first calls cancelAll on the request manager, then blocks on a fresh getFollows
     * reply.
     */
    private static boolean follows(String username) throws Exception {
        RequestManager.getInstance().cancelAll();
        final Reply<Follows> reply = new Reply<>();
        Requests.getFollows(reply, reply);
        // contains relies on User equality, so a User built from the username alone must match the
        // server's entry.
        return reply.await().getFollowings().contains(new User(username));
    }

    @Test
    public void aProfileShowsItsOwnerAndFollowersWhoAreFollowedAndUnfollowed() throws Exception {
        // The follow is made while carol is the last signed up, and carol later appears as bob's
        // follower, so the follow is carol's.
        Reply.signUp("bob@example.com", "Bob");
        Reply.post("bob's post", "KRW", 1000);
        Reply.signUp("carol@example.com", "Carol");
        final Reply<Empty> followed = new Reply<>();
        Requests.follow("bob", followed, followed);
        followed.await();
        // Ann views the list, so the toggle on carol's row starts enabled and unchecked.
        signIn(Reply.signUp("ann@example.com", "Ann"));

        final MainActivity activity = startMain();
        openFromPopular(activity).profileView.performClick();

        final ProfileFragment profile = awaitTop(activity, ProfileFragment.class);
        // Waits until both the post list and the follower count have arrived.
        TestServer.await(() -> profile.posts.size() == 1 && profile.user.getNumFollowers() == 1);
        final ListView header = profile.getListView();
        assertEquals("Bob Lee", text(row(header, 0), R.id.name).toString());
        assertEquals("@bob", text(row(header, 0), R.id.username).toString());
        assertNotNull(row(header, 0).findViewById(R.id.profile_picture).getBackground());
        // The label has no singular form: one follower reads "1 followers".
        assertEquals("1 followers", text(row(header, 0), R.id.profile_followers).toString());
        assertEquals("bob's post", profile.posts.get(0).getSummary());

        row(header, 0).findViewById(R.id.profile_followers).performClick();
        final FollowsFragment followers = awaitTop(activity, FollowsFragment.class);
        TestServer.await(() -> followers.adapter.getCount() == 1);
        assertEquals("Followers", activity.getSupportActionBar().getTitle().toString());
        final ListView list = followers.getListView();
        assertEquals("Carol Lee", text(row(list, 0), R.id.item_comment_name).toString());

        // This row's toggle is used again after its screen is left.
        final ToggleButton follow = (ToggleButton) row(list, 0).findViewById(R.id.item_follows_follow);
        assertTrue(follow.isEnabled());
        assertFalse(follow.isChecked());
        // Each click flips the follow state, and the wait polls the server until it agrees.
        follow.performClick();
        TestServer.await(() -> follows("carol"));
        follow.performClick();
        TestServer.await(() -> !follows("carol"));

        // A follow that fails once the screen is left only flips back.
        server.server().stop();
        // With the server stopped, the click checks the toggle, then the row tap opens carol's
        // profile before the request fails.
        follow.performClick();
        list.performItemClick(row(list, 0), 0, 0);
        top(activity);
        assertEquals("carol", awaitTop(activity, ProfileFragment.class).user.getUsername());
        // Though its screen is no longer on top, the toggle goes back to unchecked once the follow
        // fails.
        TestServer.await(() -> !follow.isChecked());
    }
}
