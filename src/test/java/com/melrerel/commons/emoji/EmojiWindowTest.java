package com.melrerel.commons.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrerel.commons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class EmojiWindowTest {
    @Test
    public void popupOpensWithTheKeyboardAndTypesIntoTheField() {
        EmojiManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        EditText editText = new EditText(activity);
        root.addView(editText);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        editText.setText("hi");
        editText.setSelection(2);

        EmojiWindow window = new EmojiWindow();
        window.attach(activity, root, editText);
        assertTrue(editText.hasFocus());

        // The keyboard opens: the visible frame loses its lower 300dp, then layout runs.
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setHeight(root.getRootView().getHeight() - (int) (300 * activity.getResources().getDisplayMetrics().density));
        root.getViewTreeObserver().dispatchOnGlobalLayout();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.emoji_grid);
        grid.performItemClick(null, 0, 0);
        assertEquals("hi\uD83D\uDE00", editText.getText().toString());
        assertEquals(4, editText.getSelectionEnd());
        popup.getContentView().findViewById(R.id.emoji_backspace).performClick();
        assertEquals("hi", editText.getText().toString());

        window.release();
        assertFalse(popup.isShowing());
    }
}
