/*
 * Pass-through filter that FilterManager registers first and returns as the fallback for unknown
 * names.
 */
package com.melrerel.surprice.creation.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.melrerel.surprice.creation.R;

public final class NormalFilter extends Filter
{
    @Override
    public final Bitmap applyFilter(final Context context, final Bitmap src)
    {
        // Returns a new, immutable ARGB_8888 copy, so callers get a separate bitmap and src is
        // left unchanged.
        return src.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public final int getIconResId()
    {
        return R.drawable.cre_filter_normal;
    }

    @Override
    public final String getName()
    {
        return "NORMAL";
    }

    @Override
    public final int getTitleResId()
    {
        return R.string.cre_filter_normal;
    }
}
