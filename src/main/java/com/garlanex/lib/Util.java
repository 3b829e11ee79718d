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
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, gravity);
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) lp.rightMargin = x;
        else lp.leftMargin = x;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) lp.bottomMargin = y;
        else lp.topMargin = y;
        return lp;
    }

    static FrameLayout frame(Context c, int x, int y, int w, int h, int gravity) {
        FrameLayout f = new FrameLayout(c);
        f.setLayoutParams(params(x, y, w, h, gravity));
        return f;
    }

    static ImageView image(Context c, int x, int y, int w, int h, int gravity) {
        ImageView v = new ImageView(c);
        v.setLayoutParams(params(x, y, w, h, gravity));
        return v;
    }

    static TextView text(Context c, int x, int y, int w, int h, int gravity) {
        TextView v = new TextView(c);
        v.setLayoutParams(params(x, y, w, h, gravity));
        return v;
    }

    // ---- FrameLayouts

    public static FrameLayout createFrameTop(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameTopCenter(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameBottom(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameBottomCenter(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameCenter(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.CENTER);
    }

    public static FrameLayout createFrameLEFT(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createFrameRight(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerTop(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.TOP | Gravity.LEFT);
    }

    public static FrameLayout createLayerTop_Center2(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createLayerBottom(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.BOTTOM | Gravity.LEFT);
    }

    public static FrameLayout createLayerBottomLEFT(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.BOTTOM | Gravity.LEFT);
    }

    public static FrameLayout createLayerBottomRIGHT(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.BOTTOM | Gravity.RIGHT);
    }

    public static FrameLayout createLayerLeft(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerRight(Context c, int x, int y, int w, int h) {
        return frame(c, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /** A cell for a LinearLayout row: x and y are its left and top margins. */
    public static FrameLayout createLayerLin(Context c, int x, int y, int w, int h) {
        FrameLayout f = new FrameLayout(c);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.leftMargin = x;
        lp.topMargin = y;
        f.setLayoutParams(lp);
        return f;
    }

    // ---- ImageViews

    public static ImageView createImageView(Context c, int x, int y, int w, int h) {
        return image(c, x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewCenter(Context c, int x, int y, int w, int h) {
        return image(c, x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewCenterButton(Context c, int x, int y, int w, int h) {
        return image(c, x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewLeft(Context c, int x, int y, int w, int h) {
        return image(c, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewLeftCenter(Context c, int x, int y, int w, int h) {
        return image(c, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRight(Context c, int x, int y, int w, int h) {
        return image(c, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRightCenter(Context c, int x, int y, int w, int h) {
        return image(c, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    // ---- TextViews

    public static TextView createTextViewCenter(Context c, int x, int y, int w, int h) {
        return text(c, x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextViewCENTERLEFT(Context c, int x, int y, int w, int h) {
        return text(c, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextViewLeft(Context c, int x, int y, int w, int h) {
        return text(c, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextViewRight(Context c, int x, int y, int w, int h) {
        return text(c, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextViewRightTOP(Context c, int x, int y, int w, int h) {
        return text(c, x, y, w, h, Gravity.RIGHT | Gravity.TOP);
    }

    public static TextView createTextViewTOPLEFT(Context c, int x, int y, int w, int h) {
        return text(c, x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static TextView createTextViewTopCener(Context c, int x, int y, int w, int h) {
        return text(c, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /** A tab for a LinearLayout strip: a flat CardView holding the centred label. */
    public static CardView addNewTabText(Context c, String label, int x, int y, int w, int h) {
        CardView card = new CardView(c);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = x;
        lp.topMargin = y;
        card.setLayoutParams(lp);
        card.setCardBackgroundColor(Color.TRANSPARENT);
        card.setCardElevation(0);
        TextView tv = new TextView(c);
        tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#282828"));
        tv.setText(label);
        card.addView(tv);
        return card;
    }

    public static void setTextAppearance(TextView tv, Context c, int style) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) tv.setTextAppearance(c, style);
        else tv.setTextAppearance(style);
    }

    public static int getStatusBarHeight1(Context c) {
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- files

    public static boolean checkExitFile(String path) {
        return path != null && new File(path).exists();
    }

    /** The file's lines joined with "\n"; null when it can't be read. */
    public static String readFileText(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes text as the file at path (making its folder). */
    public static void writeToFile(Context c, String path, String text) {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDir(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child);
        }
        f.delete();
    }

    public static void createDirIfNotExistsFullPaht(String path) {
        new File(path).mkdirs();
    }

    public static void copyAndClose(InputStream in, FileOutputStream out) throws IOException {
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }

    /** Extracts the archive into destFolder, keeping its folders. */
    public static void unzip(String zipPath, String destFolder) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                File out = new File(destFolder, e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (FileOutputStream fo = new FileOutputStream(out)) {
                        copy(zin, fo);
                    }
                }
            }
        }
    }

    /** A name made of the current time to the millisecond, e.g. "20240131_235959_123". */
    public static String createNameTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The file path behind a file or content Uri. A content Uri without a file column is copied
     * into the temp folder and that copy's path is returned.
     */
    public static String getPathFromUri(Context c, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = c.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
        } catch (Exception e) {
        }
        File out = new File(AppUtil.getPath_DataTemp(), uri.getLastPathSegment().replace('/', '_'));
        out.getParentFile().mkdirs();
        InputStream in = c.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("can't open " + uri);
        copyAndClose(in, new FileOutputStream(out));
        return out.getPath();
    }

    // ---- bitmaps

    static int sampleSize(int w, int h, int size) {
        int sample = 1;
        while (Math.max(w, h) / (sample * 2) >= size) sample *= 2;
        return sample;
    }

    /** The image decoded at a power-of-two sample that keeps its long side at least size; null if none. */
    public static Bitmap getBitmapGallery(String path, int size) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            if (o.outWidth <= 0 || o.outHeight <= 0) return null;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sampleSize(o.outWidth, o.outHeight, size);
            return BitmapFactory.decodeFile(path, o2);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeFile(File f, int size) {
        return getBitmapGallery(f.getPath(), size);
    }

    /** An asset image decoded sampled to about size; null when it can't be read. */
    public static Bitmap getBitmapFromAsset(Context c, String path, int size) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = c.getAssets().open(path)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sampleSize(o.outWidth, o.outHeight, size);
            try (InputStream in = c.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The first bitmap, scaled to the mask's size, kept only where the mask is opaque. */
    public static Bitmap stackMaskingProcess(Bitmap bitmap, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /** The second bitmap drawn over the first, stretched to the first's size. */
    public static Bitmap createSingleImageFromMultipleImages(Bitmap first, Bitmap second) {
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
        paint.setAlpha(Math.max(0, Math.min(255, Math.round(alpha * 255 / 100))));
        canvas.drawBitmap(second, x, y, paint);
        return result;
    }

    /** Both bitmaps centred on a canvas big enough for each, the second on top. */
    public static Bitmap overlayBitmapToCenter(Bitmap first, Bitmap second) {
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
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), side);
    }

    /** What the view draws, at its laid-out size; null before it has one. */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a PNG named name in folder, making the folder. */
    public static void savePhotoBitmap(Bitmap bitmap, String folder, String name) throws IOException {
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** As savePhotoBitmap; a failure (or no bitmap) leaves no file. */
    public static void savePhotoBitmapFullPaht(Bitmap bitmap, String folder, String name) {
        if (bitmap == null) return;
        try {
            savePhotoBitmap(bitmap, folder, name);
        } catch (IOException e) {
            new File(folder, name).delete();
        }
    }

    public static void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
