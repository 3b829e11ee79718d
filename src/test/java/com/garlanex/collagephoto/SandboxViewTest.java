/*
 * Checks SandboxView's gesture handling by reading its private "transform" Matrix after a draw. A
 * one-finger drag must translate the bitmap by exactly the finger's travel and leave the scale at
 * 1. A two-finger gesture must scale and rotate by the change in the vector from the first finger
 * to the second. Touch events are built by hand, with each pointer's id equal to its index, and
 * are dispatched synchronously.
 */
package com.garlanex.collagephoto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SandboxViewTest {

    private SandboxView newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view wraps a 40x20 bitmap and uses a fully set-up Activity as its context.
        return new SandboxView(activity, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
    }

    /** Draws the view and returns the values of the matrix it drew the bitmap with. */
    private static float[] drawn(SandboxView view) {
        // The matrix is read only after a draw, so any change the draw makes to transform is
        // included in the values.
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        float[] v = new float[9];
        ((Matrix) ReflectionHelpers.getField(view, "transform")).getValues(v);
        return v;
    }

    /** Sends an event with the given action and pointers {x0, y0, x1, y1, ...} to the view. */
    private static void touch(SandboxView view, int action, float... xy) {
        // Coordinates come in x,y pairs. An odd trailing value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The event has no meta state, buttons or flags, and a precision of 1. It is recycled
        // right after dispatch because dispatchTouchEvent handles it synchronously.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void oneFingerDragMovesTheBitmapByTheDrag() {
        SandboxView view = newView();
        // The baseline is taken after a first draw, so the test checks the change the drag makes
        // rather than the starting position.
        float[] before = drawn(view);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_MOVE, 70, 25);
        // DOWN is at (10,10), and the finger moves through (40,30) to (70,25). The steps add up to
        // 30+30=60 in x and 20−5=15 in y, which is the translation asserted below.
        touch(view, MotionEvent.ACTION_UP, 70, 25);
        float[] after = drawn(view);
        assertEquals(60, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 1e-3);
        assertEquals(15, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 1e-3);
        assertEquals(1, after[Matrix.MSCALE_X], 1e-6);
    }

    @Test
    public void twoFingersSpreadingAndTurningScaleAndRotateTheBitmap() {
        SandboxView view = newView();
        drawn(view);
        // The pointer index 1 is shifted into the action's index bits, so the view sees the second
        // finger go down and up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, secondDown, 100, 100, 200, 100);
        // The second finger goes from 100 px right of the first to 200 px below it: twice as far,
        // a quarter turn clockwise.
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        touch(view, secondUp, 100, 100, 100, 300);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        float[] m = drawn(view);
        // For a pure scale-and-rotate matrix, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ. The finger
        // vector goes from (100,0) to (0,200), which is twice as long and turned by atan2 of 90°.
        // So hypot must be 2 and the angle must be 90.
        assertEquals(2, Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 1e-4);
        assertEquals(90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 1e-3);
    }
}
