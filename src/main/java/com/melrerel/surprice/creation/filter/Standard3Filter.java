/*
 * Runs a RenderScript kernel that uses a lookup read once from the overlayFile asset, plus two
 * bitmaps decoded on every call: the texture from textureFile and a color curve from colorMapFile.
 * The RenderScript context and the script are built lazily on the first applyFilter and kept by
 * this filter instance. The output matches the source size and comes back as a new ARGB_8888
 * bitmap.
 */
package com.melrerel.surprice.creation.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import com.melrerel.commons.Log;
import com.melrerel.surprice.creation.filter.rs.Standard3Script;

import java.io.IOException;
import java.io.InputStream;

public final class Standard3Filter extends StandardFilter
{

    private RenderScript renderScript;

    private Standard3Script script;

    /**
     * Only the lookup is loaded here. Unlike Standard1Filter, the color map is read per call as a
     * bitmap rather than loaded once as a palette.
     */
    private Standard3Script createScript(final Context context, final RenderScript renderScript)
    {
        final Standard3Script script = Standard3Script.create(renderScript);

        try
        {
            final InputStream lookupStream = context.getResources().getAssets().open(overlayFile);

            script.loadLookup(lookupStream);
            lookupStream.close();
        } catch (final IOException e)
        {
        }

        return script;
    }

    @Override
    public final Bitmap applyFilter(final Context context, final Bitmap src)
    {
        if (renderScript == null)
        {
            renderScript = RenderScript.create(context);

            if (script != null)
                script.destroy();

            script = createScript(context, renderScript);
        }

        Bitmap bitmap = null;

        try
        {
            final int width = src.getWidth();
            final int height = src.getHeight();

            // Source width and height go into the globals named gain and bias; texture width and
            // height later go into threshold and sharpness.
            script.setGain(width);
            script.setBias(height);

            final Allocation input = Allocation.createFromBitmap(renderScript, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

            final InputStream overlayStream = context.getResources().getAssets().open(textureFile);
            final Bitmap overlay = BitmapFactory.decodeStream(overlayStream);
            overlayStream.close();
            final Allocation overlayFrame = Allocation.createFromBitmap(renderScript, overlay, Allocation.MipmapControl.MIPMAP_NONE, Allocation
                    .USAGE_SCRIPT);

            script.setOverlay(overlayFrame);
            script.setThreshold(overlay.getWidth());
            script.setSharpness(overlay.getHeight());

            overlay.recycle();

            // The color map is decoded and bound through setCurve on each call, and its Bitmap is
            // recycled once its allocation has been made.
            final InputStream paletteStream = context.getResources().getAssets().open(colorMapFile);
            final Bitmap palette = BitmapFactory.decodeStream(paletteStream);
            paletteStream.close();
            final Allocation paletteFrame = Allocation.createFromBitmap(renderScript, palette, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

            script.setCurve(paletteFrame);

            palette.recycle();

            // Uses the input's Type, so the output has the source's width, height and element
            // format.
            final Allocation output = Allocation.createTyped(renderScript, input.getType());

            script.applyFilter(input, output);

            overlayFrame.destroy();
            paletteFrame.destroy();
            input.destroy();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            output.copyTo(bitmap);

            output.destroy();

            // Unbinds the curve and texture allocations destroyed above and zeroes the texture
            // size, so no stale binding carries over to the next call.
            script.setCurve(null);
            script.setOverlay(null);
            script.setThreshold(0);
            script.setSharpness(0);
        } catch (final Exception e)
        {
            // Exceptions are logged, not thrown. If the failure happens before the result bitmap
            // is created, null is returned.
            Log.logException(e);
        }

        return bitmap;
    }

}
