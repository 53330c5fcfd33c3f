/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: the posterise filter, written for this app.
 */
package com.h.a.a;

/** Rounds each channel to a few levels. */
public class bq {
    private int levels = 4;

    /** Scales the four default levels per channel: 1.5 gives six. */
    public void b(float factor) {
        levels = Math.max(2, Math.round(4 * factor));
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int result = p & 0xFF000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int step = Math.round(((p >> shift) & 0xFF) * (levels - 1) / 255f);
                result |= (step * 255 / (levels - 1)) << shift;
            }
            out[i] = result;
        }
        return out;
    }
}
