/*
 * Builds File locations for camera and app output. Camera names come from the current time: a
 * yyyyMMdd_HHmmss stamp plus a two-digit suffix and .jpg, under DCIM/Camera in public storage. The
 * temp helpers fall back to a directory named Temp when dirName is null or empty, create that
 * directory, then let File.createTempFile pick a unique name starting with temp.
 */
package com.melrerel.commons.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class PathUtils {
    private final static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    private static File getCameraDirectory() {
        final File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(externalDir, "Camera");
    }

    /**
     * The mkdirs result is ignored, and only a path is returned; no file is created. The suffix is
     * time % 100, so millis ending in ...1234567 give _67.
     */
    public static File createCameraImageFile() {
        getCameraDirectory().mkdirs();
        final File dir = getCameraDirectory();

        final long time = System.currentTimeMillis();
        String name = sDateFormat.format(time);
        name += String.format("_%02d", time % 100);
        name += ".jpg";

        return new File(dir, name);
    }

    public static File getInternalDir(Context context, String dirName) {
        if (TextUtils.isEmpty(dirName)) {
            dirName = "Temp";
        }

        return new File(context.getFilesDir(), dirName);
    }

    public static File createTempFileInDir(Context context, String dirName) throws IOException {
        return createTempFile(context, dirName, "");
    }

    public static File createTempFile(Context context, String dirName, String suffix) throws IOException {
        File internalDir = getInternalDir(context, dirName);
        internalDir.mkdirs();
        return File.createTempFile("temp", suffix, internalDir);
    }

    /**
     * Same as createTempFile, but under the app's external files directory instead of getFilesDir.
     */
    public static File createFile(Context context, String dirName, String suffix) throws IOException {
        if (TextUtils.isEmpty(dirName)) {
            dirName = "Temp";
        }

        final File dir = new File(context.getExternalFilesDir(null), dirName);
        dir.mkdirs();
        return File.createTempFile("temp", suffix, dir);
    }
}
