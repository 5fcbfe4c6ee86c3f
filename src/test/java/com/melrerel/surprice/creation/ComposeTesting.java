/*
 * Drives the compose screens under Robolectric the way a user would. writePicture makes a JPEG of
 * a chosen size, and open starts ComposeActivity on it and returns once the photo is on screen.
 * tap, touch and dialog send touches and wait for dialogs to appear. pickFromGallery runs a real
 * ComposeSourceActivity against a faked gallery answer, so its result intent can be handed back to
 * the compose screen that asked for it. All helpers are static and keep no state between calls.
 */
package com.melrerel.surprice.creation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.creation.activity.ComposeActivity;
import com.melrerel.surprice.creation.activity.ComposeSourceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Opens the compose screens as the app does, on photos written for the test. */
public final class ComposeTesting {
    /** ComposeSourceActivity started with that intent, answered by the gallery with the picture; its result. */
    public static Intent pickFromGallery(Intent sourceIntent, File picture) {
        final ComposeSourceActivity source = Robolectric.buildActivity(ComposeSourceActivity.class, sourceIntent).setup().get();
        source.onGalleryRequested();
        shadowOf(source).receiveResult(shadowOf(source).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        return shadowOf(source).getResultIntent();
    }

    public static File writePicture(File file, int width, int height) throws IOException {
        // Creates the parent folders, so nested paths such as Compose/main.jpg can be written into
        // an empty files directory.
        file.getParentFile().mkdirs();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        bitmap.setPixel(0, 0, 0xffff0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Callers rely on the width and height, from which the aspect ratios and scaled sizes
            // checked in the tests follow.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static ComposeActivity open(File photo) throws Exception {
        final ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class,
                ComposeActivity.createIntent(RuntimeEnvironment.getApplication(), photo)).setup().get();
        final View image = activity.findViewById(R.id.image);
        // Waits for the photo to be drawn, so callers can read its size and tap on it right away.
        TestServer.await(() -> ((android.widget.ImageView) image).getDrawable() != null);
        return activity;
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(View view, int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; tap sends its down and up with
        // no delay between them.
        final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so a view must not keep a reference to
        // it.
        event.recycle();
    }

    /** The dialog shown under that tag, once the looper has run. */
    public static DialogFragment dialog(android.support.v4.app.FragmentManager manager, String tag) throws Exception {
        // Waits for the view as well as the fragment, because callers go straight to
        // getView().findViewById.
        TestServer.await(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    public static Fragment current(ComposeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ComposeTesting() {
    }
}
