package com.l;

import android.widget.FrameLayout;

/**
 * The screen that holds a fitted text view: it places the view again when the text's size
 * changes, and learns when a touch on it ends.
 */
public interface LayoutCallback {
	/**
	 * Receives the view's new layout params, for the screen to clamp and apply.
	 */
	void adjustLayout(FrameLayout.LayoutParams layoutParams);

	void onRelease();
}
