/*
 * Checks BrightContrastFilter on a 2x1 bitmap, once with its defaults and once with brightness 0
 * and contrast 0.1. Results are read back per channel from the returned ImageData, and the
 * expected values include results clamped to 255 and to 0. The filter is built once from a Bitmap
 * and once from an ImageData.
 */
package com.jalriria.beauty;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalriria.beauty.ImageFilter.BrightContrastFilter;
import com.jalriria.beauty.ImageFilter.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: brightness and contrast over a bitmap's pixels, clamped to 0..255. */
@RunWith(RobolectricTestRunner.class)
public class BrightContrastFilterTest
{
    private static Bitmap twoPixels()
    {
        // Pixel 0 has channels 100, 200, 250 and pixel 1 has 10, 128, 0.
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.rgb(100, 200, 250));
        bitmap.setPixel(1, 0, Color.rgb(10, 128, 0));
        return bitmap;
    }

    @Test
    public void defaultBrightensByQuarter()
    {
        ImageData image = new BrightContrastFilter(twoPixels()).imageProcess();
        assertEquals(163, image.getRComponent(0, 0));
        assertEquals(255, image.getGComponent(0, 0));
        assertEquals(255, image.getBComponent(0, 0));
        assertEquals(73, image.getRComponent(1, 0));
        assertEquals(63, image.getBComponent(1, 0));
    }

    @Test
    public void contrastSpreadsAroundMiddle()
    {
        BrightContrastFilter filter = new BrightContrastFilter(new ImageData(twoPixels()));
        // The public fields are set between construction and imageProcess. Brightness 0 leaves
        // contrast as the only change.
        filter.BrightnessFactor = 0;
        filter.ContrastFactor = 0.1f;
        ImageData image = filter.imageProcess();
        assertEquals(215, image.getGComponent(0, 0));
        assertEquals(0, image.getRComponent(1, 0));
        // Green 128 stays 128 while 200 rises to 215 and red 10 drops to 0, so values move away
        // from the middle.
        assertEquals(128, image.getGComponent(1, 0));
    }
}
