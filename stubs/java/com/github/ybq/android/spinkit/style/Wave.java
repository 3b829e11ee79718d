package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.github.ybq.android.spinkit.sprite.Sprite;

/** Stand-in for SpinKit's Wave style: five bars whose heights rise and fall in a travelling wave. */
public class Wave extends Sprite {
    @Override
    protected void draw(Canvas canvas, float phase) {
        Rect b = getBounds();
        float barW = b.width() / 9f;
        // SpinKit animates five child sprites; this stub sets each bar's height here from one
        // phase.
        for (int i = 0; i < 5; i++) {
            // Each bar lags the previous by a tenth of the cycle; height 40%..100%.
            double t = 2 * Math.PI * (phase - i * 0.1f);
            float h = b.height() * (0.7f + 0.3f * (float) Math.sin(t));
            float left = b.left + barW * 2 * i;
            canvas.drawRect(left, b.exactCenterY() - h / 2, left + barW, b.exactCenterY() + h / 2, paint);
        }
    }
}
