/*
 * Checks that each of the nine filters, numbered 1 to 9, changes a 32 by 32 gradient and gives a
 * result unlike that of every filter numbered below it.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.valbefen.ImageFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    @Test
    public void eachFilterChangesThePictureInItsOwnWay() {
        Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // Red grows with x from 0 to 248 in steps of 8, green likewise with y, and blue
                // stays 0x60, so every pixel differs.
                picture.setPixel(x, y, 0xFF000000 | (x * 8 << 16) | (y * 8 << 8) | 0x60);
            }
        }
        ImageFilters filters = new ImageFilters(RuntimeEnvironment.getApplication(), picture);
        // Slot 0 stays empty so that the index equals the filter number; 36 pairs are compared in
        // all.
        Bitmap[] results = new Bitmap[10];
        for (int i = 1; i <= 9; i++) {
            results[i] = filters.applyFilter(i, false);
            assertFalse("filter " + i, results[i].sameAs(picture));
            for (int j = 1; j < i; j++) {
                assertFalse("filters " + j + " and " + i, results[i].sameAs(results[j]));
            }
        }
    }
}
