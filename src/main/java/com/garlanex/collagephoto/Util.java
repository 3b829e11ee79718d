package com.garlanex.collagephoto;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers of the photo screens. View factories follow com.garlanex.lib.Util: (context, x,
 * y, w, h), the name gives the anchor in the FrameLayout parent, x and y are margins from it.
 */
public class Util {

    public static FrameLayout createFrameTop(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameTop(c, x, y, w, h);
    }

    public static FrameLayout createFrameBottom(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameBottom(c, x, y, w, h);
    }

    public static FrameLayout createFrameCenter(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameCenter(c, x, y, w, h);
    }

    public static FrameLayout createFrameLEFT(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameLEFT(c, x, y, w, h);
    }

    public static FrameLayout createFrameRight(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameRight(c, x, y, w, h);
    }

    public static FrameLayout createLayerTop(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createLayerTop(c, x, y, w, h);
    }

    public static ImageView createImageView(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createImageView(c, x, y, w, h);
    }

    public static ImageView createImageViewLeft(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createImageViewLeft(c, x, y, w, h);
    }

    public static ImageView createImageViewRight(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createImageViewRight(c, x, y, w, h);
    }

    public static TextView createTextViewLeft(Context c, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createTextViewLeft(c, x, y, w, h);
    }

    public static ImageView createImageViewBottom(Context c, int x, int y, int w, int h) {
        ImageView v = new ImageView(c);
        v.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return v;
    }

    public static ImageView createImageViewLeftTOP(Context c, int x, int y, int w, int h) {
        ImageView v = new ImageView(c);
        v.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.LEFT | Gravity.TOP));
        return v;
    }

    public static ImageView createImageViewRightTOP(Context c, int x, int y, int w, int h) {
        ImageView v = new ImageView(c);
        v.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.RIGHT | Gravity.TOP));
        return v;
    }

    public static TextView createTextViewCentral(Context c, int x, int y, int w, int h) {
        TextView v = new TextView(c);
        v.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.CENTER));
        return v;
    }

    /** The image sampled to about size on its long side; null when the file is no image. */
    public static Bitmap decodeFile(File f, int size) {
        return com.garlanex.lib.Util.decodeFile(f, size);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int w, int h) {
        return com.garlanex.lib.Util.getResizedBitmap(bitmap, w, h);
    }

    public static Bitmap getBitmapFromView(View view) {
        return com.garlanex.lib.Util.getBitmapFromView(view);
    }

    /** An asset image at full size; null when it can't be read. */
    public static Bitmap getBitmapFromAsset(Context c, String path) {
        try (InputStream in = c.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies what the asset folder holds into destFolder, folders included: asset
     * "theme/style1/a.jpg" lands at destFolder/style1/a.jpg.
     */
    public static void doCopyAssets(Context c, AssetManager assets, String assetFolder, String destFolder) throws IOException {
        for (String name : assets.list(assetFolder)) {
            String from = assetFolder + "/" + name;
            File to = new File(destFolder, name);
            String[] children = assets.list(from);
            if (children != null && children.length > 0) {
                doCopyAssets(c, assets, from, to.getPath());
            } else {
                // Some asset managers list nested files as "folder/name": make the folder first.
                to.getParentFile().mkdirs();
                com.garlanex.lib.Util.copyAndClose(assets.open(from), new FileOutputStream(to));
            }
        }
    }
}
