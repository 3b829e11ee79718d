/*
 * Renders a theme video with the user's faces drawn into it. onCreate starts a CreateVideo task,
 * which shows the loading dialog and runs createVideo off the main thread. It then closes the
 * dialog and opens SaveActivity with the written path, or shows a toast on failure, finishing
 * either way. createVideo picks which preview's static state to read, decodes theme.mp4 frame by
 * frame with JCodec, draws that frame index's faces with drawFace, and re-encodes each frame.
 * toBitmap and toPicture convert between JCodec's signed RGB bytes and Android ARGB pixels.
 */
package com.garlanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.garlanex.lib.Util;
import com.garlanex.newupdate.MANAGER_DATA;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Makes the video of a theme (extra "linksource"): every frame of its theme.mp4 with the face(s)
 * the starting preview left drawn where that preview's tracks put them, encoded to the My Video
 * folder, then shown in SaveActivity.
 */
public class DesignFaceActivity3 extends Activity {
    String nameOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        nameOutput = getIntent().getStringExtra("linksource");
        new CreateVideo().execute();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the activity goes away while the task is still running.
        DialogLoading.dimissedDialog();
        super.onDestroy();
    }

    /** Decodes, draws and encodes off the main thread behind the loading dialog. */
    class CreateVideo extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            DialogLoading.getNewIntast(DesignFaceActivity3.this, "Loading", true).show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return createVideo(nameOutput);
            } catch (Exception e) {
                e.printStackTrace();
                // null tells onPostExecute to show the failure toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            DialogLoading.dimissedDialog();
            if (path == null) {
                Toast.makeText(DesignFaceActivity3.this, "Can't create video", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(DesignFaceActivity3.this, SaveActivity.class);
                intent.putExtra("KEY_LINK_VIDEO", path);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * The newer preview's state when it was the one on this theme (MANAGER_DATA.name_effect), the
     * first preview's otherwise. Returns the path of the written .mp4.
     */
    static String createVideo(String name) throws Exception {
        // The newer preview's state is used only when it last worked on this same theme and has at
        // least one face; otherwise the first preview's lists are read.
        boolean newer = name.equals(MANAGER_DATA.name_effect) && !MANAGER_DATA.list_bitmap_face_link.isEmpty();
        ArrayList<Bitmap> faces;
        ArrayList<FaceData> track1;
        ArrayList<FaceData> track2;
        if (newer) {
            faces = MANAGER_DATA.list_bitmap_face_link;
            track1 = com.garlanex.newupdate.PreviewVideoActivity.listDataFace;
            track2 = com.garlanex.newupdate.PreviewVideoActivity.listDataFace2;
        } else {
            faces = MANAGER_VIDEO.list_face;
            track1 = PreviewVideoActivity.listDataFace;
            track2 = PreviewVideoActivity.listDataFace2;
        }
        // The second face is drawn only for two_face themes, even when a second bitmap and track
        // exist.
        boolean twoFace = AppConst.CREATE_TWO_FACE.equals(MANAGER_VIDEO.TYPE_CREATE_VIDEO);

        AppUtil.createAllFolderIfNotExit();
        File out = new File(AppUtil.getPath_Out_Temp() + "/" + Util.createNameTime() + ".mp4");
        SeekableByteChannel in = NIOUtils.readableChannel(new File(AppUtil.getPath_Ani_Theme(name, "style" + AppConst.CURRENT_STYLE) + "/theme.mp4"));
        SeekableByteChannel outChannel = NIOUtils.writableChannel(out);
        try {
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            // The output rate comes from MANAGER_VIDEO.FPS and is not read from theme.mp4, so a
            // different value changes the video's speed.
            SequenceEncoder encoder = SequenceEncoder.createWithFps(outChannel, Rational.R(MANAGER_VIDEO.FPS, 1));
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            Picture yuv;
            Bitmap frame = null;
            // i counts decoded frames and indexes both tracks; frames past a track's end get no
            // face from that track.
            for (int i = 0; (yuv = grab.getNativeFrame()) != null; i++) {
                // Passing the last bitmap back lets toBitmap reuse it, so one bitmap serves every
                // frame of the same size.
                frame = toBitmap(yuv, frame);
                Canvas canvas = new Canvas(frame);
                if (faces.size() > 0 && i < track1.size())
                    drawFace(canvas, faces.get(0), track1.get(i), newer, paint);
                if (twoFace && faces.size() > 1 && i < track2.size())
                    drawFace(canvas, faces.get(1), track2.get(i), newer, paint);
                encoder.encodeNativeFrame(toPicture(frame));
            }
            // finish must run after the last frame to complete the output file.
            encoder.finish();
        } finally {
            NIOUtils.closeQuietly(in);
            NIOUtils.closeQuietly(outChannel);
        }
        if (newer)
            MANAGER_DATA.name_effect = null;
        return out.getPath();
    }

    /**
     * Places the face as the preview places its overlay view, in frame pixels: a square centred on
     * the track point (given in MANAGER_VIDEO.video_size_X/Y units) and turned by its rotation.
     * The first preview's side is size % of the frame's longer side; the newer one's is size % of
     * 640 video pixels, drawn with the track's alpha. The bitmap is fitted inside (ImageView's
     * FIT_CENTER).
     */
    static void drawFace(Canvas canvas, Bitmap face, FaceData data, boolean newer, Paint paint) {
        if (face == null)
            return;
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Track points scale from video_size units to frame pixels: with video_size_X 640 and a
        // 1280-wide frame, pos_x 320 gives cx 640.
        float cx = data.pos_x / MANAGER_VIDEO.video_size_X * w;
        float cy = data.pos_y / MANAGER_VIDEO.video_size_Y * h;
        float side;
        if (newer) {
            // On a 1280-wide frame with video_size_X 640, size 25 gives 1280 * 640 / 640 * 0.25 =
            // 320; alpha 50 gives a paint alpha of 127.
            side = (float) w * 640 / MANAGER_VIDEO.video_size_X * data.size / 100F;
            paint.setAlpha((int) (255 * data.alpha / 100F));
        } else {
            // A 1280 x 720 frame with size 25 gives 320. Alpha is reset here because the Paint is
            // shared across calls and a newer-preview call may have lowered it.
            side = Math.max(w, h) * data.size / 100F;
            paint.setAlpha(255);
        }
        // A 200 x 100 face in a 320 side gives fit 1.6 and a 320 x 160 rectangle, so fw is 160 and
        // fh is 80.
        float fit = Math.min(side / face.getWidth(), side / face.getHeight());
        float fw = face.getWidth() * fit / 2;
        float fh = face.getHeight() * fit / 2;
        // save and restore keep this rotation from carrying over to the next face drawn on the
        // same canvas.
        canvas.save();
        canvas.rotate(data.rotate, cx, cy);
        canvas.drawBitmap(face, null, new RectF(cx - fw, cy - fh, cx + fw, cy + fh), paint);
        canvas.restore();
    }

    /** A decoded frame (its crop) as an ARGB bitmap; reuses the given one when it has the size. */
    static Bitmap toBitmap(Picture yuv, Bitmap reuse) {
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        int w = yuv.getCroppedWidth();
        int h = yuv.getCroppedHeight();
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // o is the byte offset of the crop's first pixel in row y, at 3 bytes per pixel: with
            // startX 8, startY 2 and a 1920-wide picture, row 0 starts at ((0 + 2) * 1920 + 8) * 3
            // = 11544.
            int o = ((y + yuv.getStartY()) * rgb.getWidth() + yuv.getStartX()) * 3;
            for (int x = 0; x < w; x++, o += 3)
                // JCodec keeps samples as signed bytes, value - 128.
                pixels[y * w + x] = 0xff000000 | (data[o] + 128) << 16 | (data[o + 1] + 128) << 8 | (data[o + 2] + 128);
        }
        Bitmap bitmap = reuse;
        // A new bitmap is made only for the first frame or when the frame size changes.
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    static Picture toPicture(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Picture rgb = Picture.create(w, h, ColorSpace.RGB);
        byte[] data = rgb.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // This undoes toBitmap's +128: 255 becomes 127 and 0 becomes -128, all within byte
            // range.
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return rgb;
    }
}
