/*
 * Checks registration for pushes: the first register call binds a new id on the server and stores
 * it in preferences. A second call with the same version code reuses that id, while a higher
 * version code fetches a new id and binds it too. unregister then removes every binding for the
 * member and deletes the stored id. The member signed up in @Before is the one whose bindings are
 * read.
 */
package com.melrerel.surprice.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.request.Reply;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Rule
    public final TestServer server = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        Reply.startApp();
        Reply.signUp("ann@example.com", "Ann");
    }

    private Set<String> bound() {
        // The ids that the test server has bound to the signed-up member.
        return server.server().pushIds("ann");
    }

    private String stored() {
        return NotificationService.getPreferences(app).getString("KEY_REGISTRATION_ID", null);
    }

    @Test
    public void registrationIsBoundOncePerVersionCodeAndUnbound() throws Exception {
        NotificationService service = NotificationService.getInstance();
        service.register(app);
        // Registration finishes asynchronously, so the test polls until one id is bound.
        TestServer.await(() -> bound().size() == 1);
        String first = stored();
        // The id stored locally is the only one bound on the server.
        assertEquals(bound(), new LinkedHashSet<>(Arrays.asList(first)));

        service.register(app);
        assertEquals(first, service.registrationId); // kept for this version code: nothing fetched
        // Raising the versionCode in the shadow package info makes the stored id count as stale,
        // so the next register fetches a fresh one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        service.register(app);
        TestServer.await(() -> bound().size() == 2);
        String second = stored();
        assertNotEquals(first, second);
        // The earlier id stays bound; registering again adds an id and unbinds none.
        assertEquals(new LinkedHashSet<>(Arrays.asList(first, second)), bound());

        // the member's registrations are unbound, and the one in use forgotten
        service.unregister(app);
        TestServer.await(() -> bound().isEmpty());
        // The stored id is removed from preferences, so stored() returns null.
        assertNull(stored());
    }
}
