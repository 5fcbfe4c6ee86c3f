/*
 * Maps a JSON asset onto a class, using a fresh Jackson ObjectMapper for each call.
 */
package com.melrerel.commons.utils;

import android.content.Context;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

public final class JsonUtils
{
    /**
     * Reads an asset's JSON into the given class with Jackson.
     */
    public static <T> T readJsonAsset(Context context, String assetPath, Class<T> valueType) throws IOException
    {
        final InputStream in = context.getAssets().open(assetPath);

        try
        {
            // Parse and mapping errors in this Jackson are IOException subclasses, so they pass
            // through the throws clause; the stream is closed in finally either way.
            return new ObjectMapper().readValue(in, valueType);
        }
        finally
        {
            in.close();
        }
    }
}
