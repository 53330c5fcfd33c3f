/*
 * Stand-in for a class of the obfuscated pixel filter library that ImageFilters wraps, which no
 * registry serves: a tone curve's knots, written for this app.
 */
package com.h.a.a;

/** A tone curve through the knots (c[i], d_3[i]): input level c maps to output level d_3, both 0..1. */
public class q {
    public float[] c;
    public float[] d_3;

    /** The curve's output for an input level 0..255, linear between knots and flat past the ends. */
    int map(int level) {
        float x = level / 255f;
        float y = d_3[d_3.length - 1];
        if (x <= c[0]) {
            y = d_3[0];
        } else {
            for (int i = 1; i < d_3.length; i++) {
                if (x <= c[i]) {
                    y = d_3[i - 1] + (d_3[i] - d_3[i - 1]) * (x - c[i - 1]) / (c[i] - c[i - 1]);
                    break;
                }
            }
        }
        return Math.max(0, Math.min(255, Math.round(y * 255)));
    }
}
