/*
 * Asks the media scanner to index one file, with no completion callback; the application context
 * ties the scan to no activity.
 */
package com.melrerel.commons;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Adds a file to the media store, so galleries show it.
 */
public final class MediaScanner
{
    public static void scanFile(Context context, File file)
    {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getPath()}, null, null);
    }
}
