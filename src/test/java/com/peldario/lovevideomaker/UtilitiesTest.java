/*
 * Runs under Robolectric to check the ColorBlend pixel helpers and three self-sizing text views.
 * The colour tests feed exact ARGB values and, outside the HSV modes, expect exact results. The
 * view tests share draw, which forces a 200 by 100 layout and renders the view to a bitmap, and
 * ink, which finds the box of mostly opaque pixels. Fitted text is therefore judged by what
 * reaches the canvas, except in the resizing test, which reads getTextSize.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.l.AutoResizeTextView;
import com.l.EllipsizeTextView;
import com.l.FitHeightTextView;
import com.lanvitec.filters.util.pixels.ColorBlend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void colorBlendModes() {
        // Multiply scales each channel by the other over 255: 0x80·0x40/255 ≈ 0x20, 0x80·0x80/255
        // ≈ 0x40 and 0x80·0xFF/255 = 0x80.
        assertEquals(0xFF204080, ColorBlend.blendOpaque(0xFF808080, 0xFF4080FF, ColorBlend.MODE_MULTIPLY));
        // Screen gives 255 minus the product of the inverses: 255 − 127·127/255 ≈ 192, which is
        // 0xC0 in each channel.
        assertEquals(0xFFC0C0C0, ColorBlend.blendOpaque(0xFF808080, 0xFF808080, ColorBlend.MODE_SCREEN));
        // Overlay: a black backdrop multiplies, a white one screens.
        assertEquals(0xFF000000, ColorBlend.blendOpaque(0xFF000000, 0xFF808080, ColorBlend.MODE_OVERLAY));
        assertEquals(0xFFFFFFFF, ColorBlend.blendOpaque(0xFFFFFFFF, 0xFF808080, ColorBlend.MODE_OVERLAY));
        // Difference is the absolute gap per channel: |0x80 − 0x20| = 0x60, |0xC0 − 0x20| = 0xA0
        // and |0x10 − 0x20| = 0x10.
        assertEquals(0xFF60A010, ColorBlend.blendOpaque(0xFF80C010, 0xFF202020, ColorBlend.MODE_DIFFERENCE));
        // Subtract takes the backdrop from the source, stopping at 0.
        assertEquals(0xFF600000, ColorBlend.blendOpaque(0xFF80C010, 0xFFE06010, ColorBlend.MODE_SUBTRACT));
        assertEquals(0xFF123456, ColorBlend.blendColors(0xFF123456, 0xFFFFFFFF, ColorBlend.MODE_NONE, 0));
        // MODE_BLACK gives opaque black whatever the first colour is.
        assertEquals(0xFF000000, ColorBlend.blendOpaque(0xFF123456, 0xFF808080, ColorBlend.MODE_BLACK));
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
        // Alpha stays at the first colour's 0x80, and the 0x80 grey of the second drops to 0x40,
        // half, in line with that alpha.
        assertEquals(0x80404040, ColorBlend.blendOpaque(0x80000000, 0xFF808080, ColorBlend.MODE_ALPHA_MASK));
        assertEquals(0x40112233, ColorBlend.blendOpaque(0x80FFFFFF, 0x80112233, ColorBlend.MODE_ALPHA_FILL));
        // Alpha 0x40 is kept and each colour channel becomes 0xFF − 0x40 = 0xBF, even though the
        // second colour is 0.
        assertEquals(0x40BFBFBF, ColorBlend.blendOpaque(0x40000000, 0, ColorBlend.MODE_INVERT_ALPHA));
        // Half opacity: the copy lies half over the source.
        assertEquals(0xFF80007F, ColorBlend.blendColors(0xFFFF0000, 0xFF0000FF, ColorBlend.MODE_COPY, 128));
        // Only the masked bits blend; the others come from the source.
        assertEquals(0xFF0000FF, ColorBlend.blendMasked(0xFFFF0000, 0xFF0000FF, ColorBlend.MODE_MIN, 255, 0xFFFF0000));
        // White sets the masked red to 0xFF; the unmasked blue 0xFF again comes from the second
        // colour, since the first has none.
        assertEquals(0xFFFF00FF, ColorBlend.blendMasked(0xFF000000, 0xFF0000FF, ColorBlend.MODE_WHITE, 255, 0xFFFF0000));
    }

    @Test
    public void colorBlendHelpers() {
        assertEquals(0, ColorBlend.clampChannel(-5));
        assertEquals(255, ColorBlend.clampChannel(300));
        // 10 + (20 − 10)·0.55 = 15.5 comes back as 15, so the result is truncated, not rounded.
        assertEquals(15, ColorBlend.lerpChannel(10, 20, 0.55f));
        assertEquals(20, ColorBlend.averageRgb(0x000A141F));
        // Each colour channel differs by 2 and still passes at tolerance 2, so the bound is
        // inclusive; alpha differs by 0xFF and is not compared.
        assertTrue(ColorBlend.isWithinTolerance(0xFF102030, 0x00122232, 2));
        assertTrue(!ColorBlend.isWithinTolerance(0xFF102030, 0xFF102030, -1));
        int[] image = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        int[] square = new int[4];
        // Copies the 2 by 2 block at column 1, row 1 of the 3-wide image: 5 and 6 from the middle
        // row, 8 and 9 from the last.
        ColorBlend.readRect(image, 1, 1, 2, 2, 3, square);
        assertArrayEquals(new int[] {5, 6, 8, 9}, square);
        // Writing that block at the top left turns the image into 5, 6, 3, 8, 9, 6, 7, 8, 9.
        ColorBlend.writeRect(image, 0, 0, 2, 2, 3, square);
        int[] row = new int[3];
        ColorBlend.readRow(image, 0, 3, row);
        assertArrayEquals(new int[] {5, 6, 3}, row);
        ColorBlend.writeRow(image, 2, 3, row);
        assertArrayEquals(new int[] {5, 6, 3, 8, 9, 6, 5, 6, 3}, image);
    }

    /** Lays a view out in a 200 by 100 box and draws it. */
    static Bitmap draw(View view) {
        // EXACTLY specs force the view to 200 by 100, whatever size it asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    /** The height and width of what is drawn. */
    static int[] ink(Bitmap drawn) {
        int top = 100, bottom = -1, left = 200, right = -1;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Only pixels more than half opaque count, which leaves out faint anti-aliased
                // edges.
                if (Color.alpha(drawn.getPixel(x, y)) > 128) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // Ink spanning rows 15 to 84 gives a height of 70, the figure the fit-height test expects.
        return new int[] {bottom - top + 1, right - left};
    }

    @Test
    public void fitHeightTextFillsItsBox() {
        FitHeightTextView view = new FitHeightTextView(RuntimeEnvironment.getApplication());
        view.setTextString("Hi");
        int[] ink = ink(draw(view));
        assertEquals(70, ink[0], 4);
        assertTrue(ink[1] > 180);
        // New text is fitted to the box it already has.
        view.setTextString("i");
        // The view is not measured or laid out again before this draw, so setTextString itself
        // must refit; even a single narrow i then spans over 180 of the 200 columns.
        Bitmap again = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(again));
        assertTrue(ink(again)[1] > 180);

        // Text from a layout, given as a string resource, is drawn once, as the resolved string.
        FitHeightTextView inflated = new FitHeightTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "@string/app_name").build());
        FitHeightTextView given = new FitHeightTextView(RuntimeEnvironment.getApplication());
        given.setTextString("Slideshow Maker");
        // sameAs compares pixel by pixel, so extra or unresolved text in the inflated view would
        // make the two bitmaps differ.
        assertTrue(draw(given).sameAs(draw(inflated)));
    }

    @Test
    public void resizingTextViewsRefitTheirText() {
        // Line spacing from a layout narrows the fitted size of two lines.
        AutoResizeTextView plain = new AutoResizeTextView(RuntimeEnvironment.getApplication(), (android.util.AttributeSet) null);
        AutoResizeTextView spaced = new AutoResizeTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.lineSpacingMultiplier, "2").build());
        for (AutoResizeTextView view : new AutoResizeTextView[] {plain, spaced}) {
            view.setTextSize(200f);
            view.setText("Hello\nWorld");
            draw(view);
        }
        assertTrue(spaced.getTextSize() < plain.getTextSize() * 0.8f);

        // Text set after the view has its size is fitted to it.
        EllipsizeTextView tag = new EllipsizeTextView(RuntimeEnvironment.getApplication());
        tag.setLayoutParams(new android.widget.FrameLayout.LayoutParams(200, 100));
        draw(tag);
        float before = tag.getTextSize();
        tag.setText("Hi");
        // No draw follows setText, so setText itself must refit, more than doubling the size the
        // empty view had after its first draw.
        assertTrue(tag.getTextSize() > before * 2);
    }
}
