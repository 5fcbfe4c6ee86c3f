package com.melrerel.surprice.spirit.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.data.Users;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * User search, and the profile picture set and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRequestsTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        Reply.startApp();
    }

    private static User user(String username) throws Exception {
        final Reply<User> reply = new Reply<>();
        Requests.getUser(username, reply, reply);
        return reply.await();
    }

    private static Users search(String text) throws Exception {
        final Reply<Users> reply = new Reply<>();
        Requests.searchUsers(text, reply, reply);
        return reply.await();
    }

    @Test
    public void membersAreFoundByTheWholeTextSearched() throws Exception {
        final User bob = Reply.signUp("bob@example.com", "Bob");
        Reply.signUp("ann@example.com", "Ann");

        assertEquals(Arrays.asList(bob), search("bob lee").getUsers());
        assertTrue(search("bob&x").getUsers().isEmpty());
    }

    @Test
    public void theProfilePictureIsUploadedServedAndRemoved() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final File image = Reply.image("me.png");

        final Reply<Empty> set = new Reply<>();
        Requests.uploadFile(image, set, set);
        set.await();
        try (InputStream in = new URL(user("ann").getProfilePicture()).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), IOUtils.toByteArray(in));
        }

        final Reply<Empty> removed = new Reply<>();
        Requests.deleteAccount(removed, removed);
        removed.await();
        assertNull(user("ann").getProfilePicture());
    }
}
