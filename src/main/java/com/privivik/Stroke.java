/*
 * Public-field record pairing a colour and a Path with a start point.
 */
package com.privivik;

import android.graphics.Path;

public class Stroke {
    public int color;
    public Path path;
    public int startX,startY;
}
