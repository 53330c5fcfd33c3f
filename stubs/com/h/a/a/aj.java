/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: the greyscale filter, written for this app.
 */
package com.h.a.a;

/** Turns each pixel grey by its luminance, keeping alpha. */
public class aj {
    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int grey = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
            out[i] = (p & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
        }
        return out;
    }
}
