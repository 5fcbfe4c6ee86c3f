package com.melrerel.surprice.system;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class ShareUtils
{
    /**
     * Offers the file to other apps through the app's FileProvider (authority
     * "<package>.share", see res/xml/share_paths.xml), with the text beside it.
     */
    public static void shareFile(Fragment fragment, String mimeType, File file, String text)
    {
        final Context context = fragment.getActivity();
        final Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".share", file))
                .putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        fragment.startActivity(Intent.createChooser(intent, null));
    }
}
