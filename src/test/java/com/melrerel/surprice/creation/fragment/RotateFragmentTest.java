/*
 * Runs the photo editor's rotate screen under Robolectric and checks what it writes back to disk.
 * setUp writes a 400 by 300 JPEG into the app's Compose folder, opens the compose activity on it
 * and swaps in the rotate screen. No test acts until that screen's bitmap has loaded. press idles
 * the main looper after each tap, so views are checked in their final state. done taps the done
 * menu item and waits for the compose screen, after which the file holds the result.
 */
package com.melrerel.surprice.creation.fragment;

import static com.melrerel.surprice.creation.ComposeTesting.current;
import static com.melrerel.surprice.creation.ComposeTesting.open;
import static com.melrerel.surprice.creation.ComposeTesting.touch;
import static com.melrerel.surprice.creation.ComposeTesting.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.activity.ComposeActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RotateFragmentTest {
    /**
     * The same file is both the picture the activity opens and the file the rotate result
     * replaces, so tests read it before and after editing.
     */
    private File photo;
    private ComposeActivity activity;

    @Before
    public void setUp() throws Exception {
        // The picture is 400 wide and 300 high, not square, so a quarter turn shows up as swapped
        // dimensions.
        photo = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Compose/main.jpg"), 400, 300);
        activity = open(photo);
        current(activity).getView().findViewById(R.id.rotate).performClick();
        // Waits for both the screen and its loaded bitmap. Pressing items before the bitmap exists
        // would edit nothing.
        TestServer.await(() -> current(activity) instanceof RotateFragment && ((RotateFragment) current(activity)).bitmap != null);
    }

    /** Turn 90, flip horizontally, flip vertically, reset; each animates for 300 ms. */
    private void press(int index) {
        ((ViewGroup) current(activity).getView().findViewById(R.id.items)).getChildAt(index).performClick();
        // Idling 400 ms outlasts the 300 ms animation, so the degree label and file are final
        // before they are asserted.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private void done() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The compose screen can be on top before its view exists, so the wait also needs a
        // non-null view.
        TestServer.await(() -> current(activity) instanceof ComposeFragment && current(activity).getView() != null);
    }

    @Test
    public void aQuarterTurnIsWrittenOverThePhotoAndHandedBack() throws Exception {
        press(0);
        done();

        // The picture is 400 by 300, and a turn of 90 degrees swaps the sides, giving width 300
        // and height 400.
        assertEquals(new Point(300, 400), BitmapUtils.getImageSize(photo));
    }

    @Test
    public void aDragTiltsWithTheGridShownAndResetUndoesEveryEdit() throws Exception {
        // Captured before any edit, so that reset can be checked byte for byte against the file
        // done writes.
        final byte[] original = FileUtils.readFileToByteArray(photo);
        final View view = current(activity).getView();
        final View image = view.findViewById(R.id.image);
        press(0);
        press(1);
        press(2);

        // The grid guide shows only while a finger is down on the image. The later ACTION_UP hides
        // it again.
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, view.findViewById(R.id.grid_guide).getVisibility());
        // half the display width turns it by the most, 30 degrees
        touch(image, MotionEvent.ACTION_MOVE, 10 + activity.getResources().getDisplayMetrics().widthPixels, 10);
        touch(image, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.GONE, view.findViewById(R.id.grid_guide).getVisibility());
        assertEquals("30.0°", ((TextView) view.findViewById(R.id.rotate_degree)).getText().toString());

        // Reset clears the tilt as well as the quarter turn and both flips: the label reads 0.0°
        // and the saved file equals the original bytes.
        press(3);
        assertEquals("0.0°", ((TextView) view.findViewById(R.id.rotate_degree)).getText().toString());
        done();

        assertArrayEquals(original, FileUtils.readFileToByteArray(photo));
    }
}
