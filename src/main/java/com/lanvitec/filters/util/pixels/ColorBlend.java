/*
 * Blends two packed ARGB pixels under one of the integer mode codes, and copies rectangular or
 * single-row blocks between flat pixel arrays. blendColors does the blending, and blendOpaque and
 * blendMasked both call it. It unpacks both pixels into 0..255 channels and rewrites the backdrop
 * channels for the chosen mode. It then composites that result over the source, using the backdrop
 * alpha scaled by opacity. The HSV modes share two static scratch arrays and dissolve shares one
 * static Random, so those calls write to common state.
 */
package com.lanvitec.filters.util.pixels;

import android.graphics.Color;

import java.util.Random;

public class ColorBlend {
    /**
     * Mode codes passed as the mode argument of the blend methods; MODE_NONE returns the backdrop
     * untouched, while MODE_COPY has no case of its own in blendColors.
     */
    public static final int MODE_NONE          = 0;
    public static final int MODE_COPY          = 1;
    public static final int MODE_MIN           = 2;
    public static final int MODE_MAX           = 3;
    public static final int MODE_ADD           = 4;
    public static final int MODE_SUBTRACT      = 5;
    public static final int MODE_DIFFERENCE    = 6;
    public static final int MODE_MULTIPLY      = 7;
    public static final int MODE_HUE           = 8;
    public static final int MODE_SATURATION    = 9;
    public static final int MODE_VALUE         = 10;
    public static final int MODE_COLOR         = 11;
    public static final int MODE_SCREEN        = 12;
    public static final int MODE_AVERAGE       = 13;
    public static final int MODE_OVERLAY       = 14;
    public static final int MODE_WHITE         = 15;
    public static final int MODE_BLACK         = 16;
    public static final int MODE_DISSOLVE      = 17;
    public static final int MODE_ALPHA_MASK    = 18;
    public static final int MODE_ALPHA_FILL    = 19;
    public static final int MODE_INVERT_ALPHA  = 20;

    /**
     * Noise source for MODE_DISSOLVE; each dissolve call draws one value from it.
     */
    private static Random random = new Random();

    /**
     * Scratch arrays for the HSV modes: hsvBuffer receives the backdrop's hue, saturation and
     * value, hsvResult the source's, and both are overwritten on every such call.
     */
    private static final float[] hsvBuffer = new float[3];
    private static final float[] hsvResult = new float[3];

    // Clamp to 0..255
    public static int clampChannel(int value) {
        if (value < 0) {
            return 0;
        }

        if (value > 255) {
            return 255;
        }

        return value;
    }

    // Linear interpolation between two integer values
    public static int lerpChannel(int from, int to, float factor) {
        // The cast truncates toward zero, so from 100, to 200 and factor 0.25 give 125; factors
        // outside 0..1 can overshoot, and the result is clamped to 0..255.
        int delta = to - from;
        int result = (int) (from + delta * factor);
        return clampChannel(result);
    }

    // Average RGB but discard alpha
    public static int averageRgb(int color) {
        // Example: 0xFF102030 gives (16 + 32 + 48) / 3 = 32; integer division drops any remainder.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return (r + g + b) / 3;
    }

    public static boolean isWithinTolerance(int c1, int c2, int tolerance) {
        // Each RGB channel must differ by at most tolerance; alpha is ignored, and a negative
        // tolerance never matches.
        int dr = Math.abs(((c1 >> 16) & 0xFF) - ((c2 >> 16) & 0xFF));
        int dg = Math.abs(((c1 >> 8)  & 0xFF) - ((c2 >> 8) & 0xFF));
        int db = Math.abs((c1 & 0xFF) - (c2 & 0xFF));
        return dr <= tolerance && dg <= tolerance && db <= tolerance;
    }

    public static int blendOpaque(int backdrop, int source, int mode) {
        // With opacity fixed at 255, the compositing step in blendColors runs only when the
        // backdrop alpha is below 255.
        return blendColors(backdrop, source, mode, 255);
    }

    // Blends only the masked bits of the backdrop; bits outside the mask come from the source
    public static int blendMasked(int backdrop, int source, int mode, int opacity, int mask) {
        // For mask 0xFF000000 the blend sees a backdrop with zero RGB, and the result keeps the
        // source RGB and takes only its alpha byte from the blend.
        int masked = backdrop & mask;
        int blended = blendColors(masked, source, mode, opacity);
        return (~mask & source) | (blended & mask);
    }

