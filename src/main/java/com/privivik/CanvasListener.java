/*
 * Contract for an object that gets TextureView surface callbacks and also supplies gesture and
 * touch listeners, takes layout calls for child views and can be released; the nested interfaces
 * pass on a RectF or a float factor.
 */
package com.privivik;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.TextureView;
import android.view.View;

public interface CanvasListener extends TextureView.SurfaceTextureListener {
    GestureDetector.OnGestureListener getGestureListener();
    void applyLayout(View child,int index,int currentWidth,int currentHeight,int x1,int y1,int x2,int y2,int canvasResolution );
    View.OnTouchListener getTouchListener();
    void release();
    boolean isActive();
    public interface  RegionListener{
        void onRegion(RectF rectF);
    }
    public interface  ScaleListener{
        void onScale(float factor);
    }
}
