package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Ramotion's FluidSlider: a plain slider, position 0..1, a bar with the start and end
 * texts at its ends and a round thumb carrying the bubble text. Touching or dragging moves the thumb
 * and calls the position listener; lifting the finger calls the end-tracking listener.
 */
public class FluidSlider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float position = 0.5f;
    private String startText = "";
    private String endText = "";
    private String bubbleText = "";
    private Function1<Float, Unit> positionListener;
    private Function0<Unit> endTrackingListener;

    public FluidSlider(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
    }

    public void setStartText(String text) {
        startText = text;
        invalidate();
    }

    public void setEndText(String text) {
        endText = text;
        invalidate();
    }

    public void setBubbleText(String text) {
        bubbleText = text;
        invalidate();
    }

    public void setPositionListener(Function1<Float, Unit> listener) {
        positionListener = listener;
    }

    public void setEndTrackingListener(Function0<Unit> listener) {
        endTrackingListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content height: 56 dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    /** Thumb radius; the thumb's centre runs from radius to width - radius. */
    private float radius() {
        return getHeight() * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        float cx = r + (getWidth() - 2 * r) * position;
        // The bar colour is fixed here; the real slider takes it from its colorBar setting.
        paint.setColor(Color.rgb(103, 58, 183));
        canvas.drawRoundRect(0, cy - r * 0.8f, getWidth(), cy + r * 0.8f, r, r, paint);
        paint.setTextSize(r * 0.6f);
        float textY = cy - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.WHITE);
        canvas.drawText(startText, r, textY, paint);
        canvas.drawText(endText, getWidth() - r, textY, paint);
        // The thumb stays inside the bar; the real slider lifts a fluid bubble above it while
        // touched.
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(bubbleText, cx, textY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // There is no start-tracking listener here, unlike the real slider's
            // startTrackingListener.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float r = radius();
                float track = getWidth() - 2 * r;
                setPosition(track > 0 ? (event.getX() - r) / track : 0f);
                if (positionListener != null) positionListener.invoke(position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (endTrackingListener != null) endTrackingListener.invoke();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
