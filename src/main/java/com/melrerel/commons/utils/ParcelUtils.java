/*
 * Static helpers that move values through Android Parcels and Intent extras. Points go in as two
 * floats, booleans as one byte, and files as their path string, with a null File kept as a null
 * string on both sides. Each read method must be called at the same point in the sequence as its
 * write pair. The copy helpers write into a pooled Parcel, rewind to the start, read it back and
 * then recycle it.
 */
package com.melrerel.commons.utils;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ParcelUtils {

    /**
     * Writes x then y, which is the order readPointF reads them back in.
     */
    public static void writePointF(Parcel dest, PointF point) {
        dest.writeFloat(point.x);
        dest.writeFloat(point.y);
    }

    public static PointF readPointF(Parcel in) {
        PointF point = new PointF();

        point.x = in.readFloat();
        point.y = in.readFloat();

        return point;
    }

    /**
     * A null path written by writeFile reads back as a null File, not as a File with an empty
     * name.
     */
    public static File readFile(Parcel in) {
        String path = in.readString();
        return path == null ? null : new File(path);
    }

    public static void writeFile(Parcel dest, File file) {
        String path = null;

        if (file != null) {
            path = file.getPath();
        }

        dest.writeString(path);
    }

    /**
     * Stores true as 1 and false as 0; readBoolean treats only 1 as true, so any other byte reads
     * as false.
     */
    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    public static boolean readBoolean(Parcel in) {
        return in.readByte() == 1;
    }

    /**
     * Round-trips value through a Parcel and returns whatever readValue rebuilds, cast unchecked
     * to T. setDataPosition(0) rewinds so the read starts at the written data, and ownerLoader
     * resolves the classes being read back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T value, ClassLoader ownerLoader) {
        final Parcel parcel = Parcel.obtain();
        parcel.writeValue(value);
        parcel.setDataPosition(0);

        value = (T) parcel.readValue(ownerLoader);
        parcel.recycle();

        return value;
    }

    /**
     * Fills dest from the parceled source using creator; the same rewind-before-read order as copy
     * is required.
     */
    public static <T extends Parcelable> void copyTypedList(List<T> source, List<T> dest, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(source);
        parcel.setDataPosition(0);
        parcel.readTypedList(dest, creator);
        parcel.recycle();
    }

    /**
     * Returns null when the key holds no string list, and keeps null entries at their positions,
     * e.g. ["/a", null] becomes [File("/a"), null].
     */
    public static final ArrayList<File> getFileListExtra(Intent intent, String key) {
        ArrayList<File> fileList = null;
        ArrayList<String> pathList = intent.getStringArrayListExtra(key);

        if (pathList != null) {
            fileList = new ArrayList<>();

            for (String path : pathList) {
                if (path == null) {
                    fileList.add(null);
                } else {
                    fileList.add(new File(path));
                }
            }
        }

        return fileList;
    }

    public static File getFile(Intent intent, String key) {
        final String path = intent.getStringExtra(key);

        return path == null ? null : new File(path);
    }

    public static void putFile(Intent intent, String key, File file) {
        String path = null;
        if (file != null) {
            path = file.getPath();
        }
        intent.putExtra(key, path);
    }

    /**
     * A null list is stored as a null extra, so getFileListExtra returns null for it; each File is
     * stored as its getPath string.
     */
    public static final void putFileListExtra(Intent intent, String key, ArrayList<File> list) {
        if (list == null) {
            intent.putStringArrayListExtra(key, null);
        } else {
            ArrayList<String> pathList = new ArrayList<String>();

            for (File file : list) {
                if (file == null) {
                    pathList.add(null);
                } else {
                    pathList.add(file.getPath());
                }
            }

            intent.putStringArrayListExtra(key, pathList);
        }
    }
}
