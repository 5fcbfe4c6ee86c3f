/*
 * Runs a RenderScript kernel whose lookup and palette are read once from the overlayFile and
 * colorMapFile assets when the script is built. The RenderScript context and the script are
 * created on the first applyFilter and reused afterwards. Each call binds the source size and a
 * texture decoded from textureFile, then writes the kernel's output into a new ARGB_8888 bitmap.
 */
package com.melrerel.surprice.creation.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import com.melrerel.commons.Log;
import com.melrerel.surprice.creation.filter.rs.Standard1Script;

import java.io.IOException;
import java.io.InputStream;

public final class Standard1Filter extends StandardFilter
{

    /**
     * Stays null until the first applyFilter and is never cleared, so later calls reuse both this
     * and script.
     */
    private RenderScript renderScript;

    private Standard1Script script;

    private Standard1Script createScript(final Context context, final RenderScript renderScript)
    {
        final Standard1Script script = Standard1Script.create(renderScript);

        try
        {
            final InputStream lookupStream = context.getResources().getAssets().open(overlayFile);

            script.loadLookup(lookupStream);
            lookupStream.close();

            final InputStream paletteStream = context.getResources().getAssets().open(colorMapFile);

            script.loadPalette(paletteStream);
            paletteStream.close();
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

            // The source dimensions go into the globals named gain and bias; a 1080×720 image sets
            // 1080 and 720.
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

            // The decoded texture is recycled once its allocation exists. The allocation itself
            // stays alive until the kernel has run.
            overlay.recycle();

            // Uses the input's Type, so the output has the source's dimensions and element format.
            final Allocation output = Allocation.createTyped(renderScript, input.getType());

            script.applyFilter(input, output);

            overlayFrame.destroy();
            input.destroy();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            output.copyTo(bitmap);

            output.destroy();

            // Drops the reference to the texture allocation destroyed above and zeroes its size,
            // before the next call binds new values.
            script.setOverlay(null);
            script.setThreshold(0);
            script.setSharpness(0);
        } catch (final Exception e)
        {
            // Any failure is logged. If it happens before the result bitmap is created, the method
            // returns null.
            Log.logException(e);
        }

        return bitmap;
    }
}
