/*
 * update must see every MotionEvent of the gesture in order, and the getters then read the slots
 * it filled. Slot numbers follow the event's pointer order, so a finger keeps its slot only while
 * the fingers listed before it stay down. Pointer ids decide whether a slot's previous point
 * carries over from the last event.
 */
package com.garlanex.collagephoto;

import android.view.MotionEvent;

/**
 * Follows up to a given number of fingers: where each is now and where it was at the previous
 * event. Fingers fill slots 0, 1, ... in the order the event lists them; a finger new to its slot
 * starts with its previous point equal to its point, so it never jumps.
 */
public class TouchManager {
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;
    /**
     * Pointer id held by each slot at the last update, compared to tell a finger that stayed from
     * one that moved into the slot.
     */
    private final int[] ids;
    private int pressCount = 0;

    public TouchManager(int maxNumberOfTouchPoints) {
        points = new Vector2D[maxNumberOfTouchPoints];
        previousPoints = new Vector2D[maxNumberOfTouchPoints];
        ids = new int[maxNumberOfTouchPoints];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < points.length; i++) {
                points[i] = null;
                previousPoints[i] = null;
            }
            pressCount = 0;
            return;
        }
        // The finger being lifted is still in the event but no longer counts.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        // Fingers beyond the array's size are ignored.
        for (int i = 0; i < event.getPointerCount() && count < points.length; i++) {
            if (i == lifted) continue;
            Vector2D point = new Vector2D();
            point.set(event.getX(i), event.getY(i));
            int id = event.getPointerId(i);
            // Slots at or above pressCount hold stale ids, so they never count as the same finger.
            // Example: ids 0 and 1 are down and id 0 lifts. Id 1 moves into slot 0, where ids[0]
            // is 0, not 1, so its previous point is its point and moveDelta(0) is zero rather than
            // the gap between the two fingers.
            boolean same = count < pressCount && ids[count] == id;
            previousPoints[count] = same ? points[count] : point;
            points[count] = point;
            ids[count] = id;
            count++;
        }
        // Slots no longer in use are cleared, so reading them gives null.
        for (int i = count; i < points.length; i++) {
            points[i] = null;
            previousPoints[i] = null;
        }
        pressCount = count;
    }

    public int getPressCount() {
        return pressCount;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index];
    }

    /** How far the finger moved since the previous event. */
    public Vector2D moveDelta(int index) {
        // index must be below getPressCount(). Higher slots are null, and this and the vector
        // methods below would throw NullPointerException.
        Vector2D delta = new Vector2D();
        delta.set(points[index].getX() - previousPoints[index].getX(), points[index].getY() - previousPoints[index].getY());
        return delta;
    }

    /** From finger a to finger b, now. */
    public Vector2D getVector(int a, int b) {
        Vector2D v = new Vector2D();
        v.set(points[b].getX() - points[a].getX(), points[b].getY() - points[a].getY());
        return v;
    }

    /** From finger a to finger b, at the previous event. */
    public Vector2D getPreviousVector(int a, int b) {
        Vector2D v = new Vector2D();
        v.set(previousPoints[b].getX() - previousPoints[a].getX(), previousPoints[b].getY() - previousPoints[a].getY());
        return v;
    }
}
