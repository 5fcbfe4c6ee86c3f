/*
 * Robolectric tests for commons views and helpers: ProgressView's spin animation,
 * RobotoValidatedEditText validation and its clear icon, ResizableFrameLayout listeners,
 * SizeDeterminer and the EmojiWindow popup. Views are placed in the set-up Activity and given
 * exact sizes with layout. Global-layout passes are dispatched by hand where a helper listens for
 * them.
 */
package com.melrerel.commons.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.melrerel.commons.R;
import com.melrerel.commons.SizeDeterminer;
import com.melrerel.commons.SizeReadyCallback;
import com.melrerel.commons.emoji.EmojiWindow;
import com.melrerel.commons.validator.MinLengthValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Forces an exact measure and a layout at the origin, as a real layout pass would.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void progressViewSpinsOnlyWhileVisible() {
        View photo = View.inflate(activity, R.layout.fragment_photo, null);
        ProgressView progress = (ProgressView) photo.findViewById(R.id.progress);

        // Inflated visible, the view already runs a one-second animation; going GONE clears it and
        // VISIBLE starts it again.
        assertEquals(1000, progress.getAnimation().getDuration());
        progress.setVisibility(View.GONE);
        assertNull(progress.getAnimation());
        progress.setVisibility(View.VISIBLE);
        assertNotNull(progress.getAnimation());
    }

    @Test
    public void robotoValidatedEditTextValidatesAndClearsAtItsIcon() {
        RobotoValidatedEditText edit = new RobotoValidatedEditText(activity);
        final List<Boolean> validity = new ArrayList<>();
        // Text of at least six characters is valid.
        edit.setValidator(new MinLengthValidator(6));
        edit.setOnValidationListener(new ValidatedEditText.OnValidationChangeListener() {
            @Override
            public void onValidationChanged(boolean valid) {
                validity.add(valid);
            }
        });
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("secret");
        edit.setText("short");
        // The listener is expected to hear false, then true for the six-character "secret", then
        // false for the five-character "short".
        assertEquals("[false, true, false]", validity.toString());
        // Index 2 of the compound drawables is the right-hand icon, absent before any text was set
        // and present after.
        assertNotNull(edit.getCompoundDrawables()[2]);
        activity.setContentView(edit);
        layout(edit, 300, 60);

        long now = SystemClock.uptimeMillis();
        // A down event at x 295 of a 300-wide view lands on the right-hand icon, which clears the
        // text; onTouchEvent returns false.
        assertFalse(edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 295, 30, 0)));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void resizableFrameLayoutReportsMeasuresAndSizeChanges() {
        ResizableFrameLayout layout = new ResizableFrameLayout(activity);
        final int[] calls = new int[2];
        layout.setOnMeasureListener(new ResizableFrameLayout.OnMeasureListener() {
            @Override
            public void onMeasured() {
                calls[0]++;
            }
        });
        layout.setOnSizeChangeListener(new ResizableFrameLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChange() {
                calls[1]++;
            }
        });
        layout(layout, 200, 100);
        layout(layout, 200, 100);
        layout(layout, 300, 100);

        assertTrue(calls[0] >= 2);
        // Size changes are reported only when the size differs: 0 to 200 by 100, then 200 to 300
        // wide, while the repeated 200 by 100 adds none; measure reports come on at least two of
        // the passes.
        assertEquals(2, calls[1]);
    }

    /** The activity's content: a frame holding the child alone. */
    private FrameLayout shown(View child) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(child);
        activity.setContentView(root);
        return root;
    }

    /**
     * Records each reported size as "widthxheight" text, such as "200x100".
     */
    static class Sizes extends ArrayList<String> implements SizeReadyCallback {
        @Override
        public void onSizeReady(int width, int height) {
            add(width + "x" + height);
        }
    }

    @Test
    public void sizeAskedTwiceBeforeLayoutIsReportedOnce() {
        View view = new View(activity);
        FrameLayout root = shown(view);
        Sizes sizes = new Sizes();
        SizeDeterminer determiner = new SizeDeterminer(view);
        determiner.getSize(sizes);
        // The same callback is asked for twice before the view has a size; the single reported
        // size shows the requests are not repeated.
        determiner.getSize(sizes);

        layout(root, 200, 100);
        // Dispatched by hand after the layout so the determiner's global-layout listener reads the
        // 200 by 100 size.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("[200x100]", sizes.toString());
    }

    @Test
    public void emojiPopupOpensWithTheKeyboardAfterALayoutWithoutIt() {
        EditText text = new EditText(activity);
        FrameLayout root = shown(text);
        new EmojiWindow().attach(activity, root, text);
        // The first global layout is one without the keyboard, which the popup needs before it can
        // open with it.
        root.getViewTreeObserver().dispatchOnGlobalLayout();

        // the keyboard opens: the visible frame loses its lower 300dp
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(root.getRootView().getHeight() - (int) (300 * activity.getResources().getDisplayMetrics().density));
        // The second pass sees the display height reduced by the keyboard and must open the popup.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
    }
}
