/*
 * Tests CropFragment and CropView. openCrop writes a photo, opens the compose screen on it and
 * switches to the crop fragment. It stores the activity and crop view that drag and chooseRatio
 * then use, so it must run first in each test. Crop rects are fractions of the view, 0 to 1 on
 * each side, and are turned into view pixels by multiplying by its width and height. Done writes
 * the crop over the photo file, whose new size the tests read back.
 */
package com.melrerel.surprice.creation.fragment;

import static com.melrerel.surprice.creation.ComposeTesting.current;
import static com.melrerel.surprice.creation.ComposeTesting.open;
import static com.melrerel.surprice.creation.ComposeTesting.touch;
import static com.melrerel.surprice.creation.ComposeTesting.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.activity.ComposeActivity;
import com.melrerel.surprice.creation.view.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {
    private ComposeActivity activity;
    private CropView cropView;

    private File openCrop(int width, int height) throws Exception {
        final File photo = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Compose/main.jpg"), width, height);
        activity = open(photo);
        current(activity).getView().findViewById(R.id.crop).performClick();
        // Waits for both the fragment switch and the crop view becoming visible, since the drags
        // need its laid-out size.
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
        // At 1:1, a 400 x 300 photo keeps its full height of 300 and gets a width of 300, give or
        // take 2 pixels.
        assertEquals(300, size.y);
        assertEquals(300, size.x, 2);
    }

    @Test
    public void aFreeCropToTheRightAndBottomEdgesFromAHalfPixelIsWritten() throws Exception {
        final File photo = openCrop(300, 300);
        final float w = cropView.getWidth(), h = cropView.getHeight();

        // the top-left corner to 10.5 photo pixels: x rounds up, and so would the width
        drag(0, 0, 10.5f * w / 300, 10.5f * h / 300);
        final RectF crop = cropView.getCropRect();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TestServer.await(() -> current(activity) instanceof ComposeFragment && current(activity).getView() != null);

        // With left at about 10.5 / 300, Math.round gives an x of 11. The width is 300 minus that,
        // 289, not the rounded 289.5 = 290, which would reach pixel 301.
        assertEquals(new Point(300 - Math.round(300 * crop.left), 300 - Math.round(300 * crop.top)), BitmapUtils.getImageSize(photo));
    }

    /** Drags in the crop view's own coordinates; the touches go to the stage that holds it. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        final View stage = current(activity).getView().findViewById(R.id.stage);
        // Adds the crop view's offset and its parent's offset, two layout levels, to turn crop
        // view coordinates into the stage's.
        final float dx = cropView.getLeft() + ((View) cropView.getParent()).getLeft();
        final float dy = cropView.getTop() + ((View) cropView.getParent()).getTop();
        touch(stage, MotionEvent.ACTION_DOWN, fromX + dx, fromY + dy);
        touch(stage, MotionEvent.ACTION_MOVE, toX + dx, toY + dy);
        // A single move makes the drag, so the view sees the whole jump in one event.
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
        // Pulls the bottom-right corner up and left by half the width and a third of the height.
        drag(crop.right * w, crop.bottom * h, crop.right * w - w / 2, crop.bottom * h - h / 3);
        crop = cropView.getCropRect();
        drag(crop.centerX() * w, crop.centerY() * h, crop.centerX() * w + w / 20, crop.centerY() * h);
        crop = cropView.getCropRect();
        // Targets (-w, -h), far beyond the top-left of the photo; the crop must stop at the edge
        // and keep its 4:3 shape.
        drag(crop.left * w, crop.top * h, -w, -h);

        crop = cropView.getCropRect();
        // The small negative margin absorbs float error at the edge.
        assertTrue(crop.left >= -0.001f && crop.top >= -0.001f);
        // The ratio is taken in view pixels, since the fractions alone would match it only on a
        // square view.
        assertEquals(4 / 3f, crop.width() * w / (crop.height() * h), 0.01f);
    }

    @Test
    public void anEdgeDragAtThreeToOneKeepsTheCropInsideThePhoto() throws Exception {
        openCrop(300, 300);
        final float w = cropView.getWidth(), h = cropView.getHeight();
        // 3:1 is set on the view directly, because the ratio strip offers only Free, 1:1, 4:3 and
        // 3:4.
        cropView.setRatio(3f);

        // shrink from the bottom-right corner, move the crop to the middle, then pull the top
        // edge far out
        RectF crop = cropView.getCropRect();
        drag(crop.right * w, crop.bottom * h, crop.right * w, crop.bottom * h - h / 6);
        crop = cropView.getCropRect();
        // Centres the crop horizontally at w / 2, leaving room on both sides for the top-edge pull
        // to widen it.
        drag(crop.centerX() * w, crop.centerY() * h, w / 2, crop.centerY() * h);
        crop = cropView.getCropRect();
        // An edge pull at a fixed ratio changes the width as well, so the test checks that left
        // and right stay within the photo.
        drag(crop.centerX() * w, crop.top * h, crop.centerX() * w, -h);

        crop = cropView.getCropRect();
        assertTrue(crop.left >= -0.001f && crop.right <= 1.001f);
        assertEquals(3f, crop.width() * w / (crop.height() * h), 0.01f);
    }

    @Test
    public void aRelayoutKeepsAFreeCropAndAResizeRefitsASquareOne() throws Exception {
        openCrop(300, 300);
        final float w = cropView.getWidth(), h = cropView.getHeight();

        drag(0, 0, w / 4, h / 4);
        cropView.requestLayout();
        ShadowLooper.idleMainLooper();
        // A quarter pull from the top-left gives exactly 0.25 of w and h, and the relayout must
        // leave the free rect unchanged.
        assertEquals(new RectF(0.25f, 0.25f, 1, 1), cropView.getCropRect());

        // the stage narrows the canvas to two thirds of its width
        chooseRatio(1);
        final View canvas = current(activity).getView().findViewById(R.id.canvas);
        // Integer math: the width is multiplied by 2 and then divided by 3, so it rounds down.
        canvas.getLayoutParams().width = canvas.getWidth() * 2 / 3;
        canvas.requestLayout();
        ShadowLooper.idleMainLooper();
        final RectF crop = cropView.getCropRect();
        assertTrue(crop.left >= 0 && crop.top >= 0 && crop.right <= 1 && crop.bottom <= 1);
        // Uses the view's new width and height, since the resize changed them.
        assertEquals(1f, crop.width() * cropView.getWidth() / (crop.height() * cropView.getHeight()), 0.01f);
    }

    @Test
    public void aCropViewBuiltInCodeTakesTouchesFromItselfOrFromAViewBesideIt() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout frame = new FrameLayout(host);
        final View beside = new View(host);
        beside.setId(R.id.stage);
        frame.addView(beside, new FrameLayout.LayoutParams(400, 400));
        final CropView own = new CropView(host);
        own.setId(R.id.crop);
        // own gets no attributes, so it takes its own touches. targeted names the stage as its
        // target and sits at 100, 150 inside the frame.
        frame.addView(own, new FrameLayout.LayoutParams(200, 200));
        final CropView targeted = new CropView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.handle, "@drawable/cre_crop_handle").addAttribute(R.attr.targetId, "@id/stage").build());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
        params.leftMargin = 100;
        params.topMargin = 150;
        frame.addView(targeted, params);
        host.setContentView(frame);
        // Runs the looper so the frame is laid out and the views get their 200 x 200 sizes.
        ShadowLooper.idleMainLooper();

        // each pulls its top-left corner in by 50 and 40 of its own pixels
        touch(own, MotionEvent.ACTION_DOWN, 0, 0);
        touch(own, MotionEvent.ACTION_MOVE, 50, 40);
        touch(own, MotionEvent.ACTION_UP, 50, 40);
        // (100, 150) in the stage is the targeted view's top-left corner, and (150, 190) is 50 and
        // 40 further in.
        touch(beside, MotionEvent.ACTION_DOWN, 100, 150);
        touch(beside, MotionEvent.ACTION_MOVE, 150, 190);
        touch(beside, MotionEvent.ACTION_UP, 150, 190);

        // 50 / 200 = 0.25 and 40 / 200 = 0.2, in both views.
        assertEquals(new RectF(0.25f, 0.2f, 1, 1), own.getCropRect());
        assertEquals(new RectF(0.25f, 0.2f, 1, 1), targeted.getCropRect());
    }
}
