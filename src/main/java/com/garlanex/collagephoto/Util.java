/*
 * Most methods pass straight to com.garlanex.lib.Util with the same arguments. The few built here
 * place views with that class's params, so their margins follow the same anchor rules. The asset
 * helpers read from the app's assets: one decodes an image without sampling, and the other copies
 * a folder tree onto disk by walking it recursively.
 */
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

    public static FrameLayout createFrameTop(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameTop(context, x, y, w, h);
    }

    public static FrameLayout createFrameBottom(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameBottom(context, x, y, w, h);
    }

    public static FrameLayout createFrameCenter(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameCenter(context, x, y, w, h);
    }

    public static FrameLayout createFrameLEFT(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameLEFT(context, x, y, w, h);
    }

    public static FrameLayout createFrameRight(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createFrameRight(context, x, y, w, h);
    }

    public static FrameLayout createLayerTop(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createLayerTop(context, x, y, w, h);
    }

    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createImageView(context, x, y, w, h);
    }

    public static ImageView createImageViewLeft(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createImageViewLeft(context, x, y, w, h);
    }

    public static ImageView createImageViewRight(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createImageViewRight(context, x, y, w, h);
    }

    public static TextView createTextViewLeft(Context context, int x, int y, int w, int h) {
        return com.garlanex.lib.Util.createTextViewLeft(context, x, y, w, h);
    }

    public static ImageView createImageViewBottom(Context context, int x, int y, int w, int h) {
        // Bottom gravity makes y the bottom margin, while x, under horizontal centring, shifts the
        // view right from the centre.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return imageView;
    }

    public static ImageView createImageViewLeftTOP(Context context, int x, int y, int w, int h) {
        ImageView imageView = new ImageView(context);
        // x and y are the left and top margins.
        imageView.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.LEFT | Gravity.TOP));
        return imageView;
    }

    public static ImageView createImageViewRightTOP(Context context, int x, int y, int w, int h) {
        ImageView imageView = new ImageView(context);
        // Right gravity makes x the right margin; y stays the top margin.
        imageView.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.RIGHT | Gravity.TOP));
        return imageView;
    }

    public static TextView createTextViewCentral(Context context, int x, int y, int w, int h) {
        TextView textView = new TextView(context);
        // With Gravity.CENTER both margins are left and top, so x shifts the text right and y
        // shifts it down from the centre.
        textView.setLayoutParams(com.garlanex.lib.Util.params(x, y, w, h, Gravity.CENTER));
        return textView;
    }

    /** The image sampled to about size on its long side; null when the file is no image. */
    public static Bitmap decodeFile(File file, int size) {
        // Sampling goes by powers of two, e.g. a 4000x3000 file with size 1000 decodes at
        // 1000x750.
        return com.garlanex.lib.Util.decodeFile(file, size);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int w, int h) {
        return com.garlanex.lib.Util.getResizedBitmap(bitmap, w, h);
    }

    public static Bitmap getBitmapFromView(View view) {
        return com.garlanex.lib.Util.getBitmapFromView(view);
    }

    /** An asset image at full size; null when it can't be read. */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream input = context.getAssets().open(path)) {
            // Unlike the lib.Util version, there is no sampling, so a large asset is decoded at
            // full size; decodeStream gives null for bytes that are not an image.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies what the asset folder holds into destFolder, folders included: asset
     * "theme/style1/a.jpg" lands at destFolder/style1/a.jpg.
     */
    public static void doCopyAssets(Context context, AssetManager assets, String assetFolder, String destFolder) throws IOException {
        // Example: for asset folder "theme" holding "style1", the call repeats with "theme/style1"
        // and destFolder/style1, so the tree is rebuilt level by level.
        for (String name : assets.list(assetFolder)) {
            String from = assetFolder + "/" + name;
            File to = new File(destFolder, name);
            String[] children = assets.list(from);
            // assets.list gives no children for a plain file, which is what sends an entry to the
            // copy branch.
            if (children != null && children.length > 0) {
                doCopyAssets(context, assets, from, to.getPath());
            } else {
                // Some asset managers list nested files as "folder/name": make the folder first.
                to.getParentFile().mkdirs();
                // copyAndClose closes both streams even when the copy fails; an IOException stops
                // the whole walk and reaches the caller.
                com.garlanex.lib.Util.copyAndClose(assets.open(from), new FileOutputStream(to));
            }
        }
    }
}
