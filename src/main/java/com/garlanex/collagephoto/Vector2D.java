/*
 * A mutable float pair. add changes the receiver, while TouchManager builds a new instance for
 * each point or difference.
 */
package com.garlanex.collagephoto;

/**
 * A point or a vector on the screen (y grows downwards).
 */
public class Vector2D {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Adds v to this vector in place. */
    public void add(Vector2D v) {
        x += v.x;
        y += v.y;
    }

    public float getLength() {
        return (float) Math.hypot(x, y);
    }

    /**
     * The angle in radians that turns a onto b, in -PI..PI. On the screen a positive angle turns
     * clockwise: from (1,0) to (0,1) is +PI/2.
     */
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        // Example: a=(-1,0.1) and b=(-1,-0.1) differ by -6.08 before wrapping; adding 2π gives
        // 0.20, the short turn across the negative x axis.
        double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
        if (angle > Math.PI) angle -= 2 * Math.PI;
        else if (angle < -Math.PI) angle += 2 * Math.PI;
        return (float) angle;
    }
}
