/*
 * Reports whether the device has a camera: before Gingerbread, which has no camera count, it
 * assumes one; later it needs at least one.
 */
package com.melrerel.commons;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

public final class Compatibility
{
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean hasCamera()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            return true;
        }
        else
        {
            return Camera.getNumberOfCameras() > 0;
        }
    }
}
