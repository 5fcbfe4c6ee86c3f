/*
 * Turns a Uri into a local file path or File. getFilePath first resolves document URIs from the
 * downloads, external-storage and media providers, then falls back on the scheme: content URIs
 * read the "_data" column through queryDataColumn, and file URIs use their own path. Any exception
 * is logged and yields null. getFile wraps a non-null path in a File.
 */
package com.melrerel.commons;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class ContentProvider
{
    /**
     * Returns null when nothing matches, for example a scheme other than content or file.
     */
    public static String getFilePath(Context context, Uri uri)
    {
        String filePath = null;

        try
        {
            // Document URIs from known providers are resolved first; any other URI falls back to its scheme
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri))
            {
                if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
                {
                    String id = DocumentsContract.getDocumentId(uri);
                    // A non-numeric id makes Long.valueOf throw NumberFormatException, which the
                    // outer catch logs, so the result is null.
                    long contentId = Long.valueOf(id);

                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), contentId);

                    return queryDataColumn(context, uri, null, null);
                }

                if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
                {
                    // For example, "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                    // which gives the external storage directory plus "/DCIM/a.jpg".
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    // Volumes other than primary leave filePath null, and null is returned.
                    if ("primary".equalsIgnoreCase(split[0]))
                    {
                        filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }

                    return filePath;
                }

                if ("com.android.providers.media.documents".equals(uri.getAuthority()))
                {
                    // For example, "image:17" selects the images table, with selectionArgs {"17"}
                    // filling "_id=?".
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String docType = split[0];

                    Uri contentUri = null;
                    if ("audio".equals(docType))
                    {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    else if ("image".equals(docType))
                    {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    else if ("video".equals(docType))
                    {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }

                    String selection = "_id=?";
                    String[] selectionArgs = new String[] {split[1]};

                    return queryDataColumn(context, contentUri, selection, selectionArgs);
                }
            }

            // Document URIs from other authorities also reach this point and are handled by their
            // scheme.
            String uriScheme = uri.getScheme();

            if ("content".equalsIgnoreCase(uriScheme))
            {
                filePath = queryDataColumn(context, uri, null, null);
            }
            else if ("file".equalsIgnoreCase(uriScheme))
            {
                filePath = uri.getPath();
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }

        return filePath;
    }

    /**
     * Returns the "_data" value of the first row, or null when the query returns no cursor or no
     * rows. A missing column makes getColumnIndexOrThrow throw, and that exception reaches
     * getFilePath's catch.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        try
        {
            String[] columnNames = {"_data"};

            cursor = context.getContentResolver().query(uri, columnNames, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndexOrThrow(columnNames[0]);
                return cursor.getString(column_index);
            }
        }
        finally
        {
            // A failure while closing is ignored, so it cannot replace the value already being
            // returned.
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception ignored)
            {
            }
        }

        return null;
    }

    public static File getFile(Context context, Uri uri)
    {
        String filePath = getFilePath(context, uri);
        return filePath == null ? null : new File(filePath);
    }
}
