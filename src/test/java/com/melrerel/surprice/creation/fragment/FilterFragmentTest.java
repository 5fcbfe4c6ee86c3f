/*
 * Tests FilterFragment on a 400 x 300 photo. Its strip of filter views sets the shown image,
 * holding a finger on the image shows the photo without the filter, and Done returns to
 * ComposeFragment with the chosen filter applied to the preview. The second test saves the state
 * through a parcel and recreates the activity before choosing. Filtering is judged by the centre
 * pixel alone, through grey.
 */
package com.melrerel.surprice.creation.fragment;

import static com.melrerel.surprice.creation.ComposeTesting.current;
import static com.melrerel.surprice.creation.ComposeTesting.open;
import static com.melrerel.surprice.creation.ComposeTesting.touch;
import static com.melrerel.surprice.creation.ComposeTesting.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.activity.ComposeActivity;
import com.melrerel.surprice.creation.filter.FilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    private static int centre(ImageView image) {
        final Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads the middle pixel of the bitmap the ImageView shows; the drawable must be a
        // BitmapDrawable.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean grey(int colour) {
        // Grey here means red and blue within 16 of each other; green is not looked at.
        return Math.abs(Color.red(colour) - Color.blue(colour)) < 16;
    }

    @Test
    public void theStripAppliesAFilterHoldingShowsTheOriginalAndTheChoiceIsHandedBack() throws Exception {
        final ComposeActivity activity = open(writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Compose/main.jpg"), 400, 300));
        current(activity).getView().findViewById(R.id.filter).performClick();
        // Waits until the fragment's bitmap field is set, which the recycle check below also
        // reads.
        TestServer.await(() -> current(activity) instanceof FilterFragment && ((FilterFragment) current(activity)).bitmap != null);
        final View view = current(activity).getView();
        final ImageView image = (ImageView) view.findViewById(R.id.image);

        // the strip: a padding, NORMAL and the 16 filters, a padding
        final ViewGroup items = (ViewGroup) view.findViewById(R.id.items);
        assertEquals(19, items.getChildCount());
        // NORMAL shows a copy of the photo: the next choice recycles what is shown, not the photo
        items.getChildAt(1).performClick();
        assertFalse(grey(centre(image)));
        // Child 0 is a padding, so each filter's child index is one more than its index in
        // getFilters.
        final View beatrix = items.getChildAt(1 + FilterManager.getInstance().getFilters().indexOf(FilterManager.getInstance().getFilter("BEATRIX")));
        assertEquals("Beatrix", ((TextView) beatrix.findViewById(R.id.name)).getText().toString());

        beatrix.performClick();
        // Choosing a filter after NORMAL must leave the fragment's own bitmap usable.
        assertFalse(((FilterFragment) current(activity)).bitmap.isRecycled());
        assertTrue(grey(centre(image)));
        // While the finger is down the centre shows the photo's colour again; on ACTION_UP the
        // filter shows once more.
        touch(image, MotionEvent.ACTION_DOWN, 5, 5);
        assertFalse(grey(centre(image)));
        touch(image, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(grey(centre(image)));

        shadowOf(activity).clickMenuItem(R.id.action_done);
        // the compose screen shows the photo through the chosen filter
        TestServer.await(() -> current(activity) instanceof ComposeFragment && current(activity).getView() != null);
        final ImageView preview = (ImageView) current(activity).getView().findViewById(R.id.image);
        // The preview loads after the switch, so the wait covers both the drawable and its
        // filtered colour.
        TestServer.await(() -> preview.getDrawable() != null && grey(centre(preview)));
    }

    @Test
    public void aFilterChosenAfterTheScreenIsRestoredFromSavedStateReachesTheMainPhoto() throws Exception {
        final File photo = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Compose/main.jpg"), 400, 300);
        final Intent intent = ComposeActivity.createIntent(RuntimeEnvironment.getApplication(), photo);
        final ActivityController<ComposeActivity> first = Robolectric.buildActivity(ComposeActivity.class, intent).setup();
        TestServer.await(() -> current(first.get()).getView() != null);
        current(first.get()).getView().findViewById(R.id.filter).performClick();
        TestServer.await(() -> current(first.get()) instanceof FilterFragment);

        // the state goes through a parcel, as when the process was ended in the background
        final Bundle state = new Bundle();
        // The controller steps through pause, save, stop and destroy in lifecycle order, filling
        // state on the way.
        first.pause().saveInstanceState(state).stop().destroy();
        final Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts at the bundle's first byte.
        parcel.setDataPosition(0);
        final Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Uses the same intent with the restored bundle, as a new process would when rebuilding
        // the screen.
        final ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class, intent).setup(restored).get();
        TestServer.await(() -> current(activity) instanceof FilterFragment && ((FilterFragment) current(activity)).bitmap != null);

        final ViewGroup items = (ViewGroup) current(activity).getView().findViewById(R.id.items);
        items.getChildAt(1 + FilterManager.getInstance().getFilters().indexOf(FilterManager.getInstance().getFilter("BEATRIX"))).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TestServer.await(() -> current(activity) instanceof ComposeFragment && current(activity).getView() != null);
        final ImageView preview = (ImageView) current(activity).getView().findViewById(R.id.image);
        TestServer.await(() -> preview.getDrawable() != null);
        // Grey shows that the filter picked on the restored screen reached the compose preview.
        assertTrue(grey(centre(preview)));
    }
}
