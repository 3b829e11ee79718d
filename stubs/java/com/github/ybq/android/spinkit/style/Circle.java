package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.github.ybq.android.spinkit.sprite.Sprite;

/** Stand-in for SpinKit's Circle style: twelve dots on a ring, each swelling in turn around it. */
public class Circle extends Sprite {
    @Override
    protected void draw(Canvas canvas, float phase) {
        Rect b = getBounds();
        float ring = Math.min(b.width(), b.height()) / 2f;
        float dot = ring / 6f;
        // SpinKit animates twelve child sprites; this stub sizes every dot here from one phase.
        for (int i = 0; i < 12; i++) {
            // Dot i is largest when the phase reaches i/12, then shrinks over the rest of the cycle.
            float age = (phase - i / 12f + 1f) % 1f;
            double a = 2 * Math.PI * i / 12;
            float cx = b.exactCenterX() + (float) Math.sin(a) * (ring - dot);
            float cy = b.exactCenterY() - (float) Math.cos(a) * (ring - dot);
            canvas.drawCircle(cx, cy, dot * (1f - age), paint);
        }
    }
}
