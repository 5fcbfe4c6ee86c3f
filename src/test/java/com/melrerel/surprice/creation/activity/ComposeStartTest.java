package com.melrerel.surprice.creation.activity;

import static com.melrerel.surprice.creation.ComposeTesting.pickFromGallery;
import static com.melrerel.surprice.creation.ComposeTesting.writePicture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.spirit.request.Reply;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ComposeStartTest {
    @Rule
    public final TestServer server = new TestServer();

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void theMainScreenComposesOnThePhotoThatTheSourceScreenGives() throws Exception {
        final Context app = Reply.startApp();
        Reply.signUp("ann@example.com", "Ann");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = main.get();

        shadowOf(activity).clickMenuItem(R.id.main_compose);
        final Intent source = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ComposeSourceActivity.class.getName(), source.getComponent().getClassName());
        final File photo = writePicture(new File(app.getCacheDir(), "market.jpg"), 400, 300);
        shadowOf(activity).receiveResult(source, Activity.RESULT_OK, pickFromGallery(source, photo));

        // the compose screen opens on the copy
        final Intent compose = shadowOf(activity).getNextStartedActivityForResult().intent;
        final ComposeActivity composeActivity = Robolectric.buildActivity(ComposeActivity.class, compose).setup().get();
        final ImageView image = (ImageView) composeActivity.findViewById(R.id.image);
        TestServer.await(() -> image.getDrawable() != null);
        assertEquals(4 / 3f, (float) image.getDrawable().getIntrinsicWidth() / image.getDrawable().getIntrinsicHeight(), 0.01f);
    }
}
