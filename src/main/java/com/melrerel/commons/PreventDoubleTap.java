/*
 * Throttles taps for each key: acceptTap returns true at most once a second for a given key. The
 * last accepted time is kept in a static table keyed by the key's hashCode, shared by the whole
 * process. tapKeyA, tapKeyB and tapKeyC are ready-made shared keys.
 */
package com.melrerel.commons;

import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;

public final class PreventDoubleTap
{
    public final static Object tapKeyA = new Object();
    public final static Object tapKeyB = new Object();
    public final static Object tapKeyC = new Object();

    private final static long DOUBLE_TAP_MILLIS = 1000;

    private final static SparseArrayCompat<Long> lastTapTimes = new SparseArrayCompat<Long>();

    public static boolean acceptTap(Object tapKey)
    {
        int keyId = tapKey.hashCode();
        long nowMillis = SystemClock.elapsedRealtime();
        // A key that has never been seen reads 0, so its first tap is accepted once the uptime has
        // passed 1000 ms.
        long lastTapMillis = lastTapTimes.get(keyId, 0L);

        // For example, after a tap accepted at 5000, one at 5600 (600 ms later) is rejected.
        // Rejected taps do not update the time, so a tap at 6000 is accepted.
        if (nowMillis - lastTapMillis >= DOUBLE_TAP_MILLIS)
        {
            lastTapTimes.put(keyId, nowMillis);

            return true;
        }
        else
        {
            return false;
        }
    }
}
