/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: the rescale filter, written for this app.
 */
package com.h.a.a;

/** Multiplies each channel by a factor, clipping at full level. */
public class aa {
    private float factor = 1;

    public void b(float factor) {
        this.factor = factor;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int result = p & 0xFF000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                result |= Math.min(255, Math.round(((p >> shift) & 0xFF) * factor)) << shift;
            }
            out[i] = result;
        }
        return out;
    }
}
