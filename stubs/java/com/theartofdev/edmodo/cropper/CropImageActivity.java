package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android Image Cropper's crop screen: shows the picture (intent data, file:// or
 * content://) with Cancel and OK. OK cuts the largest centred rectangle of the asked aspect ratio
 * (the whole picture when none is asked), writes it as a JPEG in the cache folder and answers
 * RESULT_OK with that file's Uri as data. Cancel and Back answer RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lpImage = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpImage.bottomMargin = (int) (56 * getResources().getDisplayMetrics().density);
        root.addView(image, lpImage);

        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> crop());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        FrameLayout.LayoutParams lpBar = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpBar.gravity = Gravity.BOTTOM;
        root.addView(bar, lpBar);
        setContentView(root);
    }

    /** Crops, writes the file and answers RESULT_OK; answers RESULT_CANCELED if the picture can't be read or written. */
    private void crop() {
        if (bitmap != null) {
            int ax = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
            int ay = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int cw = w;
            int ch = h;
            if (ax > 0 && ay > 0) {
                // Wider than the ratio: full height, cut the sides; otherwise full width, cut top and bottom.
                if ((long) w * ay > (long) h * ax) {
                    cw = Math.max(1, (int) ((long) h * ax / ay));
                } else {
                    ch = Math.max(1, (int) ((long) w * ay / ax));
                }
            }
            // The real cropper lets the user move and resize the crop window; here the cut is
            // always this centred rectangle.
            Bitmap out = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, 95, os);
                // The Uri goes back as intent data, which this package's getActivityResult reads;
                // the real screen returns a parcelled result extra instead.
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
