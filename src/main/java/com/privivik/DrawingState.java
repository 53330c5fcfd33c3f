/*
 * Mutable holder with public fields for strokes, an offset, a matrix, a limit and items; matrix
 * and items start as null.
 */
package com.privivik;

import android.graphics.Matrix;

import java.util.ArrayList;

public class DrawingState {
    public ArrayList<Stroke>strokes;
    public int offsetX=0,offsetY=0;
    public Matrix matrix=null;
    public int limit=256;
    public ArrayList<ViewItem>items=null;
}
