/*
 * Holds the left, top, right and bottom edges of a rectangle.
 */
package com.media;

public class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
