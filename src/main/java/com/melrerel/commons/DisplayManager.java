/*
 * Pixel helpers for the screen. getDisplaySize reads fresh display metrics from the WindowManager
 * on every call. dpToPx runs on the shared singleton, which caches the metrics from the first
 * Context it receives and reuses them afterwards.
 */
package com.melrerel.commons;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public final class DisplayManager
{
    private final static DisplayManager instance = new DisplayManager();

    private DisplayMetrics metrics;

    public static Point getDisplaySize(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static DisplayManager getInstance()
    {
        return instance;
    }

    private static DisplayMetrics getDisplayMetrics(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay()
            .getMetrics(metrics);
        return metrics;
    }

    /**
     * For example, at density 2.0, 8dp gives 16. The int cast truncates, so 1.5dp at density 1.5
     * (2.25) gives 2.
     */
    public final int dpToPx(Context context, float dip)
    {
        if (metrics == null)
        {
            metrics = getDisplayMetrics(context);
        }

        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }
}
