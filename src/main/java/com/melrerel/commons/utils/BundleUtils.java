/*
 * Stores files as paths and linked lists as parcelable array lists in a Bundle, and reads them
 * back with defaults that tolerate null.
 */
package com.melrerel.commons.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Bundle twins of the ParcelUtils Intent helpers.
 */
public final class BundleUtils
{
    public static void putFile(Bundle bundle, String key, File file)
    {
        // A null file is stored as a null string, which getFile turns back into null.
        bundle.putString(key, file == null ? null : file.getPath());
    }

    public static File getFile(Bundle bundle, String key)
    {
        final String path = bundle.getString(key);
        return path == null ? null : new File(path);
    }

    /**
     * A key stored with a null value also yields defValue.
     */
    public static String getStringOrDefault(Bundle bundle, String key, String defValue)
    {
        final String value = bundle.getString(key);
        return value == null ? defValue : value;
    }

    public static void putLinkedList(Bundle bundle, String key, LinkedList<? extends Parcelable> list)
    {
        // A Bundle holds only ArrayList, so the linked list is copied; a null list stays null and
        // reads back as an empty list.
        bundle.putParcelableArrayList(key, list == null ? null : new ArrayList<Parcelable>(list));
    }

    /**
     * Returns an empty list when the key is absent.
     */
    public static <T extends Parcelable> LinkedList<T> getLinkedList(Bundle bundle, String key)
    {
        // Element types are not checked, so a list stored with other elements fails with
        // ClassCastException only when its elements are used.
        final ArrayList<T> list = bundle.getParcelableArrayList(key);
        return list == null ? new LinkedList<T>() : new LinkedList<T>(list);
    }
}
