/*
 * Draws a grey ring with a purple arc over it whose sweep follows the stored progress. setProgress
 * keeps the value and calls invalidate, so the next onDraw works out the stroke width and bounds
 * from the current size and paints the track and then the arc.
 */
package com.garlanex.libbarcirle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring showing progress 0..100 as an arc clockwise from the top.
 */
public class CircularProgressBar extends View {
    private float progress = 0;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.parseColor("#e0e0e0"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.parseColor("#8338ec"));
    }

    public void setProgress(float progress) {
        // The value is stored as given, with no clamping to 0..100.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is a tenth as thick as the view's smaller side and fits inside it.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the stroke, which is centred on the oval's edge,
        // inside the view. Both axes use the full width and height, so a view that is not square
        // gets an oval track.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawOval(oval, track);
        // -90 degrees starts at the top. Progress 25 gives a sweep of 360 * 25 / 100 = 90 degrees,
        // ending at the right. useCenter false draws a bare arc rather than a wedge.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, arc);
    }
}
