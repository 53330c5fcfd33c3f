/*
 * Stand-in for the DynamicGrid library's grid (org.askerov.dynamicgrid), which no registry serves:
 * a GridView that reorders its items by drag, written for this app.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A long press on an item starts dragging it; as the finger passes over another item, the
 * dragged item moves to that place in the adapter's list. Lifting the finger ends the drag.
 */
public class DynamicGridView extends GridView {

    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startEditMode(position);
                return true;
            }
        });
    }

    public void startEditMode(int position) {
        dragPosition = position;
    }

    public boolean isEditMode() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEditMode()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPosition, position);
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends edit mode too, where the library's grid stays in edit mode after a drop
                // until stopEditMode.
                dragPosition = INVALID_POSITION;
                break;
        }
        return true;
    }
}
