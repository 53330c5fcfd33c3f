package com.peldario.lovevideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.l.FitHeightTextView;
import com.lanvitec.filters.util.pixels.ColorBlend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void colorBlendModes() {
        assertEquals(0xFF204080, ColorBlend.blendOpaque(0xFF808080, 0xFF4080FF, ColorBlend.MODE_MULTIPLY));
        assertEquals(0xFFC0C0C0, ColorBlend.blendOpaque(0xFF808080, 0xFF808080, ColorBlend.MODE_SCREEN));
        // Overlay: a black backdrop multiplies, a white one screens.
        assertEquals(0xFF000000, ColorBlend.blendOpaque(0xFF000000, 0xFF808080, ColorBlend.MODE_OVERLAY));
        assertEquals(0xFFFFFFFF, ColorBlend.blendOpaque(0xFFFFFFFF, 0xFF808080, ColorBlend.MODE_OVERLAY));
        assertEquals(0xFF60A010, ColorBlend.blendOpaque(0xFF80C010, 0xFF202020, ColorBlend.MODE_DIFFERENCE));
        // Subtract takes the backdrop from the source, stopping at 0.
        assertEquals(0xFF600000, ColorBlend.blendOpaque(0xFF80C010, 0xFFE06010, ColorBlend.MODE_SUBTRACT));
        assertEquals(0xFF123456, ColorBlend.blendColors(0xFF123456, 0xFFFFFFFF, ColorBlend.MODE_NONE, 0));
    }

    @Test
    public void colorBlendHsvModesTakeFromBothColours() {
        // Hue from the backdrop (red), saturation and value from the source (half-dark blue).
        int hue = ColorBlend.blendOpaque(0xFFFF0000, 0xFF000080, ColorBlend.MODE_HUE);
        assertEquals(0x80, Color.red(hue), 1);
        assertEquals(0, Color.blue(hue));
        // Value from the backdrop (full), hue and saturation from the source.
        int value = ColorBlend.blendOpaque(0xFFFF0000, 0xFF000080, ColorBlend.MODE_VALUE);
        assertEquals(0xFF0000FF, value);
    }

    @Test
    public void colorBlendAlphaModesAndOpacity() {
        assertEquals(0x80404040, ColorBlend.blendOpaque(0x80000000, 0xFF808080, ColorBlend.MODE_ALPHA_MASK));
        assertEquals(0x40112233, ColorBlend.blendOpaque(0x80FFFFFF, 0x80112233, ColorBlend.MODE_ALPHA_FILL));
        assertEquals(0x40BFBFBF, ColorBlend.blendOpaque(0x40000000, 0, ColorBlend.MODE_INVERT_ALPHA));
        // Half opacity: the copy lies half over the source.
        assertEquals(0xFF80007F, ColorBlend.blendColors(0xFFFF0000, 0xFF0000FF, ColorBlend.MODE_COPY, 128));
        // Only the masked bits blend; the others come from the source.
        assertEquals(0xFF0000FF, ColorBlend.blendMasked(0xFFFF0000, 0xFF0000FF, ColorBlend.MODE_MIN, 255, 0xFFFF0000));
    }

    @Test
    public void colorBlendHelpers() {
        assertEquals(0, ColorBlend.clampChannel(-5));
        assertEquals(255, ColorBlend.clampChannel(300));
        assertEquals(15, ColorBlend.lerpChannel(10, 20, 0.55f));
        assertEquals(20, ColorBlend.averageRgb(0x000A141F));
        assertTrue(ColorBlend.isWithinTolerance(0xFF102030, 0x00122232, 2));
        assertTrue(!ColorBlend.isWithinTolerance(0xFF102030, 0xFF102030, -1));
        int[] image = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        int[] square = new int[4];
        ColorBlend.readRect(image, 1, 1, 2, 2, 3, square);
        assertArrayEquals(new int[] {5, 6, 8, 9}, square);
        ColorBlend.writeRect(image, 0, 0, 2, 2, 3, square);
        int[] row = new int[3];
        ColorBlend.readRow(image, 0, 3, row);
        assertArrayEquals(new int[] {5, 6, 3}, row);
        ColorBlend.writeRow(image, 2, 3, row);
        assertArrayEquals(new int[] {5, 6, 3, 8, 9, 6, 5, 6, 3}, image);
    }

    @Test
    public void fitHeightTextFillsItsBox() {
        FitHeightTextView view = new FitHeightTextView(RuntimeEnvironment.getApplication());
        view.setTextString("Hi");
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int top = 100, bottom = -1, left = 200, right = -1;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                if (Color.alpha(drawn.getPixel(x, y)) > 128) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertEquals(70, bottom - top + 1, 4);
        assertTrue(right - left > 180);
    }
}
