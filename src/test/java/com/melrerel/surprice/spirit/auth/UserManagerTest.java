/*
 * Saves a token and a user through the shared UserManager singleton, then clears both in memory
 * and loads them back. It then checks that clear signs the user out and also deletes the user file
 * in the files directory.
 */
package com.melrerel.surprice.spirit.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrerel.surprice.spirit.data.User;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Test
    public void theSessionIsSavedUnderFilesAndLoadedAgainAtStart() {
        final Context context = RuntimeEnvironment.getApplication();
        final UserManager manager = UserManager.getInstance();
        manager.setAccessToken("token-1").setUser(new User("ann")).save(context);

        // A new process starts with nothing in memory.
        manager.setAccessToken(null).setUser(null);
        // This passes only if load reads back the token and the user exactly as save wrote them.
        manager.load(context);
        assertEquals("token-1", manager.getAccessToken());
        assertTrue(manager.isSameUsername("ann"));
        assertFalse(manager.isLoggedOut());

        // A load after clear must find nothing, so clear has to remove the saved file as well as
        // the session in memory.
        manager.clear(context);
        manager.load(context);
        assertTrue(manager.isLoggedOut());
        assertFalse(new File(context.getFilesDir(), "user").exists());
    }
}
