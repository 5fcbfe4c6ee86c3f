/*
 * Puts plain text on the system clipboard, replacing whatever was there; the clip carries no
 * label.
 */
package com.melrerel.commons.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils
{
    public static void setText(Context context, CharSequence text)
    {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