    public static int blendColors(int backdrop, int source, int mode, int opacity) {
        if (mode == MODE_NONE) {
            return backdrop;
        }

        // Channels are unpacked to 0..255 so the per-mode arithmetic below cannot carry from one
        // byte into the next.
        int ba = (backdrop >> 24) & 0xFF;
        int br = (backdrop >> 16) & 0xFF;
        int bg = (backdrop >> 8)  & 0xFF;
        int bb = backdrop & 0xFF;

        int sa = (source >> 24) & 0xFF;
        int sr = (source >> 16) & 0xFF;
        int sg = (source >> 8)  & 0xFF;
        int sb = source & 0xFF;

        int out;

        switch (mode) {
            // Scales every source channel, alpha included, by the backdrop alpha and returns at
            // once, skipping the opacity step; backdrop alpha 128 turns a source channel of 255
            // into 128.
            case MODE_ALPHA_MASK: {
            int ra = clampChannel((sa * ba) / 255);
            int rr = clampChannel((sr * ba) / 255);
            int rg = clampChannel((sg * ba) / 255);
            int rb = clampChannel((sb * ba) / 255);

            return (ra << 24) | (rr << 16) | (rg << 8) | rb;
        }

            case MODE_ALPHA_FILL:
                // Result alpha is the product of both alphas over 255, and RGB comes straight from
                // the source; this case also returns before the opacity step.
                return ((ba * sa) / 255 << 24) | (sr << 16) | (sg << 8) | sb;

            case MODE_INVERT_ALPHA: {
            // Returns the backdrop alpha with a gray whose level is its inverse, so alpha 200
            // yields gray 55.
            int inv = 255 - ba;
            return (ba << 24) | (inv << 16) | (inv << 8) | inv;
        }

            case MODE_ADD:
                br = clampChannel(br + sr);
                bg = clampChannel(bg + sg);
                bb = clampChannel(bb + sb);
                break;

            case MODE_SUBTRACT:
                // Source minus backdrop, floored at 0: backdrop 100 with source 60 gives 0, while
                // backdrop 60 with source 100 gives 40.
                br = clampChannel(sr - br);
                bg = clampChannel(sg - bg);
                bb = clampChannel(sb - bb);
                break;

            case MODE_MULTIPLY:
                br = clampChannel((br * sr) / 255);
                bg = clampChannel((bg * sg) / 255);
                bb = clampChannel((bb * sb) / 255);
                break;

            case MODE_SCREEN:
                // Inverts both channels, multiplies and inverts back, so the result is never
                // darker than either input; 128 with 128 gives 255 - (127 * 127) / 255 = 192.
                br = 255 - (((255 - br) * (255 - sr)) / 255);
                bg = 255 - (((255 - bg) * (255 - sg)) / 255);
                bb = 255 - (((255 - bb) * (255 - sb)) / 255);
                break;

            case MODE_OVERLAY:
                int multR = (br * sr) / 255;
                int multG = (bg * sg) / 255;
                int multB = (bb * sb) / 255;

                int screenR = 255 - (((255 - br) * (255 - sr)) / 255);
                int screenG = 255 - (((255 - bg) * (255 - sg)) / 255);
                int screenB = 255 - (((255 - bb) * (255 - sb)) / 255);

                // Weights the multiply result by the inverse of the backdrop channel and the
                // screen result by the channel itself, so dark backdrop channels lean toward
                // multiply and bright ones toward screen.
                br = ((multR * (255 - br)) + (screenR * br)) / 255;
                bg = ((multG * (255 - bg)) + (screenG * bg)) / 255;
                bb = ((multB * (255 - bb)) + (screenB * bb)) / 255;
                break;

            case MODE_MIN:
                br = Math.min(br, sr);
                bg = Math.min(bg, sg);
                bb = Math.min(bb, sb);
                break;

            case MODE_MAX:
                br = Math.max(br, sr);
                bg = Math.max(bg, sg);
                bb = Math.max(bb, sb);
                break;

            case MODE_AVERAGE:
                // Integer halving truncates: 3 and 4 average to 3.
                br = (br + sr) / 2;
                bg = (bg + sg) / 2;
                bb = (bb + sb) / 2;
                break;

            case MODE_DIFFERENCE:
                br = clampChannel(Math.abs(br - sr));
                bg = clampChannel(Math.abs(bg - sg));
                bb = clampChannel(Math.abs(bb - sb));
                break;

            case MODE_HUE:
            case MODE_SATURATION:
            case MODE_VALUE:
            case MODE_COLOR:
                // The backdrop gives the components that the mode names, the source the others.
                Color.RGBToHSV(br, bg, bb, hsvBuffer);
                Color.RGBToHSV(sr, sg, sb, hsvResult);

                switch (mode) {
                    case MODE_HUE:
                        hsvResult[0] = hsvBuffer[0];
                        break;
                    case MODE_COLOR:
                        // MODE_COLOR falls through into the saturation case, so it copies both hue
                        // and saturation from the backdrop.
                        hsvResult[0] = hsvBuffer[0];
                    case MODE_SATURATION:
                        hsvResult[1] = hsvBuffer[1];
                        break;
                    case MODE_VALUE:
                        hsvResult[2] = hsvBuffer[2];
                        break;
                }

                // Only the RGB bytes of the rebuilt color are kept; alpha stays the backdrop's.
                out = Color.HSVToColor(hsvResult);
                br = (out >> 16) & 0xFF;
                bg = (out >> 8) & 0xFF;
                bb = out & 0xFF;
                break;

            case MODE_WHITE:
                br = bg = bb = 255;
                break;

            case MODE_BLACK:
                br = bg = bb = 0;
                break;

            case MODE_DISSOLVE:
                // noise is uniform over 0..255, and the source replaces the backdrop when noise is
                // at most the backdrop alpha, so alpha 255 always takes the source and alpha 0
                // takes it once in 256 draws on average.
                int noise = random.nextInt() & 0xFF;
                if (noise <= ba) {
                    br = sr;
                    bg = sg;
                    bb = sb;
                }
                break;

            // MODE_COPY and any unlisted code land here, so only the compositing step below
            // changes the backdrop channels.
            default:
                break;
        }

        // Skipped only when opacity and backdrop alpha are both 255, in which case the mode result
        // keeps alpha 255.
        if (opacity != 255 || ba != 255) {
            // The backdrop alpha, scaled by opacity, covers the source, which keeps the remainder
            // of its own alpha: ba 255, opacity 128 and sa 255 give srcAlpha 128, dstAlpha 127 and
            // result alpha 255.
            int srcAlpha = (ba * opacity) / 255;
            int dstAlpha = (sa * (255 - srcAlpha)) / 255;

            br = clampChannel(((br * srcAlpha) + (sr * dstAlpha)) / 255);
            bg = clampChannel(((bg * srcAlpha) + (sg * dstAlpha)) / 255);
            bb = clampChannel(((bb * srcAlpha) + (sb * dstAlpha)) / 255);
            ba = clampChannel(srcAlpha + dstAlpha);
        }

        out = (ba << 24) | (br << 16) | (bg << 8) | bb;
        return out;
    }

