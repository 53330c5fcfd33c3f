/*
 * Tells its callback when a touch is released, and returns false so the view still gets the event
 * and its own click handling.
 */
package com.l;

import android.view.MotionEvent;
import android.view.View;

class ClickTouchListener implements View.OnTouchListener {
    LayoutCallback callback;
    public ClickTouchListener(LayoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                callback.onRelease();
                break;
        }

        return false;
    }
}
