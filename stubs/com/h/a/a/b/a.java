/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: its bitmap reader, written for this app.
 */
package com.h.a.a.b;

import android.graphics.Bitmap;

public class a {
    /** The bitmap's ARGB pixels, row by row. */
    public static int[] a(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
