/*
 * Reads this app's versionCode from the package manager.
 */
package com.melrerel.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils
{
    /**
     * The app's versionCode, or 0 when the package manager does not know the app.
     */
    public static int getVersionCode(Context context)
    {
        try
        {
            // Flags 0 request only the basic package info, which already includes versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return 0;
        }
    }
}
