/*
 * Time helpers: an identity conversion for server timestamps, and relative formatting against the
 * device clock.
 */
package com.melrerel.commons.utils;

import android.content.Context;
import android.text.format.DateUtils;

public final class DateTimeUtils
{
    /**
     * The server's registration dates are UTC epoch milliseconds: an instant, which needs no shift;
     * it is shown in the device's own time zone when formatted.
     */
    public static long toLocalMillis(long utcMillis)
    {
        return utcMillis;
    }

    /**
     * For example "5 minutes ago", or a date for times long past.
     */
    public static String formatRelativeTime(Context context, long millis)
    {
        // The finest unit is whole minutes; times after now read as future, such as "in 5
        // minutes".
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
