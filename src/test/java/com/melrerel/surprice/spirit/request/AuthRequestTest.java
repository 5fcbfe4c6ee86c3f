/*
 * Calls the follows endpoint three times: signed out, signed in, and with a made-up token. It
 * checks which of these calls pass authorization.
 */
package com.melrerel.surprice.spirit.request;

import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Follows;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AuthRequest's bearer token: the session's, and none while signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthRequestTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // startApp clears any session that a previous test left in the singletons.
        Reply.startApp();
    }

    @Test
    public void authorizedCallsCarryTheSessionsTokenAndFailWithoutOne() throws Exception {
        final Reply<Follows> loggedOut = new Reply<>();
        Requests.getFollows(loggedOut, loggedOut);
        // Volley reports a 401 or 403 reply as AuthFailureError, so this holds whether the client
        // or the server refuses.
        assertTrue(loggedOut.awaitError() instanceof AuthFailureError);

        Reply.signUp("ann@example.com", "Ann");
        final Reply<Follows> signedIn = new Reply<>();
        Requests.getFollows(signedIn, signedIn);
        // A new member has no followers, so an empty list shows the call went through.
        assertTrue(signedIn.await().getFollowers().isEmpty());

        // Only the token changes and the User object stays, so any failure comes from the token
        // alone.
        UserManager.getInstance().setAccessToken("stale");
        final Reply<Follows> stale = new Reply<>();
        Requests.getFollows(stale, stale);
        assertTrue(stale.awaitError() instanceof AuthFailureError);
    }
}
