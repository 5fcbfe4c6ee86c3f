/*
 * Runs the AIN II filter on a 40 x 30 photo of one solid colour and checks that the centre turns
 * warmer and the corners darker.
 */
package com.melrerel.surprice.creation.filter;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {
    @Test
    public void paletteFilterWarmsThePhotoAndDarkensItsCorners() {
        final Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 60));
        final Bitmap result = FilterManager.getInstance().getFilter("AIN II").applyFilter(RuntimeEnvironment.getApplication(), photo);

        final int centre = result.getPixel(20, 15);
        // Blue falls below its starting 60 while red stays above 180 of its 200.
        assertTrue(Color.blue(centre) < 60 && Color.red(centre) > 180);
        // the vignetting texture, scaled to the photo, darkens the corners
        assertTrue(Color.red(result.getPixel(0, 0)) < Color.red(centre) - 20);
    }
}
