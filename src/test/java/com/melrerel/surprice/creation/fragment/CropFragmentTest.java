package com.melrerel.surprice.creation.fragment;

import static com.melrerel.surprice.creation.ComposeTesting.current;
import static com.melrerel.surprice.creation.ComposeTesting.open;
import static com.melrerel.surprice.creation.ComposeTesting.touch;
import static com.melrerel.surprice.creation.ComposeTesting.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.activity.ComposeActivity;
import com.melrerel.surprice.creation.view.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {
    private ComposeActivity activity;
    private CropView cropView;

    private File openCrop(int width, int height) throws Exception {
        final File photo = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Compose/main.jpg"), width, height);
        activity = open(photo);
        current(activity).getView().findViewById(R.id.crop).performClick();
        TestServer.await(() -> current(activity) instanceof CropFragment && current(activity).getView().findViewById(R.id.crop).getVisibility() == View.VISIBLE);
        cropView = (CropView) current(activity).getView().findViewById(R.id.crop);
        return photo;
    }

    /** Free, 1:1, 4:3, 3:4. */
    private void chooseRatio(int index) {
        ((ViewGroup) current(activity).getView().findViewById(R.id.items)).getChildAt(index).performClick();
    }

    @Test
    public void aSquareCropIsWrittenOverThePhotoAndHandedBack() throws Exception {
        final File photo = openCrop(400, 300);

        chooseRatio(1);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TestServer.await(() -> current(activity) instanceof ComposeFragment && current(activity).getView() != null);

        final Point size = BitmapUtils.getImageSize(photo);
        assertEquals(300, size.y);
        assertEquals(300, size.x, 2);
    }

    /** Drags in the crop view's own coordinates; the touches go to the stage that holds it. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        final View stage = current(activity).getView().findViewById(R.id.stage);
        final float dx = cropView.getLeft() + ((View) cropView.getParent()).getLeft();
        final float dy = cropView.getTop() + ((View) cropView.getParent()).getTop();
        touch(stage, MotionEvent.ACTION_DOWN, fromX + dx, fromY + dy);
        touch(stage, MotionEvent.ACTION_MOVE, toX + dx, toY + dy);
        touch(stage, MotionEvent.ACTION_UP, toX + dx, toY + dy);
    }

    @Test
    public void aCornerDragAtFourToThreeKeepsTheCropInsideThePhoto() throws Exception {
        openCrop(300, 300);
        final float w = cropView.getWidth(), h = cropView.getHeight();
        chooseRatio(2);

        // shrink from the bottom-right corner, move the crop a little right, then pull the
        // top-left corner far out
        RectF crop = cropView.getCropRect();
        drag(crop.right * w, crop.bottom * h, crop.right * w - w / 2, crop.bottom * h - h / 3);
        crop = cropView.getCropRect();
        drag(crop.centerX() * w, crop.centerY() * h, crop.centerX() * w + w / 20, crop.centerY() * h);
        crop = cropView.getCropRect();
        drag(crop.left * w, crop.top * h, -w, -h);

        crop = cropView.getCropRect();
        assertTrue(crop.left >= -0.001f && crop.top >= -0.001f);
        assertEquals(4 / 3f, crop.width() * w / (crop.height() * h), 0.01f);
    }
}
