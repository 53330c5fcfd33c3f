package com.edmodo.cropper.cropwindow.handles;

import android.graphics.Rect;

import com.edmodo.cropper.util.CropMath;
import com.edmodo.cropper.cropwindow.edge.CropEdge;
import com.edmodo.cropper.cropwindow.edge.EdgePair;

/**
 * Handles <i>potentially</i> both edges of the crop window via
 * {@link #moveHandle(float, float, float, Rect, float)}.
 */
abstract class CropHandle {

    private static final float FULL_SCALE = 1f;

    private CropEdge firstEdge;
    private CropEdge secondEdge;

    private EdgePair edgePair;

    CropHandle(CropEdge firstEdge, CropEdge secondEdge) {
        this.firstEdge = firstEdge;
        this.secondEdge = secondEdge;
        edgePair = new EdgePair(this.firstEdge, this.secondEdge);
    }

    abstract void moveHandle(float x, float y, float targetAspectRatio, Rect imageRect,
                             float snapRadius);

    void moveEdges(float x, float y, Rect imageRect, float snapRadius) {
        final EdgePair activePair = getEdgePair();
        final CropEdge firstEdge = activePair.first;
        final CropEdge secondEdge = activePair.second;

        if (firstEdge != null) {
            firstEdge.moveEdge(x, y, imageRect, snapRadius, FULL_SCALE);
        }

        if (secondEdge != null) {
            secondEdge.moveEdge(x, y, imageRect, snapRadius, FULL_SCALE);
        }
    }

    EdgePair getEdgePair() {
        return edgePair;
    }

    EdgePair selectEdgePair(float x, float y, float targetAspectRatio) {

        // Compare the measure for the touch point with the target aspect ratio.
        final float distanceToDefaultEdges = measureDistance(x, y);

        if (distanceToDefaultEdges > targetAspectRatio) {
            // The second edge leads.
            edgePair.first = secondEdge;
            edgePair.second = firstEdge;

        } else {
            // The first edge leads.
            edgePair.first = firstEdge;
            edgePair.second = secondEdge;
        }
        return edgePair;
    }

    private float measureDistance(float x, float y) {

        // This handle's own edges take the touch position; the other edges keep their current coordinates.

        final float left;
        if (secondEdge == CropEdge.LEFT) {
            left = x;
        } else {
            left = CropEdge.LEFT.getCoordinate();
        }

        final float top;
        if (firstEdge == CropEdge.TOP) {
            top = y;
        } else {
            top = CropEdge.TOP.getCoordinate();
        }

        final float right;
        if (secondEdge == CropEdge.RIGHT) {
            right = x;
        } else {
            right = CropEdge.RIGHT.getCoordinate();
        }

        final float bottom;
        if (firstEdge == CropEdge.BOTTOM) {
            bottom = y;
        } else {
            bottom = CropEdge.BOTTOM.getCoordinate();
        }

        return CropMath.calculateDistance(
                left,
                top,
                right,
                bottom);
    }
}
