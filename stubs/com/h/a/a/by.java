/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: the warm sepia filter, written for this app.
 */
package com.h.a.a;

/** Gives each pixel a warm brown tone of its own brightness. */
public class by {
    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int red = (p >> 16) & 0xFF, green = (p >> 8) & 0xFF, blue = p & 0xFF;
            int r = Math.min(255, (red * 393 + green * 769 + blue * 189) / 1000);
            int g = Math.min(255, (red * 349 + green * 686 + blue * 168) / 1000);
            int b = Math.min(255, (red * 272 + green * 534 + blue * 131) / 1000);
            out[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }
}
