/*
 * Sends push broadcasts the way the system would and follows them through to the notification or
 * to the lack of one. receive broadcasts the push and returns the service the app started in
 * response. show runs GcmIntentService on that intent and reads the notification it posted. The
 * tests check the title, text, icon and tap target of the notification, and check that no service
 * is started while MainActivity is resumed.
 */
package com.melrerel.surprice.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.spirit.request.Reply;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final TestServer server = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        Reply.startApp();
    }

    /** Delivers a push as the system does, and returns the service intent it started, if any. */
    private Intent receive(Bundle extras) {
        // The broadcast is restricted to the app's own package, so only its receivers get it.
        // Idling the looper then lets them run.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started no service, which the foreground test relies on.
        return shadowOf(app).getNextStartedService();
    }

    /** Runs GcmIntentService on a push and returns the notification it shows. */
    private android.app.Notification show(Bundle extras) {
        Intent started = receive(extras);
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly, so the work runs on the test thread before the
        // notification is read.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        // The notification is read under id 1.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void aPushShowsItsMessageAndATapOpensThePostOrTheUserInMainActivity() {
        android.app.Notification notification = show(NotificationMessageTest.push("LP"));
        assertEquals(app.getString(R.string.notification_title), notification.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Ann Lee liked your post.", notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_notification, notification.getSmallIcon().getResId());
        // The shadow returns the intent wrapped in the PendingIntent, so its data can be checked
        // without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // A push with a post opens a search URI made of "$" and the post uuid.
        assertEquals("surprice://search/$p-1", tap.getDataString());
        // Resolution through the package manager shows that MainActivity's intent filter takes
        // this URI.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        Bundle follow = NotificationMessageTest.push("FU");
        // With no post, the tap falls back to the acting user's "@" search.
        follow.remove("post");
        assertEquals("surprice://search/@ann", shadowOf(show(follow).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void noNotificationIsMadeWhileMainActivityIsInTheForeground() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // While MainActivity is resumed, the receiver starts no service, so no notification is
        // shown.
        assertNull(receive(NotificationMessageTest.push("LP")));

        main.pause();
        // After a pause, the same push starts GcmIntentService again.
        assertEquals(GcmIntentService.class.getName(), receive(NotificationMessageTest.push("LP")).getComponent().getClassName());
    }
}
