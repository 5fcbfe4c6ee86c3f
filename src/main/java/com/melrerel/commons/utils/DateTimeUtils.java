package com.melrerel.commons.utils;

import android.content.Context;
import android.text.format.DateUtils;

public final class DateTimeUtils
{
    /**
     * The server's registration dates are UTC epoch seconds; this gives epoch milliseconds, which
     * the device shows in its own time zone.
     */
    public static long toLocalMillis(long seconds)
    {
        return seconds * 1000L;
    }

    /**
     * For example "5 minutes ago", or a date for times long past.
     */
    public static String formatRelativeTime(Context context, long millis)
    {
        return DateUtils.getRelativeTimeSpanString(context, millis).toString();
    }
}
