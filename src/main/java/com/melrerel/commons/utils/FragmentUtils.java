/*
 * One check for callbacks that may arrive after a fragment has lost its screen.
 */
package com.melrerel.commons.utils;

import android.support.v4.app.Fragment;

public final class FragmentUtils
{
    /**
     * True when the fragment can no longer touch its views: it is detached, has no activity or no
     * view. Reads only fields, so it may run on any thread.
     */
    public static boolean isUnavailable(Fragment fragment)
    {
        // Null is tested first, so the other calls never run on a null fragment; any one condition
        // is enough.
        return fragment == null || fragment.isDetached() || fragment.getActivity() == null
                || fragment.getView() == null;
    }
}
