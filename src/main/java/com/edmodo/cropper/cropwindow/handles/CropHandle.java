/*
 * An abstract crop-window handle that drives one or two edges from a single touch point. The edges
 * passed to the constructor are stored and wrapped in one EdgePair that is reused for the handle's
 * lifetime. selectEdgePair decides which edge leads by comparing a measure of the rectangle the
 * touch would produce against the target aspect ratio, and writes that order into the shared pair.
 * moveEdges then reads the same pair through getEdgePair, so the order set by the last
 * selectEdgePair call decides which edge is adjusted first.
 */
package com.edmodo.cropper.cropwindow.handles;

import android.graphics.Rect;

import com.edmodo.cropper.util.AspectRatioUtil;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.cropwindow.edge.EdgePair;

/**
 * Handles <i>potentially</i> both edges of the crop window via
 * {@link #moveHandle(float, float, float, Rect, float)}.
 */
abstract class CropHandle {

    private static final float FULL_SCALE = 1f;

    private Edge firstEdge;
    private Edge secondEdge;

    /**
     * Shared and mutated by selectEdgePair; callers that hold the returned pair see later
     * reorders.
     */
    private EdgePair edgePair;

    CropHandle(Edge firstEdge, Edge secondEdge) {
        this.firstEdge = firstEdge;
        this.secondEdge = secondEdge;
        edgePair = new EdgePair(this.firstEdge, this.secondEdge);
    }

    abstract void moveHandle(float x, float y, float targetAspectRatio, Rect imageRect,
                             float snapRadius);

    /**
     * Each non-null edge of the current pair snaps to the touch point at FULL_SCALE, primary
     * before secondary, so a one-edge handle simply skips its null slot.
     */
    void moveEdges(float x, float y, Rect imageRect, float snapRadius) {
        final EdgePair activePair = getEdgePair();
        final Edge firstEdge = activePair.primary;
        final Edge secondEdge = activePair.secondary;

        if (firstEdge != null) {
            firstEdge.adjustCoordinate(x, y, imageRect, snapRadius, FULL_SCALE);
        }

        if (secondEdge != null) {
            secondEdge.adjustCoordinate(x, y, imageRect, snapRadius, FULL_SCALE);
        }
    }

    EdgePair getEdgePair() {
        return edgePair;
    }

    EdgePair selectEdgePair(float x, float y, float targetAspectRatio) {

        // Compare the measure for the touch point with the target aspect ratio.
        final float distanceToDefaultEdges = measureDistance(x, y);

        // A measure equal to the target counts as the first-edge case, so ties keep the
        // constructor's order.
        if (distanceToDefaultEdges > targetAspectRatio) {
            // The second edge leads.
            edgePair.primary = secondEdge;
            edgePair.secondary = firstEdge;

        } else {
            // The first edge leads.
            edgePair.primary = firstEdge;
            edgePair.secondary = secondEdge;
        }
        return edgePair;
    }

    /**
     * The comparisons expect firstEdge to be TOP or BOTTOM and secondEdge to be LEFT or RIGHT. For
     * a TOP/LEFT handle touched at (10, 20), left becomes 10, top becomes 20, and right and bottom
     * keep their current coordinates.
     */
    private float measureDistance(float x, float y) {

        // This handle's own edges take the touch position; the other edges keep their current coordinates.

        final float left;
        if (secondEdge == Edge.LEFT) {
            left = x;
        } else {
            left = Edge.LEFT.getCoordinate();
        }

        final float top;
        if (firstEdge == Edge.TOP) {
            top = y;
        } else {
            top = Edge.TOP.getCoordinate();
        }

        final float right;
        if (secondEdge == Edge.RIGHT) {
            right = x;
        } else {
            right = Edge.RIGHT.getCoordinate();
        }

        final float bottom;
        if (firstEdge == Edge.BOTTOM) {
            bottom = y;
        } else {
            bottom = Edge.BOTTOM.getCoordinate();
        }

        return AspectRatioUtil.calculateAspectRatio(
                left,
                top,
                right,
                bottom);
    }
}
