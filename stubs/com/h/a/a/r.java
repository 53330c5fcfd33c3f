/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: the tone curves filter, written for this app.
 */
package com.h.a.a;

/** Maps the red, green and blue channels each through its own tone curve. */
public class r {
    private q[] curves;

    /** The curves in red, green, blue order. */
    public void a(q[] curves) {
        this.curves = curves;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[][] table = new int[3][256];
        for (int channel = 0; channel < 3; channel++) {
            for (int level = 0; level < 256; level++) {
                table[channel][level] = curves[channel].map(level);
            }
        }
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            out[i] = (p & 0xFF000000) | (table[0][(p >> 16) & 0xFF] << 16) | (table[1][(p >> 8) & 0xFF] << 8)
                    | table[2][p & 0xFF];
        }
        return out;
    }
}
