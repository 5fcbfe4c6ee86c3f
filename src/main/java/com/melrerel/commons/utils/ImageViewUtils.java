/*
 * Image view helpers: freeing a shown bitmap and loading one from assets.
 */
package com.melrerel.commons.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public final class ImageViewUtils
{
    /**
     * Clears the image and recycles the bitmap it showed, if any.
     */
    public static void recycleImage(ImageView imageView)
    {
        final Drawable drawable = imageView.getDrawable();
        // The drawable is detached before recycling, so the view never draws a recycled bitmap;
        // the caller must make sure no other view still shows the same bitmap.
        imageView.setImageDrawable(null);

        if (drawable instanceof BitmapDrawable)
        {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
    }

    public static void setImageFromAssets(ImageView imageView, String assetPath) throws IOException
    {
        final InputStream in = imageView.getContext().getAssets().open(assetPath);

        try
        {
            // decodeStream returns null for data it cannot decode, and that null is passed on as
            // is; the finally block closes the stream in either case.
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        }
        finally
        {
            in.close();
        }
    }
}