    // Copy a rectangular region
    public static void readRect(int[] src, int x, int y, int w, int h, int stride, int[] dst) {
        // dst receives the w by h block packed row after row and must hold at least w*h entries;
        // src is indexed as row * stride + col.
        int offset = 0;
        for (int row = y; row < y + h; row++) {
            for (int col = x; col < x + w; col++) {
                dst[offset++] = src[(row * stride) + col];
            }
        }
    }

    // Write a rectangular region
    public static void writeRect(int[] dst, int x, int y, int w, int h, int stride, int[] src) {
        // Inverse of readRect: src is read as a packed w by h block and stored at row * stride +
        // col in dst.
        int offset = 0;
        for (int row = y; row < y + h; row++) {
            for (int col = x; col < x + w; col++) {
                dst[(row * stride) + col] = src[offset++];
            }
        }
    }

    // Write a row
    public static void writeRow(int[] dst, int y, int width, int[] src) {
        // width doubles as the row stride, so dst rows must be exactly width pixels long.
        for (int i = 0; i < width; i++) {
            dst[(y * width) + i] = src[i];
        }
    }

    // Read a row
    public static void readRow(int[] src, int y, int width, int[] dst) {
        // Copies row y into the first width entries of dst, again taking width as the stride.
        for (int i = 0; i < width; i++) {
            dst[i] = src[(y * width) + i];
        }
    }
}
