/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: the solarise filter, written for this app.
 */
package com.h.a.a;

/** Inverts each channel above a threshold, as an over-exposed film does. */
public class bl {
    private int threshold = 127;

    /** The threshold in tenths of the full level: 5 inverts the upper half. */
    public void a(int tenths) {
        threshold = tenths * 255 / 10;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int result = p & 0xFF000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int level = (p >> shift) & 0xFF;
                result |= (level > threshold ? 255 - level : level) << shift;
            }
            out[i] = result;
        }
        return out;
    }
}
