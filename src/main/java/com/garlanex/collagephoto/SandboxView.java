/*
 * Shows one bitmap that the user moves with one finger and scales and rotates with two. onTouch
 * feeds each event to a two-pointer TouchManager and folds the gesture into position, scale and
 * angle. onDraw turns those three values into a matrix and draws the bitmap through it. position
 * starts at the view's centre on the first draw, because the view size is not known earlier.
 */
package com.garlanex.collagephoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class SandboxView extends View implements View.OnTouchListener {
    public static final int REQUEST_CODE_GALLERY1 = 0x1;
    public static final int REQUEST_CODE_GALLERY2 = 290;


    private Matrix transform = new Matrix();
    private TouchManager touchManager = new TouchManager(2);
    private Vector2D position = new Vector2D();
    private float scale = 1;
    private float angle = 0;
    private boolean isInitialized = false;
    private int width = 0;
    private int height = 0;
    Activity context;
    private Vector2D vca = null;
    private Vector2D vcb = null;
    private Vector2D vpa = null;
    private Vector2D vpb = null;
    private Bitmap bitmap;

    private Uri streamBitmap;

    /**
     * Only stores the Uri for getStream(); drawing always uses bitmap.
     */
    public void setStreamBitmap(Uri streamBitmap) {
        this.streamBitmap = streamBitmap;
    }

    public Uri getStream() {
        return streamBitmap;
    }

    Paint mShadow;

    public SandboxView(Activity context, Bitmap bmp) {
        super(context);
        this.context = context;
        this.bitmap = bmp;
        width = bmp.getWidth();
        height = bmp.getHeight();
        setOnTouchListener(this);
        paint = new Paint();


    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Position, scale and angle are kept, so the new bitmap appears centred where the old one was.
     */
    public void updateBitmap(Bitmap bmp) {

        this.bitmap = bmp;
        width = bmp.getWidth();
        height = bmp.getHeight();
        invalidate();
    }

    private Paint createShadow(){
        Paint paint = new Paint();
        paint.setShadowLayer(10, 0, 2, 0xFF000000);

        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInitialized) {
            int w = getWidth();
            int h = getHeight();
            position.set(w / 2, h / 2);
            isInitialized = true;
        }
        transform.reset();

        // The bitmap centre is moved to the origin so that rotation and scaling pivot about it,
        // and then it is translated to position. For example, a 400x300 bitmap in a 1080x1920 view
        // at scale 1 and angle 0 lands with its top-left corner at (340, 810).
        transform.postTranslate(-width / 2f, -height / 2f);
        transform.postRotate(getDegreesFromRadians(angle)); // put rotate
        transform.postScale(scale, scale);
        transform.postTranslate(position.getX(), position.getY());
        // Drawing a recycled bitmap throws, so it is skipped.
        if (!bitmap.isRecycled())
            canvas.drawBitmap(bitmap, transform, paint);
    }

    Paint paint;
    /**
     * Set on any move or two-finger event and cleared on the first touch down, so other code can
     * tell a tap from a drag.
     */
    public boolean flag_move = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The four point fields are cleared so that they only hold this event's pointers.
        vca = null;
        vcb = null;
        vpa = null;
        vpb = null;
        try {
            touchManager.update(event);
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                flag_move = true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                flag_move = false;

            }
            if (touchManager.getPressCount() == 1) {
                vca = touchManager.getPoint(0);
                vpa = touchManager.getPreviousPoint(0);
                Vector2D delta = touchManager.moveDelta(0);
                position.add(delta);
            } else if (touchManager.getPressCount() == 2) {

                vca = touchManager.getPoint(0);
                vpa = touchManager.getPreviousPoint(0);
                vcb = touchManager.getPoint(1);
                vpb = touchManager.getPreviousPoint(1);

                // The vector from pointer 0 to pointer 1, now and at the previous event.
                Vector2D currentVector = touchManager.getVector(0, 1);
                Vector2D previousVector = touchManager.getPreviousVector(0, 1);

                float currentMagnitude = currentVector.getLength();
                float previousMagnitude = previousVector.getLength();

                // The scale changes by the ratio of the finger spacing: spacing going from 100 to
                // 150 multiplies scale by 1.5.
                if (previousMagnitude != 0) {  // avoid NaN issue
                    float factor = currentMagnitude / previousMagnitude;
                    scale *= factor;
                }
                flag_move = true;
                // angle is kept in radians, as getDegreesFromRadians expects, and is converted
                // only when drawing.
                angle = angle - Vector2D.getSignedAngleBetween(currentVector, previousVector);
            }

            invalidate();

        } catch (Throwable t) {

        }
        // Returning true consumes every event, including ones whose handling threw, so the view
        // keeps receiving the rest of the gesture.
        return true;
    }

    private static float getDegreesFromRadians(float radians) {
        return (float) (radians * 180 / Math.PI);
    }
}
