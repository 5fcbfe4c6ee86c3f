/*
 * Soft keyboard helpers. The height is inferred from how far the visible window frame stops above
 * the root view's bottom, and visibility compares that height with a threshold scaled by density.
 * Showing and hiding go through InputMethodManager.
 */
package com.melrerel.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils
{
    /**
     * The height the soft keyboard takes from the bottom of the window: the part of the root view
     * below the visible display frame, 0 when no keyboard is open.
     */
    public static int getKeyboardHeight(Activity activity)
    {
        final View root = activity.getWindow().getDecorView().getRootView();
        final Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);

        // A root of 1920 pixels whose visible frame ends at 1200 gives 720; the clamp turns a
        // negative gap into 0.
        return Math.max(root.getHeight() - visible.bottom, 0);
    }

    /**
     * An open keyboard covers more than 100dp; a smaller gap is a navigation or status bar.
     */
    public static boolean isKeyboardVisible(Activity activity)
    {
        // At density 3 the threshold is 300 pixels, so 720 counts as open and a 144-pixel bar does
        // not.
        return getKeyboardHeight(activity) > activity.getResources().getDisplayMetrics().density * 100;
    }

    public static void showKeyboard(View view)
    {
        // Focus comes first, because the keyboard attaches to the focused view; SHOW_IMPLICIT lets
        // the system decline to show it.
        view.requestFocus();
        getInputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity)
    {
        final View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still names the window.
        final View view = focus != null ? focus : activity.getWindow().getDecorView();
        getInputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(Context context)
    {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
