/*
 * Subclasses build typed getters and setters on these helpers and pass a context to each call,
 * because the base keeps none.
 */
package com.melrerel.commons.setting;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default shared preferences; cache mirrors every value read or written, so
 * a key is read from the preferences only once.
 */
public abstract class SettingManagerBase
{
    /**
     * Keys match preference keys; a key absent from the preferences is cached as null for strings
     * or false for booleans, so it is not looked up again.
     */
    protected final Bundle cache = new Bundle();

    protected final void setStringPref(Context context, String key, String value)
    {
        // commit writes synchronously before the cache changes, so a read right after this call
        // returns the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        cache.putString(key, value);
    }

    protected final String getStringPref(Context context, String key, String defValue)
    {
        if (!cache.containsKey(key))
        {
            // Caching null still makes containsKey true, so a missing key is read from the
            // preferences once and later calls go straight to defValue.
            cache.putString(key, PreferenceManager.getDefaultSharedPreferences(context).getString(key, null));
        }

        String value = cache.getString(key);
        return value == null ? defValue : value;
    }

    protected final boolean getBooleanPref(Context context, String key)
    {
        if (!cache.containsKey(key))
        {
            // An absent key reads as false, and that false is what the cache returns from then on.
            cache.putBoolean(key, PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false));
        }

        return cache.getBoolean(key);
    }
}
