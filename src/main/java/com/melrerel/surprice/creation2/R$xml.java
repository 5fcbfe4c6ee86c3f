package com.melrerel.surprice.creation2;

/**
 * Resource IDs for XML resources. app_tracker_for_debug is 2131034113, one above app_tracker, so
 * swapping these fields would load the other file without any error.
 */
public final class R$xml
    {
    public static final int app_tracker = 2131034112;
    public static final int app_tracker_for_debug = 2131034113;
}
