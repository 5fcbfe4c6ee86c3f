/*
 * Checks ComposeSourceActivity's two ways in, the gallery and the camera. Each test opens the
 * activity, clicks a button of its SELECT_SOURCE_DIALOG, answers the started request through the
 * shadow and reads the result. A usable picture is copied byte for byte into the files directory's
 * Compose folder and returned with RESULT_OK. A picture five times wider than high, or a Uri that
 * cannot be read, ends with RESULT_CANCELED.
 */
package com.melrerel.surprice.creation.activity;

import static com.melrerel.surprice.creation.ComposeTesting.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import com.melrerel.commons.utils.UtilsTest;
import com.melrerel.surprice.creation.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ComposeSourceActivityTest {
    private static ComposeSourceActivity openAndChoose(int buttonId) {
        final ComposeSourceActivity activity = Robolectric.buildActivity(ComposeSourceActivity.class,
                ComposeSourceActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Runs posted work so the dialog fragment is attached before it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SELECT_SOURCE_DIALOG");
        dialog.getView().findViewById(buttonId).performClick();
        return activity;
    }

    private static void assertCopied(Activity activity, File source) throws IOException {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final File target = ComposeSourceActivity.getTargetFile(shadowOf(activity).getResultIntent());
        // The copy lands in Compose under the files directory, the folder the compose tests also
        // write main.jpg into.
        assertEquals(new File(activity.getFilesDir(), "Compose"), target.getParentFile());
        // The bytes equal the source's, so the file is copied rather than decoded and saved again.
        assertArrayEquals(FileUtils.readFileToByteArray(source), FileUtils.readFileToByteArray(target));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPickIsCopiedIntoTheComposeFolder() throws IOException {
        final ComposeSourceActivity activity = openAndChoose(R.id.pick_gallery);

        final Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery request comes wrapped in a chooser, with the real intent in EXTRA_INTENT.
        final Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        final File picture = writePicture(new File(activity.getCacheDir(), "gallery.jpg"), 400, 300);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertCopied(activity, picture);
    }

    @Test
    public void cameraPictureIsCopiedIntoTheComposeFolder() throws IOException {
        // Registers camera 0, so a camera exists to take the picture.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // as on a device, the public DCIM folder lies in the external storage
        final File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // cameraDir is DCIM/Camera, so two parents up is the storage root that holds DCIM.
        ShadowEnvironment.setExternalStorageDirectory(cameraDir.getParentFile().getParentFile().toPath());
        // below target SDK 30 the platform hands the camera's file:// output to the media store
        Robolectric.setupContentProvider(UtilsTest.Gallery.class, MediaStore.AUTHORITY);
        final ComposeSourceActivity activity = openAndChoose(R.id.take_picture);

        final Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        final Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // the camera writes where EXTRA_OUTPUT, a file:// Uri, points
        final File picture = writePicture(new File(cameraDir, output.getLastPathSegment()), 300, 400);
        assertEquals(Uri.fromFile(picture), output);
        // With no data intent, the activity has to read the picture from the EXTRA_OUTPUT
        // location.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertCopied(activity, picture);
    }

    @Test
    public void aPanoramaFiveTimesWiderThanHighIsRefused() throws IOException {
        final ComposeSourceActivity activity = openAndChoose(R.id.pick_gallery);
        final Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

        // 500 / 100 = 5, whereas the 400 x 300 and 300 x 400 pictures in the other tests pass.
        final File picture = writePicture(new File(activity.getCacheDir(), "wide.jpg"), 500, 100);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickThatCannotBeCopiedIsCancelled() {
        final ComposeSourceActivity activity = openAndChoose(R.id.pick_gallery);
        final Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

        // a folder reads as no image of no ratio, and its copy fails
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(activity.getCacheDir())));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
