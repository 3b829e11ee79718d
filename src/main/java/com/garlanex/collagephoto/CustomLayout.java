/*
 * A transparent FrameLayout that paints one closed polygon in colorFile, with the polygon built
 * once from the given points. setStokre switches it between a filled shape and an outline of a
 * given width.
 */
package com.garlanex.collagephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class CustomLayout extends FrameLayout {
    int stoke = 0;
    Paint paint;
    List<Point> listPoint;
    Path path;
    int colorFile;
    Region region;

    public CustomLayout(Context context, List<Point> list, int colorpath) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        listPoint = list;
        colorFile = colorpath;
        paint = new Paint();
        path = new Path();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The list must hold at least one point, or get(0) throws; the later points are joined by
        // straight lines.
        path.moveTo(list.get(0).x, list.get(0).y);
        for (int i = 1; i < list.size(); i++) {
            path.lineTo(list.get(i).x, list.get(i).y);
        }
        // close() adds the edge from the last point back to the first.
        path.close();

    }

    void setStokre(int strokeWidth, int colorFile) {
        stoke = strokeWidth;
        this.colorFile = colorFile;
        if (paint == null)
            return;
        // A width of 0 means a filled polygon and any other width outlines it; the new colour
        // takes effect on the next onDraw.
        if (strokeWidth == 0) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setStrokeWidth(stoke);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null)
            return;

        paint.setColor(colorFile);

        canvas.save();

        canvas.drawPath(path, paint);
        canvas.clipPath(path);
        canvas.restore();

    }

}
