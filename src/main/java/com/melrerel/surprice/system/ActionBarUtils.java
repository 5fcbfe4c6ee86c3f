/*
 * Reads the current theme's action bar size for a fragment's activity.
 */
package com.melrerel.surprice.system;

import android.support.v4.app.Fragment;
import android.util.TypedValue;

import com.melrerel.surprice.R;

public final class ActionBarUtils
{
    /**
     * The theme's action bar size in pixels, 0 when the theme has none.
     */
    public static int getActionBarHeight(Fragment fragment)
    {
        final TypedValue value = new TypedValue();

        // Resolving with references followed gives a dimension; false means the attribute is not
        // set in the theme.
        if (!fragment.getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, value, true))
            return 0;

        // Converts the dimension to whole pixels with the fragment's display metrics.
        return TypedValue.complexToDimensionPixelSize(value.data, fragment.getResources().getDisplayMetrics());
    }
}
