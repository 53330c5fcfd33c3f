/*
 * Wraps the colour-splash frame and, while zoomEnabled is set, takes every touch from its
 * children. A pinch scales the first child, held between 1x and 5x, and a one-finger drag shifts
 * it by changing its translation. When the flag is off, touches pass through untouched.
 */
package com.mibebex.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layout around the colour-splash frame. While zoomEnabled it takes the touches: a pinch
 * scales its content and a drag moves it.
 */
public class ZoomingLayout extends RelativeLayout {

	public boolean zoomEnabled;

	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ZoomingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				View content = getChildAt(0);
				// For example, a scale of 4 and a pinch factor of 1.5 give 6, which is held at 5.
				// The lower bound stops the content shrinking below its own size.
				float scale = Math.max(1f, Math.min(5f, content.getScaleX() * detector.getScaleFactor()));
				content.setScaleX(scale);
				content.setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While zooming, the whole gesture is intercepted, so the drawing view below receives none
		// of it.
		return zoomEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled) {
			return false;
		}
		// The detector sees every event first, so it knows whether a pinch is in progress before
		// the pan check.
		scaleDetector.onTouchEvent(event);
		View content = getChildAt(0);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Panning is skipped during a pinch, so a pinch does not also shift the content.
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					content.setTranslationX(content.getTranslationX() + event.getX() - lastX);
					content.setTranslationY(content.getTranslationY() + event.getY() - lastY);
				}
				break;
		}
		// Updated on every event, so a drag measures each step from the event before it.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
