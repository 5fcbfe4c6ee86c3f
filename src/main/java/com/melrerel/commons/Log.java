/*
 * Thin wrappers over android.util.Log under the "Commons" tag; debug runs String.format first, so
 * a bad format throws before anything is logged.
 */
package com.melrerel.commons;

public final class Log
{
    public static int debug(String format, Object... args)
    {
        String message = String.format(format, args);
        return android.util.Log.d("Commons", message);
    }

    public static int logException(Throwable throwable)
    {
        return android.util.Log.e("Commons", "EXCEPTION", throwable);
    }
}
