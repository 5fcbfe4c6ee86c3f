package com.melrerel.surprice.spirit.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-up, sign-in, social sign-in and the password reset, then AuthRequest's bearer token.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        Reply.startApp();
    }

    private static Reply<User> signIn(String email, String password) {
        final Reply<User> reply = new Reply<>();
        Requests.updateUser(email, password, "ga-1", reply, reply);
        return reply;
    }

    @Test
    public void aMemberSignsUpAndSignsInWithTheRightPasswordOnly() throws Exception {
        final User user = Reply.signUp("ann@example.com", "Ann");
        assertEquals("ann", user.getUsername());
        assertEquals("Ann Lee", user.getFullName());

        final User again = signIn("ann@example.com", "secret").await();
        assertEquals("ann", again.getUsername());
        assertFalse(again.getAccessToken().isEmpty());

        assertTrue(signIn("ann@example.com", "wrong").awaitError() instanceof AuthFailureError);
    }

    @Test
    public void aSocialSignInNeedsATokenThatGivesAnEmail() throws Exception {
        final Reply<User> google = new Reply<>();
        Requests.updateUserSettings("google-oauth2", "bob@example.com", null, google, google);
        assertEquals("bob", google.await().getUsername());

        final Reply<User> facebook = new Reply<>();
        Requests.updateUserSettings("facebook-app", "no-email", null, facebook, facebook);
        final ServerError error = (ServerError)facebook.awaitError();
        assertEquals("{\"detail\": \"Email address is not given\"}", new String(error.networkResponse.data, "UTF-8"));
    }

    @Test
    public void theMailedTokenSetsANewPassword() throws Exception {
        Reply.signUp("ann@example.com", "Ann");

        final Reply<Empty> request = new Reply<>();
        Requests.submitForm("ann@example.com", request, request);
        request.await();

        final Reply<User> reset = new Reply<>();
        Requests.changeUserField(server.server().lastResetToken("ann@example.com"), "fresh", reset, reset);
        reset.await();

        assertTrue(signIn("ann@example.com", "secret").awaitError() instanceof AuthFailureError);
        assertEquals("ann", signIn("ann@example.com", "fresh").await().getUsername());
    }

    @Test
    public void authorizedCallsCarryTheSessionsTokenAndFailWithoutOne() throws Exception {
        final Reply<Follows> loggedOut = new Reply<>();
        Requests.getFollows(loggedOut, loggedOut);
        assertTrue(loggedOut.awaitError() instanceof AuthFailureError);

        Reply.signUp("ann@example.com", "Ann");
        final Reply<Follows> signedIn = new Reply<>();
        Requests.getFollows(signedIn, signedIn);
        assertTrue(signedIn.await().getFollowers().isEmpty());

        UserManager.getInstance().setUsername("stale");
        final Reply<Follows> stale = new Reply<>();
        Requests.getFollows(stale, stale);
        assertTrue(stale.awaitError() instanceof AuthFailureError);
    }
}
