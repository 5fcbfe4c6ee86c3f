package com.melrerel.surprice.creation.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import com.melrerel.commons.DisplayManager;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.creation.filter.FilterManager;

/**
 * Decodes one preview off the main thread, applies the item's filter if it has one, and caches the
 * result in the fragment.
 */
class ComposeFragment$1 extends AsyncTask {
    final ComposeFragment fragment;
    final Context context;
    final ComposeFragment$Data data;
    final MeasuredImageView imageView;

    ComposeFragment$1(ComposeFragment fragment, Context context, ComposeFragment$Data data, MeasuredImageView view)
    {
        super();

        this.fragment = fragment;
        this.context = context;
        this.data = data;
        this.imageView = view;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        DisplayManager.getInstance();
        final Point windowSize = DisplayManager.getDisplaySize(context);

        // Scaled to the display width so the preview stays near screen size.
        final Bitmap bitmap = BitmapUtils.decodeScaledBitmap(data.file, Bitmap.Config.ARGB_8888, windowSize.x, -1);

        if(data.filterKey == null)
            return bitmap;

        final FilterManager filterManager = FilterManager.getInstance();

        final Bitmap filteredBitmap = filterManager.getFilter(data.filterKey).apply(context, bitmap);

        // A filter may return its input, so the original is recycled only when a different bitmap
        // came back.
        if(bitmap != filteredBitmap)
            bitmap.recycle();

        return filteredBitmap;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        final Bitmap filteredBitmap = (Bitmap)result;

        if(FragmentUtils.isUnavailable(fragment))
            return;

        // The new bitmap is shown before the old cached one for this data is recycled, so the view
        // never draws a recycled bitmap.
        imageView.setImageBitmap(filteredBitmap);

        fragment.recycleBitmap(data);
        fragment.bitmapCache.put(data, filteredBitmap);
    }
}
