/*
 * Helpers that set or read text on views that turn out to be TextViews. Each setter returns the
 * TextView it changed. When the target view is missing or of another type, it returns null and
 * changes nothing.
 */
package com.melrerel.commons.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public final class TextViewUtils {
    public static TextView setText(View view, CharSequence text) {
        TextView textView = null;

        if (view instanceof TextView) {
            textView = (TextView) view;
            textView.setText(text);
        }

        return textView;
    }

    public static TextView setTextFromObject(View view, Object object) {
        TextView textView = null;

        if (view instanceof TextView) {
            textView = (TextView) view;
            textView.setText(object.toString());
        }

        return textView;
    }

    /**
     * Only a null view is checked here; the string is resolved from the view's resources before
     * the TextView test.
     */
    public static TextView setFormattedText(View view, int id, Object... args) {
        if (view == null) {
            return null;
        }

        CharSequence text = view.getResources().getString(id, args);
        return setText(view, text);
    }

    public static TextView setChildText(View view, int id, CharSequence text) {
        return setText(view.findViewById(id), text);
    }

    /**
     * Returns null when no child has this id or that child is not a TextView.
     */
    public static CharSequence getText(View view, int id) {
        return getText(view.findViewById(id));
    }

    public static CharSequence getText(View view) {
        CharSequence text = null;

        if (view instanceof TextView) {
            text = ((TextView) view).getText();
        }

        return text;
    }

    /**
     * Unlike the other setters, this looks up the view in the activity and sets text from a string
     * resource id.
     */
    public static TextView setActivityText(Activity activity, int id, int resid) {
        final View view = activity.findViewById(id);
        TextView textView = null;

        if (view instanceof TextView) {
            textView = (TextView) view;
            textView.setText(resid);

        }

        return textView;
    }
}
