/*
 * Stateless static methods in three groups. Layout factories all funnel through params; file
 * helpers build on copy and deleteDir; bitmap helpers decode after a sampleSize pass or draw onto
 * a new ARGB_8888 canvas. Nothing is cached: every call creates new views, streams or bitmaps, and
 * the caller owns what it gets. Most file helpers swallow failures and return null or do nothing,
 * while unzip, savePhotoBitmap, copyAndClose and getPathFromUri throw IOException instead.
 */
package com.garlanex.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garlanex.AppUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers: views built in code, files and bitmaps.
 * <p>
 * View factories take (context, x, y, w, h). The name says where the view sits in its
 * FrameLayout parent; x and y are margins from that anchor's sides (a right anchor takes x as the
 * right margin, a bottom one y as the bottom margin). Where the anchor is a centre, the margin
 * shifts the view from it, so -x and x sit symmetrically.
 */
public class Util {

    /** FrameLayout params (w, h) with the gravity and x, y as margins from the anchored sides. */
    public static FrameLayout.LayoutParams params(int x, int y, int w, int h, int gravity) {
        // Example: x=10 and y=20 with BOTTOM|RIGHT set rightMargin 10 and bottomMargin 20. With
        // CENTER they become leftMargin and topMargin, and FrameLayout adds them to the centred
        // spot, moving the view 10 right and 20 down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, gravity);
        // Only RIGHT, after masking, moves x to the right margin; LEFT, CENTER_HORIZONTAL and no
        // horizontal gravity all use the left margin.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            params.rightMargin = x;
        } else {
            params.leftMargin = x;
        }
        // The vertical axis works the same way: only BOTTOM takes y as bottomMargin.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.bottomMargin = y;
        } else {
            params.topMargin = y;
        }
        return params;
    }

    /**
     * frame, image and text share one pattern, a new view with params(x, y, w, h, gravity). The
     * public factories below differ only in the gravity they pass.
     */
    static FrameLayout frame(Context context, int x, int y, int w, int h, int gravity) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(params(x, y, w, h, gravity));
        return frameLayout;
    }

    static ImageView image(Context context, int x, int y, int w, int h, int gravity) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params(x, y, w, h, gravity));
        return imageView;
    }

    static TextView text(Context context, int x, int y, int w, int h, int gravity) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(params(x, y, w, h, gravity));
        return textView;
    }

    public static FrameLayout createFrameTop(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Same gravity as createFrameTop, so both give identical frames.
     */
    public static FrameLayout createFrameTopCenter(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameBottom(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameBottomCenter(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameCenter(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.CENTER);
    }

    /**
     * Vertically centred on the left edge: x is the left margin, and y shifts the view down from
     * the centre line.
     */
    public static FrameLayout createFrameLEFT(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * On the right edge and vertically centred, so x is the right margin.
     */
    public static FrameLayout createFrameRight(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Anchored at the top-left corner, so x and y are plain offsets from it.
     */
    public static FrameLayout createLayerTop(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.TOP | Gravity.LEFT);
    }

    public static FrameLayout createLayerTop_Center2(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createLayerBottom(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.BOTTOM | Gravity.LEFT);
    }

    /**
     * Same gravity as createLayerBottom: x is measured from the left and y from the bottom.
     */
    public static FrameLayout createLayerBottomLEFT(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.BOTTOM | Gravity.LEFT);
    }

    /**
     * x is the right margin and y the bottom one.
     */
    public static FrameLayout createLayerBottomRIGHT(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.BOTTOM | Gravity.RIGHT);
    }

    public static FrameLayout createLayerLeft(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerRight(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /** A cell for a LinearLayout row: x and y are its left and top margins. */
    public static FrameLayout createLayerLin(Context context, int x, int y, int w, int h) {
        // These LinearLayout params carry no gravity; the margins push the cell from its place in
        // the row.
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }

    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        return image(context, x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewCenter(Context context, int x, int y, int w, int h) {
        return image(context, x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewCenterButton(Context context, int x, int y, int w, int h) {
        return image(context, x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewLeft(Context context, int x, int y, int w, int h) {
        return image(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewLeftCenter(Context context, int x, int y, int w, int h) {
        return image(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRight(Context context, int x, int y, int w, int h) {
        return image(context, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRightCenter(Context context, int x, int y, int w, int h) {
        return image(context, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextViewCenter(Context context, int x, int y, int w, int h) {
        return text(context, x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextViewCENTERLEFT(Context context, int x, int y, int w, int h) {
        return text(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextViewLeft(Context context, int x, int y, int w, int h) {
        return text(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextViewRight(Context context, int x, int y, int w, int h) {
        return text(context, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * x is measured from the right edge and y from the top.
     */
    public static TextView createTextViewRightTOP(Context context, int x, int y, int w, int h) {
        return text(context, x, y, w, h, Gravity.RIGHT | Gravity.TOP);
    }

    public static TextView createTextViewTOPLEFT(Context context, int x, int y, int w, int h) {
        return text(context, x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static TextView createTextViewTopCener(Context context, int x, int y, int w, int h) {
        return text(context, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /** A tab for a LinearLayout strip: a flat CardView holding the centred label. */
    public static CardView addNewTabText(Context context, String label, int x, int y, int w, int h) {
        // Transparent and at zero elevation, the card draws no box or shadow; the label fills it
        // and is centred by its own gravity.
        CardView card = new CardView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = x;
        params.topMargin = y;
        card.setLayoutParams(params);
        card.setCardBackgroundColor(Color.TRANSPARENT);
        card.setCardElevation(0);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        // A fixed colour, independent of any theme.
        textView.setTextColor(Color.parseColor("#282828"));
        textView.setText(label);
        card.addView(textView);
        return card;
    }

    public static void setTextAppearance(TextView textView, Context context, int style) {
        // The two-argument form is the one available below API 23 (M); from M on, the form without
        // a context is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, style);
        } else {
            textView.setTextAppearance(style);
        }
    }

    public static int getStatusBarHeight1(Context context) {
        // Looks the platform dimension up by name; the result is 0 when the system has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean checkExitFile(String path) {
        // Returns false for a null path instead of throwing.
        return path != null && new File(path).exists();
    }

    /** The file's lines joined with "\n"; null when it can't be read. */
    public static String readFileText(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before every line but the first, so "a\nb\n" reads back as
                // "a\nb" and an empty file as "".
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes text as the file at path (making its folder). */
    public static void writeToFile(Context context, String path, String text) {
        // Any earlier content is replaced. An IOException is caught here, and nothing reports it.
        File file = new File(path);
        // A bare file name has no parent, so no folder is made.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDir(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // delete's result is not checked, so a file that stays is passed over silently.
        file.delete();
    }

    public static void createDirIfNotExistsFullPaht(String path) {
        new File(path).mkdirs();
    }

    /**
     * Both streams are closed here even if copy throws, so the caller hands over both.
     */
    public static void copyAndClose(InputStream input, FileOutputStream output) throws IOException {
        try {
            copy(input, output);
        } finally {
            input.close();
            output.close();
        }
    }

    /**
     * Copies until end of stream in 8 KB chunks and closes neither stream.
     */
    static void copy(InputStream input, OutputStream output) throws IOException {
        byte data[] = new byte[8192];
        int count;
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
        }
    }

    /** Extracts the archive into destFolder, keeping its folders. */
    public static void unzip(String zipPath, String destFolder) throws IOException {
        try (ZipInputStream input = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            // Entries come in archive order, and a file may come before its folder entry or
            // without one; hence the parent mkdirs below.
            while ((entry = input.getNextEntry()) != null) {
                // The entry name is joined to destFolder as it stands, so "b/c.png" becomes
                // destFolder/b/c.png.
                File file = new File(destFolder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream output = new FileOutputStream(file)) {
                        // ZipInputStream reports end of stream at the end of the current entry, so
                        // copy writes just this entry. The inner try closes only the file, not the
                        // archive stream.
                        copy(input, output);
                    }
                }
            }
        }
    }

    /** A name made of the current time to the millisecond, e.g. "20240131_235959_123". */
    public static String createNameTime() {
        // A new formatter per call, so no formatter is shared between threads; Locale.US keeps the
        // digits ASCII. Two calls within one millisecond give the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The file path behind a file or content Uri. A content Uri without a file column is copied
     * into the temp folder and that copy's path is returned.
     */
    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A provider without a DATA column, or one that refuses the query, throws; the catch sends
        // those cases to the copy below as well.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        }
        // The temp name is the Uri's last segment with '/' turned to '_', so a second Uri with the
        // same last segment overwrites the earlier copy.
        File file = new File(AppUtil.getPath_DataTemp(), uri.getLastPathSegment().replace('/', '_'));
        file.getParentFile().mkdirs();
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("can't open " + uri);
        }
        // copyAndClose closes both streams, and an IOException reaches the caller.
        copyAndClose(input, new FileOutputStream(file));
        return file.getPath();
    }

    /**
     * Returns the largest power of two that still leaves the long side at least size. Example:
     * 4000x3000 with size 1000: 4000/2=2000 and 4000/4=1000 pass, 4000/8=500 fails, so the result
     * is 4. A long side below twice size gives 1.
     */
    static int sampleSize(int w, int h, int size) {
        int sample = 1;
        while (Math.max(w, h) / (sample * 2) >= size) {
            sample *= 2;
        }
        return sample;
    }

    /** The image decoded at a power-of-two sample that keeps its long side at least size; null if none. */
    public static Bitmap getBitmapGallery(String path, int size) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The bounds pass reads only the header, no pixels, to learn the size.
            BitmapFactory.decodeFile(path, bounds);
            // A width or height of 0 or less means the file is missing or not a decodable image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, size);
            // Decodes at 1/sample of each side, e.g. 4000x3000 with sample 4 gives 1000x750.
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeFile(File file, int size) {
        return getBitmapGallery(file.getPath(), size);
    }

    /** An asset image decoded sampled to about size; null when it can't be read. */
    public static Bitmap getBitmapFromAsset(Context context, String path, int size) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The asset is opened twice because the bounds pass consumes the first stream.
            try (InputStream input = context.getAssets().open(path)) {
                BitmapFactory.decodeStream(input, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // For bytes that aren't an image the bounds stay 0, so with size above 0 this gives 1
            // and the decode below returns null.
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, size);
            try (InputStream input = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(input, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The first bitmap, scaled to the mask's size, kept only where the mask is opaque. */
    public static Bitmap stackMaskingProcess(Bitmap bitmap, Bitmap mask) {
        // The result always has the mask's size, whatever the first bitmap's size.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // FILTER_BITMAP_FLAG smooths the stretch to the mask's size.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        // DST_IN keeps what is already drawn, scaled by the mask's alpha: alpha 255 keeps a pixel,
        // 0 clears it, and 128 leaves it about half transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /** The second bitmap drawn over the first, stretched to the first's size. */
    public static Bitmap createSingleImageFromMultipleImages(Bitmap first, Bitmap second) {
        // The result takes the first bitmap's size; the inputs are left untouched and stay the
        // caller's.
        Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, null, new Rect(0, 0, first.getWidth(), first.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** The second bitmap drawn over the first at (x, y) with alpha in percent (100 opaque). */
    public static Bitmap createSingleImageFromMultipleImages(Bitmap first, Bitmap second, int x, int y, float alpha) {
        Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        Paint paint = new Paint();
        // Example: 50 percent gives round(127.5) = 128. Values over 100 clamp to 255, and values
        // below 0 clamp to 0.
        paint.setAlpha(Math.max(0, Math.min(255, Math.round(alpha * 255 / 100))));
        // second is not scaled, so any part of it beyond first's edges is cut off.
        canvas.drawBitmap(second, x, y, paint);
        return result;
    }

    /** Both bitmaps centred on a canvas big enough for each, the second on top. */
    public static Bitmap overlayBitmapToCenter(Bitmap first, Bitmap second) {
        // Example: 100x50 and 60x80 give a 100x80 canvas, with first at (0,15) and second at
        // (20,0).
        int w = Math.max(first.getWidth(), second.getWidth());
        int h = Math.max(first.getHeight(), second.getHeight());
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, (w - first.getWidth()) / 2f, (h - first.getHeight()) / 2f, null);
        canvas.drawBitmap(second, (w - second.getWidth()) / 2f, (h - second.getHeight()) / 2f, null);
        return result;
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The top square of the bitmap (as wide as it is, at most as tall). */
    public static Bitmap cropBitmapTop(Bitmap bitmap) {
        // Example: 300x500 gives its top 300x300. A 500x300 bitmap comes back whole, because side
        // then equals its height.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), side);
    }

    /** What the view draws, at its laid-out size; null before it has one. */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // view.draw paints the background and children as laid out, not where the view sits on
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a PNG named name in folder, making the folder. */
    public static void savePhotoBitmap(Bitmap bitmap, String folder, String name) throws IOException {
        new File(folder).mkdirs();
        try (FileOutputStream output = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so the 100 quality has no effect; compress's boolean result is not
            // checked.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
    }

    /** As savePhotoBitmap; a failure (or no bitmap) leaves no file. */
    public static void savePhotoBitmapFullPaht(Bitmap bitmap, String folder, String name) {
        if (bitmap == null) {
            return;
        }
        try {
            savePhotoBitmap(bitmap, folder, name);
        } catch (IOException e) {
            // Removes whatever part of the file was written.
            new File(folder, name).delete();
        }
    }

    public static void recyleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so calling this twice is harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
