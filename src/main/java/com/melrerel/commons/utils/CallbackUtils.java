/*
 * Finds a fragment's listener among its hosts by type, checking the nearest explicit link first.
 */
package com.melrerel.commons.utils;

import android.support.v4.app.Fragment;

public final class CallbackUtils
{
    /**
     * The first of the target fragment, the parent fragment and the activity that implements
     * callbackClass, or null.
     */
    public static <T> T findCallback(Fragment fragment, Class<T> callbackClass)
    {
        // The order sets the priority: a target fragment wins over the parent and the parent over
        // the activity; null candidates fail isInstance and are skipped.
        for (Object candidate : new Object[]{fragment.getTargetFragment(), fragment.getParentFragment(), fragment.getActivity()})
        {
            if (callbackClass.isInstance(candidate))
            {
                return callbackClass.cast(candidate);
            }
        }

        return null;
    }
}
