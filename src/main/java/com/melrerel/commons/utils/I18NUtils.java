/*
 * Joins name parts with a single space.
 */
package com.melrerel.commons.utils;

import android.text.TextUtils;

public final class I18NUtils
{
    /**
     * Joins the words with a space, leaving out null or empty ones: ("Jane", null) gives "Jane".
     */
    public static String joinWords(String first, String last)
    {
        if (TextUtils.isEmpty(first))
        {
            // (null, "Doe") gives "Doe", and two empty parts give "", never null.
            return TextUtils.isEmpty(last) ? "" : last;
        }

        return TextUtils.isEmpty(last) ? first : first + " " + last;
    }
}
