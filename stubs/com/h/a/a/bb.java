/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: the noise filter, written for this app.
 */
package com.h.a.a;

import java.util.Random;

/** Adds grain: each channel moves by a random amount of up to 48 levels, the same for each run. */
public class bb {
    public int[] a(int[] pixels, int width, int height) {
        Random random = new Random(width * 31L + height);
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int result = p & 0xFF000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int level = ((p >> shift) & 0xFF) + random.nextInt(97) - 48;
                result |= Math.max(0, Math.min(255, level)) << shift;
            }
            out[i] = result;
        }
        return out;
    }
}
