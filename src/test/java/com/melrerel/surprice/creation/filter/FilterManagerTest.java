package com.melrerel.surprice.creation.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        photo.eraseColor(Color.rgb(200, 40, 60));
    }

    @Test
    public void normalKeepsThePhotoAndUnknownNamesFallBackToIt() {
        final Filter normal = FilterManager.getInstance().getFilter(null);
        assertEquals("NORMAL", normal.getName());
        assertEquals(17, FilterManager.getInstance().getFilters().size());

        final Bitmap result = normal.applyFilter(context, photo);
        assertNotSame(photo, result);
        assertEquals(photo.getPixel(20, 15), result.getPixel(20, 15));
    }

    @Test
    public void paletteFilterWarmsThePhotoAndDarkensItsCorners() {
        final Bitmap result = FilterManager.getInstance().getFilter("AIN II").applyFilter(context, photo);

        final int centre = result.getPixel(20, 15);
        assertTrue(Color.blue(centre) < 60 && Color.red(centre) > 180);
        // the vignetting texture, scaled to the photo, darkens the corners
        assertTrue(Color.red(result.getPixel(0, 0)) < Color.red(centre) - 20);
    }

    @Test
    public void colourCubeFilterTakesTheColourOutOfTheRedPhoto() {
        final Bitmap result = FilterManager.getInstance().getFilter("BEATRIX").applyFilter(context, photo);

        final int centre = result.getPixel(20, 15);
        assertEquals(Color.alpha(photo.getPixel(20, 15)), Color.alpha(centre));
        assertTrue(Math.abs(Color.red(centre) - Color.green(centre)) < 12);
        assertTrue(Math.abs(Color.red(centre) - Color.blue(centre)) < 12);
    }
}
