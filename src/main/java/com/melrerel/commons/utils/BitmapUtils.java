/*
 * Image helpers built on BitmapFactory: the size is read from the header, a power-of-two sample
 * size is chosen from it, and decodeScaledBitmap chains these with an exact final scale, so large
 * photos are never decoded at full size. Saving compresses to a file, and rotating and mirroring
 * go through one Matrix-based copy.
 */
package com.melrerel.commons.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils
{
    /**
     * The image's pixel size, read from its header without decoding it.
     */
    public static Point getImageSize(File file)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(file.getPath(), options);

        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * The largest size with the aspect ratio of width x height that fits into maxWidth x
     * maxHeight; -1 leaves that side unbounded. For example, 400x300 into 200x200 gives 200x150.
     */
    public static Point computeFitSize(int width, int height, int maxWidth, int maxHeight)
    {
        // A negative bound yields Float.MAX_VALUE, so the other side decides the scale; the scale
        // can exceed 1, so 100x50 into 200x200 gives 200x100.
        final float scaleX = maxWidth < 0 ? Float.MAX_VALUE : (float) maxWidth / width;
        final float scaleY = maxHeight < 0 ? Float.MAX_VALUE : (float) maxHeight / height;
        final float scale = Math.min(scaleX, scaleY);

        // The sides are rounded, not truncated: 333x500 into 200x200 scales by 0.4 to 133x200.
        return new Point(Math.round(width * scale), Math.round(height * scale));
    }

    /**
     * The smallest power of two that, as a sample size, decodes the file within reqWidth x
     * reqHeight.
     */
    public static int calculateInSampleSize(File file, int reqWidth, int reqHeight)
    {
        final Point size = getImageSize(file);
        int inSampleSize = 1;

        // Uses integer division: 4000x3000 with bounds 1000x750 tries 1, 2 and 4 and stops at 4,
        // where 1000 and 750 no longer exceed the bounds. reqWidth and reqHeight must not be
        // negative.
        while (size.x / inSampleSize > reqWidth || size.y / inSampleSize > reqHeight)
        {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(File file, Bitmap.Config config, int inSampleSize)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        // The decoder gets the power of two from calculateInSampleSize, so each side shrinks by
        // that factor.
        options.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Decodes the file scaled to fit into dstWidth x dstHeight (see computeFitSize), sampling
     * down first to save memory. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(File file, Bitmap.Config config, int dstWidth, int dstHeight)
    {
        final Point size = getImageSize(file);
        final Point dst = computeFitSize(size.x, size.y, dstWidth, dstHeight);
        // Clamping to 1 keeps the bounds positive when a fitted side rounds to 0. Sampling keeps
        // each side at or below the target, so 4000x3000 into 1500x1500 aims at 1500x1125, samples
        // by 4 to 1000x750 and is then scaled up.
        final Bitmap sampled = decodeSampledBitmap(file, config, calculateInSampleSize(file, Math.max(dst.x, 1), Math.max(dst.y, 1)));

        // Null means the file could not be decoded; an exact size match needs no second bitmap.
        if (sampled == null || (sampled.getWidth() == dst.x && sampled.getHeight() == dst.y))
        {
            return sampled;
        }

        final Bitmap scaled = Bitmap.createScaledBitmap(sampled, dst.x, dst.y, true);
        // createScaledBitmap can return its input unchanged, and recycling it then would free the
        // result.
        if (scaled != sampled)
        {
            sampled.recycle();
        }

        return scaled;
    }

    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException
    {
        // Opening the stream creates or truncates the file before compression starts.
        final OutputStream out = new FileOutputStream(file);

        try
        {
            // compress signals failure by returning false, which is turned into an IOException
            // here; the finally block still closes the stream.
            if (!bitmap.compress(format, quality, out))
            {
                throw new IOException("Bitmap.compress failed: " + file);
            }
        }
        finally
        {
            out.close();
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees)
    {
        final Matrix matrix = new Matrix();
        // 90 degrees turns a 400x300 bitmap into a 300x400 one, because createBitmap sizes the
        // result to the rotated bounds.
        matrix.postRotate(degrees);

        return transformBitmap(bitmap, matrix);
    }

    /**
     * A negative scale mirrors the bitmap: (1, -1) flips it upside down.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY)
    {
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        return transformBitmap(bitmap, matrix);
    }

    private static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix)
    {
        // Filters while applying the matrix to the whole source; the source is not recycled here,
        // so the caller still owns it.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
