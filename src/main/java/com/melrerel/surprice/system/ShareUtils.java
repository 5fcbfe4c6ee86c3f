/*
 * Sends a file and a text to another app through the system chooser.
 */
package com.melrerel.surprice.system;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;

public final class ShareUtils
{
    /**
     * Offers the file (in external storage, so other apps can read it) with the text beside it.
     */
    public static void shareFile(Fragment fragment, String mimeType, File file, String text)
    {
        final Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .putExtra(Intent.EXTRA_TEXT, text);

        // A null title leaves the chooser's heading to the system.
        fragment.startActivity(Intent.createChooser(intent, null));
    }
}
