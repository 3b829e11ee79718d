/*
 * Shows a looping preview of a downloaded theme video with the user's face image laid over it,
 * moving the face each frame to positions read from the theme's text files. On start it checks the
 * theme folder for infor.txt; if absent it sends the user to DownloadActivity and, when the theme
 * has thumb.jpg, to a face edit step, with the replies handled in onActivityResult. For one-face
 * themes showVideoTexture builds the screen and loadFaceBitmap fills listDataFace. For two-face
 * themes FixTowFaceActivity runs first, then a background task merges both faces before
 * setUpVideoTowFace builds the same screen. When the TextureView's surface appears, loadMedia
 * plays theme.mp4, and onSurfaceTextureUpdated turns the playback time into a frame index into
 * listDataFace (and listDataFace2) to place the overlays. Frame rate, video size, create type and
 * face paths are shared through static fields of MANAGER_VIDEO and AppConst.
 */
package com.garlanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garlanex.lib.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class PreviewVideoActivity extends Activity implements TextureView.SurfaceTextureListener {
    /**
     * Becomes true once the texture's Surface exists and theme.mp4 has been handed to loadMedia;
     * onCreate resets it to false.
     */
    boolean READY_RENDER;
    AdView adView;
    private TextureView textureView;
    /**
     * Screen size in pixels from the default display, written in onCreate and used for every
     * layout size here; being static, another instance's onCreate overwrites it.
     */
    public static int witdhScreen;
    public static int heightScreen;
    FrameLayout.LayoutParams pa1, pa2;
    private MediaPlayer mediaPlayer;
    /**
     * Per-frame placement of the first face: entry i holds centre, size and rotation for video
     * frame i, so its length bounds the frame index accepted in onSurfaceTextureUpdated.
     */
    public static ArrayList<FaceData> listDataFace = new ArrayList<FaceData>();
    /**
     * Placement of the second face, filled from face2.txt only in two-face mode and read with the
     * same frame index as listDataFace.
     */
    public static ArrayList<FaceData> listDataFace2 = new ArrayList<FaceData>();
    /**
     * Theme name received as "linksource"; combined with the current style it selects the theme
     * folder, and it is forwarded to later screens.
     */
    String nameOutput;
    ImageView confirm;
    private boolean videoSizeSetupDone = false;
    ImageView butImageAnimation1, butImageAnimation2;
    /**
     * Request codes for the activities started for a result; onActivityResult tells their replies
     * apart by these three values.
     */
    final int KEY_DOWNLOAD = 3;
    final int KEY_EDIT_FACE = 291;
    /**
     * Gates overlay movement in onSurfaceTextureUpdated: loadMedia clears it while the player is
     * reset, the prepared listener sets it again, and the cancel button and onDestroy clear it.
     */
    boolean allow_running = true;
    final int KEY_FIX_TWO_FACE = 18;
    boolean success = false;
    String linkVideo;
    FrameLayout getLayoutBottom;
    FrameLayout textDrection;
    /**
     * Called once the TextureView is attached and sized. By then showVideoTexture or
     * setUpVideoTowFace has parsed the frame data in the same call that added the view, and
     * ShowAni inside loadMedia reads that data at index 0.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        surface = new Surface(surfaceTexture);
        loadMedia(AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE) + "/theme.mp4");
        READY_RENDER = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning true tells the TextureView it may release the SurfaceTexture at once, so the
     * player is detached and the Surface dropped first; a later onSurfaceTextureAvailable builds
     * both again.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            releaseMediaPlayer();
            surface.release();
            surface = null;
        }
        return true;
    }

    /**
     * Runs for each new video frame drawn into the texture. Any exception, such as one from a
     * player that is released or not yet made, is caught and that frame's overlay update is
     * skipped.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        try {
            if (allow_running) {
                if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)) {

                    // Turns playback time in milliseconds into a frame index; the long cast keeps
                    // ms * FPS from overflowing int. Example: 2500 ms at 24 fps gives 2500 * 24 /
                    // 1000 = 60.
                    int currentPosition = (int) (((long) mediaPlayer.getCurrentPosition() * MANAGER_VIDEO.FPS) / 1000L);
                    Log.d("check", "" + currentPosition);

                    // Frame indexes outside listDataFace leave the overlays where they were.
                    if (currentPosition < 0 || currentPosition >= listDataFace.size())
                        return;

                    butImageAnimation1.setVisibility(View.VISIBLE);
                    FaceData dataFace = listDataFace.get(currentPosition);
                    // Positions in the data are in video pixels; dividing by the video size gives
                    // a fraction of the video's width and height, which is then scaled to the
                    // displayed area.
                    float mPos_x = dataFace.pos_x / MANAGER_VIDEO.video_size_X;
                    float mPos_Y = dataFace.pos_y / MANAGER_VIDEO.video_size_Y;
                    float rotate = dataFace.rotate;
                    float scale = dataFace.size;

                    // The overlay is a square whose side is scale percent of the larger displayed
                    // side, and the margins subtract half that side so the square is centred on
                    // the point. Example: 1080x1920 display and scale 50 give side 960; pos_x 360
                    // in a 720-wide video is 0.5, so leftMargin = 540 - 480 = 60.
                    if (heightCameraInScreen > witdhCameraInScreen) {
                        pa1 = new FrameLayout.LayoutParams((int)(heightCameraInScreen * scale / 100), (int)(heightCameraInScreen * scale  / 100));
                        pa1.gravity = Gravity.LEFT | Gravity.TOP;
                        pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                        pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                        butImageAnimation1.setRotation(rotate);
                        butImageAnimation1.setLayoutParams(pa1);
                    } else {
                        pa1 = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * scale  / 100), (int)(witdhCameraInScreen * scale  / 100));
                        pa1.gravity = Gravity.LEFT | Gravity.TOP;
                        pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                        pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                        butImageAnimation1.setRotation(rotate);
                        butImageAnimation1.setLayoutParams(pa1);
                    }


                    // The second face uses the same frame index and sizing rule; an index past
                    // listDataFace2 throws and is caught below, leaving the second overlay
                    // unchanged for that frame.
                    butImageAnimation2.setVisibility(View.VISIBLE);
                    FaceData dataFace2 = listDataFace2.get(currentPosition);
                    float mPos_x2 = dataFace2.pos_x / MANAGER_VIDEO.video_size_X;
                    float mPos_Y2 = dataFace2.pos_y / MANAGER_VIDEO.video_size_Y;
                    float rotate2 = dataFace2.rotate;
                    float scale2 = dataFace2.size;

                    if (heightCameraInScreen > witdhCameraInScreen) {
                        pa2 = new FrameLayout.LayoutParams((int)(heightCameraInScreen * scale2 / 100), (int)(heightCameraInScreen * scale2  / 100));
                        pa2.gravity = Gravity.LEFT | Gravity.TOP;
                        pa2.leftMargin = (int) (mPos_x2 * witdhCameraInScreen - (int)(heightCameraInScreen * scale2  / 100) / 2);
                        pa2.topMargin = (int) (mPos_Y2 * heightCameraInScreen - (int)(heightCameraInScreen * scale2  / 100) / 2);
                        butImageAnimation2.setRotation(rotate2);
                        butImageAnimation2.setLayoutParams(pa2);
                    } else {
                        pa2 = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * scale2  / 100), (int)(witdhCameraInScreen * scale2  / 100));
                        pa2.gravity = Gravity.LEFT | Gravity.TOP;
                        pa2.leftMargin = (int) (mPos_x2 * witdhCameraInScreen - (int)(witdhCameraInScreen * scale2  / 100) / 2);
                        pa2.topMargin = (int) (mPos_Y2 * heightCameraInScreen - (int)(witdhCameraInScreen * scale2  / 100) / 2);
                        butImageAnimation2.setRotation(rotate2);
                        butImageAnimation2.setLayoutParams(pa2);
                    }
                } else {
                    // One-face themes move only butImageAnimation1, with the same frame mapping
                    // and square placement as above.
                    int currentPosition = (int) (((long) mediaPlayer.getCurrentPosition() * MANAGER_VIDEO.FPS) / 1000L);
                    Log.d("check", "" + currentPosition);
                    if (currentPosition < 0 || currentPosition >= listDataFace.size())
                        return;

                    butImageAnimation1.setVisibility(View.VISIBLE);
                    FaceData dataFace = listDataFace.get(currentPosition);
                    float mPos_x = dataFace.pos_x / MANAGER_VIDEO.video_size_X;
                    float mPos_Y = dataFace.pos_y / MANAGER_VIDEO.video_size_Y;
                    float rotate = dataFace.rotate;
                    float scale = dataFace.size;
                    if (heightCameraInScreen > witdhCameraInScreen) {
                        pa1 = new FrameLayout.LayoutParams((int)(heightCameraInScreen * scale / 100), (int)(heightCameraInScreen * scale  / 100));
                        pa1.gravity = Gravity.LEFT | Gravity.TOP;
                        pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                        pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                        butImageAnimation1.setRotation(rotate);
                        butImageAnimation1.setLayoutParams(pa1);
                    } else {
                        pa1 = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * scale  / 100), (int)(witdhCameraInScreen * scale  / 100));
                        pa1.gravity = Gravity.LEFT | Gravity.TOP;
                        pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                        pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                        butImageAnimation1.setRotation(rotate);
                        butImageAnimation1.setLayoutParams(pa1);
                    }

                }


            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    FrameLayout videoLayout, layoutAni;
    FrameLayout layoutTop, layoutBottom;
    FrameLayout layoutRoot;
    TextView textLink;
    VideoView myVideo;


    Surface surface;


    /**
     * Sets up the window and a faint background, then either shows the preview straight away or
     * starts DownloadActivity and continues in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature must be requested before setContentView, which the platform enforces
        // by throwing if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_activity);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        READY_RENDER = false;
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.parseColor("#dfe6f6"));
        Display display = getWindowManager().getDefaultDisplay();
        // Full display size in pixels, read once; every later layout is sized from these two
        // values.
        witdhScreen = display.getWidth();  // deprecated
        heightScreen = display.getHeight();  // deprecated
        ImageView bg = Util.createImageViewCenter(this, 0, 0, witdhScreen, heightScreen);
        bg.setBackgroundResource(R.drawable.bg);
        layoutRoot.addView(bg);
        bg.setAlpha(0.2f);
        // The theme name from the caller; each theme path below joins it with the current style as
        // "style" plus CURRENT_STYLE.
        nameOutput = getIntent().getStringExtra("linksource");
        String linkitem = getIntent().getStringExtra("linkicon");
        // The presence of infor.txt in the theme folder decides whether the theme has to be
        // downloaded before the preview can open.
        if (Util.checkExitFile(AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE) + "/infor.txt")) {
            showVideoTexture();
        } else {
            Intent intent = new Intent(PreviewVideoActivity.this, DownloadActivity.class);
            intent.putExtra("linkvideo", nameOutput);
            intent.putExtra("linkicon", linkitem);
            startActivityForResult(intent, KEY_DOWNLOAD);
        }
    }


    /**
     * Runs after FixTowFaceActivity returns OK. An unreadable infor.txt deletes the theme folder
     * so the next visit downloads it again. Otherwise it empties the temp face folder and starts
     * PrepearTowFace, whose result continues in setUpVideoTowFace.
     */
    public void createVideoTowFace() {
        try {
            String parent = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
            String txtvideo = Util.readFileText(parent + "/infor.txt");
            if (txtvideo == null) {
                Util.deleteDir(new File(parent));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String sourceEffect = parent + "/theme.mp4";
            String nameTheme = new File(parent).getName();

            // finish() only schedules closing, so the method returns before the task starts.
            if (AppConst.link_current_face_number1 == null || AppConst.link_current_face_number2 == null) {
                finish();
                return;
            }
            // The temp face folder is emptied and its folders made again before the task writes
            // the merged faces into it.
            Util.deleteDir(new File(AppUtil.getPath_FACE_TEMP()));
            AppUtil.createAllFolderIfNotExit();
            new PrepearTowFace(nameTheme, sourceEffect).execute();
        } catch (Exception e) {
            // Any failure here only shows a message; the activity stays open.
            Toast.makeText(PreviewVideoActivity.this, "Can't download", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Merges the two chosen faces with the theme's sub1.png and sub2.png off the main thread,
     * since the Glide loads in createFaceFunctionTowFace block until decoding ends and Glide
     * refuses blocking loads on the main thread; a loading dialog covers the wait.
     */
    public class PrepearTowFace extends AsyncTask<Void, Void, Void> {
        String nameTheme;
        String sourceEffect;
        ArrayList<String[]> listComae = new ArrayList<>();
        String faceb1, faceb2;

        public PrepearTowFace(String nameTheme, String sourceEffect) {
            this.nameTheme = nameTheme;
            this.sourceEffect = sourceEffect;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogLoading.getNewIntast(PreviewVideoActivity.this, "Loading", true).show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Both shared lists start empty for this run. Each gets two entries, face 1 then face
            // 2, with null for a face that failed.
            MANAGER_VIDEO.list_face.clear();
            MANAGER_VIDEO.link_face.clear();
            MANAGER_VIDEO.list_face.add(createFaceFunctionTowFace(AppConst.link_current_face_number1, nameTheme, "sub1.png"));
            MANAGER_VIDEO.list_face.add(createFaceFunctionTowFace(AppConst.link_current_face_number2, nameTheme, "sub2.png"));
            return null;
        }

        /**
         * Runs on the main thread after both faces are built, so the dialog can be dismissed and
         * the views made here.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            setUpVideoTowFace();
        }
    }

    /**
     * Size in pixels of the displayed video area: width equals the screen width and height keeps
     * the video's aspect ratio. Overlay positions and sizes are computed inside this area.
     */
    int heightCameraInScreen;
    int witdhCameraInScreen;

    /**
     * Returns null, and adds null to link_face, when the theme's overlay image is missing or
     * any load or save fails. Both images are decoded at 640x640 before they are merged.
     */
    public Bitmap createFaceFunctionTowFace(String sourceface, String nameTheme, String subnameNoParent) {
        if (!Util.checkExitFile(AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE) + "/" + nameTheme + "/" + subnameNoParent)) {
            MANAGER_VIDEO.link_face.add(null);
            return null;
        }
        try {
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // get() waits for the decode, which is why this runs in the task's background step;
            // with the disk cache off each call decodes the files again.
            Bitmap bitmap = Glide.with(this)
                    .asBitmap()

                    .apply(myOptions)
                    .load(sourceface)
                    .submit(640, 640)
                    .get();
            String sub_social = AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE) + "/" + nameTheme + "/" + subnameNoParent;
            Bitmap bitmap2 = Glide.with(this)
                    .asBitmap()

                    .apply(myOptions)
                    .load(sub_social)
                    .submit(640, 640)
                    .get();
            bitmap2 = Util.createSingleImageFromMultipleImages(bitmap, bitmap2, 0, 0, 100.0f);


            // The file name joins the overlay name and the face's file name, so two faces from the
            // same source still get separate files. Example: sub1.png and /x/me.jpg give
            // sub1.pngme.jpg in the temp folder.
            Util.savePhotoBitmap(bitmap2, AppUtil.getPath_FACE_TEMP(), subnameNoParent + new File(sourceface).getName());
            String face = AppUtil.getPath_FACE_TEMP() + "/" + subnameNoParent + new File(sourceface).getName();
            MANAGER_VIDEO.link_face.add(face);
            return bitmap2;
        } catch (Exception e) {
            e.getMessage();
        }
        // Reached only after an exception, so link_face still gets one entry for this face and its
        // indexes stay in step with list_face.
        MANAGER_VIDEO.link_face.add(null);
        return null;
    }


    /**
     * Builds the same screen as showVideoTexture for two-face themes, with a bottom bar of 15% of
     * the screen height, and ends by parsing face1.txt and face2.txt in the same call, before the
     * texture's surface can appear and loadMedia reads the data.
     */
    public void setUpVideoTowFace() {
        String path_folder = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
        // FPS, width and height come from infor.txt through ReadInfor; a value that is not a
        // number throws NumberFormatException out of this method.
        MANAGER_VIDEO.FPS = Integer.parseInt(ReadInfor.read_FrameVideo(path_folder + "/infor.txt"));
        String X_size = ReadInfor.read_SizeVideoX(path_folder + "/infor.txt");
        String Y_size = ReadInfor.read_SizeVideoY(path_folder + "/infor.txt");
        int x = Integer.parseInt(X_size);
        int y = Integer.parseInt(Y_size);
        MANAGER_VIDEO.video_size_X = x;
        MANAGER_VIDEO.video_size_Y = y;

        witdhCameraInScreen = x;
        heightCameraInScreen = y;

        // Both branches give the video the screen's width and scale its height by y / x. Example:
        // a 720x1280 video on a 1080-wide screen gives 1080 * 1280 / 720 = 1920. Only videos no
        // taller than wide get a banner ad, placed just below the video by using its height as top
        // margin.
        if (y > x) {
            witdhCameraInScreen = witdhScreen;
            heightCameraInScreen =witdhCameraInScreen*y / x;
        } else {
            witdhCameraInScreen = witdhScreen;
            heightCameraInScreen =witdhCameraInScreen *y / x;

            adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(AppConst.id_baner_admob1);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            params.topMargin =heightCameraInScreen;
            adView.setLayoutParams(params);
            layoutRoot.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }


        // The TextureView and the overlay frame share one LayoutParams, so overlay coordinates
        // match the video area; the overlay frame is added after the texture so it draws on top of
        // it.
        textureView = new TextureView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(witdhCameraInScreen, heightCameraInScreen);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        textureView.setLayoutParams(layoutParams);
        // Registering this activity as listener is what later triggers onSurfaceTextureAvailable
        // and the per-frame updates.
        textureView.setSurfaceTextureListener(this);

        createMediaPlayer();
        layoutRoot.addView(textureView);

        layoutAni = new FrameLayout(this);
        layoutAni.setLayoutParams(layoutParams);
        layoutRoot.addView(layoutAni);


        layoutBottom = com.garlanex.collagephoto.Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
        layoutRoot.addView(layoutBottom);

        layoutTop = com.garlanex.collagephoto.Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
        layoutRoot.addView(layoutTop);

        RequestOptions myOptions = new RequestOptions()
                .dontAnimate()
                .priority(Priority.HIGH);

        confirm = Util.createImageView(this, (int) (witdhScreen * 0.00), (int) (heightScreen * 0.00), (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        // Image loads are skipped once the activity is finishing, since this runs after a
        // background task and the screen may be closing by then.
        if (!isFinishing())
            Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_ok2.png")).apply(myOptions)
                    .into(confirm);
        layoutBottom.addView(confirm);
        // Confirm opens DesignFaceActivity3 for the same theme and closes this preview.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewVideoActivity.this, DesignFaceActivity3.class);
                intent.putExtra("linksource", nameOutput);
                startActivity(intent);
                finish();
            }
        });
        ImageView no1 = Util.createImageViewLeft(this, (int) (witdhScreen * 0.05), (int) (heightScreen * 0.00), (int) (heightScreen * 0.07), (int) (heightScreen * 0.07));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_no.png")).apply(myOptions)
                    .into(no1);
        layoutBottom.addView(no1);
        // Cancel stops overlay updates before closing.
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allow_running = false;
                finish();
            }
        });

        // The header image is 35% of the screen height wide with a height-to-width ratio of
        // 63:400, shifted left by 40% of the screen width. Example: heightScreen 1920 gives 672 by
        // (int) 105.84 = 105.
        ImageView ifram = Util.createImageViewCenter(this, -(int) (witdhScreen * 0.40), (int) (heightScreen * 0.00), (int) (heightScreen * 0.35), (int) (heightScreen * 0.35 * 63 / 400));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse("file:///android_asset/menu_new/preview.png")).apply(myOptions)
                    .into(ifram);
        layoutRoot.addView(ifram);

        // Parsing happens here, after the views exist and before the texture's surface can become
        // available.
        loadFaceBitmapTwoFace();

    }

    /**
     * Checks both faces and parses per-frame placement for the two-face path. A face whose merge
     * failed falls back to the user's own image when that file exists; if either still has no
     * path, a toast is shown and listDataFace is left as it was.
     */
    public void loadFaceBitmapTwoFace() {
        // Fewer than two entries means PrepearTowFace did not record both faces, so nothing is
        // parsed.
        if (MANAGER_VIDEO.link_face.size() < 2) {
            return;
        }
        if (MANAGER_VIDEO.link_face.get(0) == null) {
            if (Util.checkExitFile(AppConst.link_current_face_number1)) {
                MANAGER_VIDEO.link_face.set(0, AppConst.link_current_face_number1);
            }
        }
        if (MANAGER_VIDEO.link_face.get(0) == null) {
            Toast.makeText(this, "Can't use this face, Please choice again!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (MANAGER_VIDEO.link_face.get(1) == null) {
            if (Util.checkExitFile(AppConst.link_current_face_number2)) {
                MANAGER_VIDEO.link_face.set(1, AppConst.link_current_face_number2);
            }
        }
        if (MANAGER_VIDEO.link_face.get(1) == null) {
            Toast.makeText(this, "Can't use this face, Please choice again!", Toast.LENGTH_SHORT).show();
            return;
        }

        // face1.txt and face2.txt hold one line per frame for the first and second face; either
        // file unreadable deletes the theme folder so it is downloaded again.
        if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)) {
            String path_folder = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
            String txtBox1 = Util.readFileText(path_folder + "/face1.txt");
            String txtBox2 = Util.readFileText(path_folder + "/face2.txt");
            if (txtBox1 == null || txtBox2 == null) {
                Util.deleteDir(new File(path_folder));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String[] box1s = txtBox1.split("\n");
            String[] box2s = txtBox2.split("\n");
            if (box1s == null || box2s == null) {
                Util.deleteDir(new File(path_folder));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            listDataFace.clear();
            listDataFace2.clear();
            // FPS falls back to 24 when infor.txt has no readable frame rate.
            MANAGER_VIDEO.FPS = 24;
            try {
                MANAGER_VIDEO.FPS = Integer.parseInt(ReadInfor.read_FrameVideo(path_folder + "/infor.txt"));
            } catch (Exception e) {

            }
            // Each line is split on single spaces; tokens 1 to 4 are x, y, size and rotation in
            // degrees, and token 0 is not used. Example: "0 360 640 40 15" gives a face centred at
            // 360,640 in video pixels, 40% size, turned 15 degrees. A line with fewer than five
            // tokens throws, and nothing here catches it.
            for (int i = 0; i < box1s.length; i++) {
                String[] dataFace = box1s[i].split(" ");
                float mPos_x = Float.parseFloat(dataFace[1]);
                float mPos_Y = Float.parseFloat(dataFace[2]);
                float scale = Float.parseFloat(dataFace[3]);
                float rotate = Float.parseFloat(dataFace[4]);
                listDataFace.add(new FaceData(mPos_x, mPos_Y, scale, rotate));
            }
            for (int i = 0; i < box2s.length; i++) {
                String[] dataFace = box2s[i].split(" ");
                float mPos_x = Float.parseFloat(dataFace[1]);
                float mPos_Y = Float.parseFloat(dataFace[2]);
                float scale = Float.parseFloat(dataFace[3]);
                float rotate = Float.parseFloat(dataFace[4]);
                listDataFace2.add(new FaceData(mPos_x, mPos_Y, scale, rotate));
            }

        }
    }


    /**
     * Continues the start-up chain: download, then an optional face edit or the two-face fix, then
     * the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After FixTowFaceActivity, OK builds the two-face preview; any other result closes this
        // screen.
        if (requestCode == KEY_FIX_TWO_FACE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    createVideoTowFace();
                } catch (Exception e) {

                }
            } else {
                finish();
            }
        }
        if (requestCode == KEY_EDIT_FACE) {

            // Any other result closes the preview, which has no video view yet.
            if (resultCode == Activity.RESULT_OK) {
                // A returned edit that exists on disk becomes the face shown; otherwise the first
                // chosen face is used.
                String source = data.getStringExtra("face_edit");
                if (Util.checkExitFile(source)) {
                    AppConst.link_current_face_apply_effect = source;
                } else {
                    AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
                }
                showVideoTexture();
            } else {
                finish();
            }
        }


        // After a download, a theme with thumb.jpg first lets the user edit the face on that
        // image; without it the preview opens at once with the first chosen face. Any exception
        // while setting up closes the screen.
        if (requestCode == KEY_DOWNLOAD) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    String sub_thumb = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE) + "/thumb.jpg";
                    if (Util.checkExitFile(sub_thumb)) {
                        AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
                        Intent intent = new Intent(PreviewVideoActivity.this, EditNewPhotoActivity.class);
                        intent.putExtra("body", sub_thumb);
                        intent.putExtra("source", nameOutput);
                        intent.putExtra("face", AppConst.link_current_face1);
                        startActivityForResult(intent, KEY_EDIT_FACE);
                    } else {
                        AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
                        showVideoTexture();
                    }

                } else {
                    finish();
                }
            } catch (Exception e) {
                // A theme that can't be set up closes the preview.
                finish();
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Creates the overlay ImageViews inside layoutAni and places them at frame 0 before playback
     * starts, with the same square-sizing rule as onSurfaceTextureUpdated. It reads listDataFace
     * (and listDataFace2 in two-face mode) at index 0, so those lists need at least one entry;
     * when they have none, the exception is caught in loadMedia.
     */
    public void ShowAni() {
        if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)) {
            butImageAnimation1 = Util.createImageView(this, 0, 0, witdhCameraInScreen, heightCameraInScreen);
            layoutAni.addView(butImageAnimation1);
            // list_face holds one bitmap per face in order; two-face mode sets a bitmap only when
            // both are present.
            if (MANAGER_VIDEO.list_face.size() > 1)
                butImageAnimation1.setImageBitmap(MANAGER_VIDEO.list_face.get(0));

            FaceData dataFace = listDataFace.get(0);
            float mPos_x = dataFace.pos_x / MANAGER_VIDEO.video_size_X;
            float mPos_Y = dataFace.pos_y / MANAGER_VIDEO.video_size_Y;
            float rotate = dataFace.rotate;
            float scale = dataFace.size;


            if (heightCameraInScreen > witdhCameraInScreen) {
                FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams((int)(heightCameraInScreen * scale / 100), (int)(heightCameraInScreen * scale  / 100));
                pa1.gravity = Gravity.LEFT | Gravity.TOP;
                pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(pa1);
            } else {
                FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * scale  / 100), (int)(witdhCameraInScreen * scale  / 100));
                pa1.gravity = Gravity.LEFT | Gravity.TOP;
                pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(pa1);
            }

            butImageAnimation2 = Util.createImageView(this, 0, 0, witdhCameraInScreen, heightCameraInScreen);
            layoutAni.addView(butImageAnimation2);
            if (MANAGER_VIDEO.list_face.size() > 1)
                butImageAnimation2.setImageBitmap(MANAGER_VIDEO.list_face.get(1));

            FaceData dataFace2 = listDataFace2.get(0);
            float mPos_x2 = dataFace2.pos_x / MANAGER_VIDEO.video_size_X;
            float mPos_Y2 = dataFace2.pos_y / MANAGER_VIDEO.video_size_Y;
            float rotate2 = dataFace2.rotate;
            float scale2 = dataFace2.size;
            if (heightCameraInScreen > witdhCameraInScreen) {
                FrameLayout.LayoutParams pa2 = new FrameLayout.LayoutParams((int)(heightCameraInScreen * scale2 / 100), (int)(heightCameraInScreen * scale2  / 100));
                pa2.gravity = Gravity.LEFT | Gravity.TOP;
                pa2.leftMargin = (int) (mPos_x2 * witdhCameraInScreen - (int)(heightCameraInScreen * scale2  / 100) / 2);
                pa2.topMargin = (int) (mPos_Y2 * heightCameraInScreen - (int)(heightCameraInScreen * scale2  / 100) / 2);
                butImageAnimation2.setRotation(rotate2);
                butImageAnimation2.setLayoutParams(pa2);
            } else {
                FrameLayout.LayoutParams pa2 = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * scale2  / 100), (int)(witdhCameraInScreen * scale2  / 100));
                pa2.gravity = Gravity.LEFT | Gravity.TOP;
                pa2.leftMargin = (int) (mPos_x2 * witdhCameraInScreen - (int)(witdhCameraInScreen * scale2  / 100) / 2);
                pa2.topMargin = (int) (mPos_Y2 * heightCameraInScreen - (int)(witdhCameraInScreen * scale2  / 100) / 2);
                butImageAnimation2.setRotation(rotate2);
                butImageAnimation2.setLayoutParams(pa2);
            }
        } else {
            butImageAnimation1 = Util.createImageView(this, 0, 0, witdhCameraInScreen, heightCameraInScreen);
            layoutAni.addView(butImageAnimation1);
            // Index 0 is the bitmap made by createFaceFunction.
            if (MANAGER_VIDEO.list_face.size() > 0)
                butImageAnimation1.setImageBitmap(MANAGER_VIDEO.list_face.get(0));

            FaceData dataFace = listDataFace.get(0);
            float mPos_x = dataFace.pos_x / MANAGER_VIDEO.video_size_X;
            float mPos_Y = dataFace.pos_y / MANAGER_VIDEO.video_size_Y;
            float rotate = dataFace.rotate;
            float scale = dataFace.size;


            if (heightCameraInScreen > witdhCameraInScreen) {
                FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams((int)(heightCameraInScreen * scale / 100), (int)(heightCameraInScreen * scale  / 100));
                pa1.gravity = Gravity.LEFT | Gravity.TOP;
                pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(heightCameraInScreen * scale  / 100) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(pa1);
            } else {
                FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * scale  / 100), (int)(witdhCameraInScreen * scale  / 100));
                pa1.gravity = Gravity.LEFT | Gravity.TOP;
                pa1.leftMargin = (int) (mPos_x * witdhCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                pa1.topMargin = (int) (mPos_Y * heightCameraInScreen - (int)(witdhCameraInScreen * scale  / 100) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(pa1);
            }
        }


    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Does nothing until the texture has a Surface. Otherwise it rebuilds the overlays, then
     * resets the player and prepares the given file synchronously on the main thread.
     */
    private void loadMedia(String video) {
        if (surface == null) {

            return;
        }
        try {
            // A texture made again (after the app was in the background) gets new overlays and a
            // new player in place of the released one.
            layoutAni.removeAllViews();
            // Removing old overlays first keeps a surface made again from stacking a second set of
            // ImageViews.
            ShowAni();
            if (mediaPlayer == null) {
                createMediaPlayer();
            }
            // Overlay updates stay off while the player is reset, so frames drawn meanwhile do not
            // read its position.
            allow_running = false;
            mediaPlayer.reset();
            mediaPlayer.setSurface(surface);

            mediaPlayer.setDataSource(video);
            mediaPlayer.prepare();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The listener turns on looping, reopens overlay updates and starts playback.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.setLooping(true);
                    allow_running = true;
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            // A missing file or failed prepare is caught here and the screen stays up without
            // playback.
            e.getMessage();
        }

    }

    /**
     * Calling it again after a release does nothing, because mediaPlayer is set to null; loadMedia
     * makes a new player when it finds null.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {

            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Banner width in dp is the pixel width over the density. Example: 1080 px at density 3.0
        // gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads the theme type from infor.txt: two-face themes go to FixTowFaceActivity and return
     * through onActivityResult, while the rest build the preview screen and parse the frame data
     * in this call.
     */
    public void showVideoTexture() {
        MANAGER_VIDEO.TYPE_CREATE_VIDEO = AppConst.CREATE_NORMAL;
        String parent = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
        MANAGER_VIDEO.TYPE_CREATE_VIDEO = ReadInfor.read_TypeCreate(parent + "/infor.txt");

        if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)) {
            String pathFolder = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
            Intent intent = new Intent(PreviewVideoActivity.this, FixTowFaceActivity.class);
            intent.putExtra("parent", pathFolder);
            startActivityForResult(intent, KEY_FIX_TWO_FACE);
            return;
        }


        String X_size;
        String Y_size;
        // For normal themes the size is the first token of infor.txt's last line, written as
        // WIDTHxHEIGHT. Example: a last line starting "720x1280 " gives x 720 and y 1280; a token
        // without "x" leaves one part, so reading the second part fails and the screen closes.
        if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_NORMAL)) {
            String sub_thumb = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
            String txtParent = Util.readFileText(sub_thumb + "/infor.txt");
            String[] dataphotos = txtParent.split("\n");
            String data = dataphotos[dataphotos.length - 1];
            String data2 = data.split(" ")[0];
            String[] size_string = data2.split("x");

            try {
                X_size = size_string[0];
                Y_size = size_string[1];
            } catch (Exception e) {
                finish();
                return;
            }

        } else {
            String path_folder = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
            X_size = ReadInfor.read_SizeVideoX(path_folder + "/infor.txt");
            Y_size = ReadInfor.read_SizeVideoY(path_folder + "/infor.txt");
        }

        // Other types read the size through ReadInfor; a value that is not a number throws
        // NumberFormatException out of this method.
        int x = Integer.parseInt(X_size);
        int y = Integer.parseInt(Y_size);
        MANAGER_VIDEO.video_size_X = x;
        MANAGER_VIDEO.video_size_Y = y;

        witdhCameraInScreen = x;
        heightCameraInScreen = y;

        if (y > x) {
            witdhCameraInScreen = witdhScreen   ;
            heightCameraInScreen =witdhCameraInScreen*y / x ;
        } else {
            witdhCameraInScreen = witdhScreen  ;
            heightCameraInScreen =witdhCameraInScreen *y / x ;

            adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(AppConst.id_baner_admob1);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            params.topMargin =heightCameraInScreen ;
            adView.setLayoutParams(params);
            layoutRoot.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }


        textureView = new TextureView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(witdhCameraInScreen, heightCameraInScreen);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        textureView.setLayoutParams(layoutParams);
        textureView.setSurfaceTextureListener(this);

        createMediaPlayer();
        layoutRoot.addView(textureView);

        layoutAni = new FrameLayout(this);
        layoutAni.setLayoutParams(layoutParams);
        layoutRoot.addView(layoutAni);


        // The bottom bar here is 25% of the screen height, taller than in the two-face layout.
        layoutBottom = com.garlanex.collagephoto.Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.25));
        layoutRoot.addView(layoutBottom);

        layoutTop = com.garlanex.collagephoto.Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
        layoutRoot.addView(layoutTop);

        RequestOptions myOptions = new RequestOptions()
                .dontAnimate()
                .priority(Priority.HIGH);

        confirm = Util.createImageView(this, (int) (witdhScreen * 0.00), (int) (heightScreen * 0.00), (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_ok2.png")).apply(myOptions)
                .into(confirm);
        layoutBottom.addView(confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewVideoActivity.this, DesignFaceActivity3.class);
                intent.putExtra("linksource", nameOutput);
                startActivity(intent);
                finish();
            }
        });
        ImageView no1 = Util.createImageViewLeft(this, (int) (witdhScreen * 0.05), (int) (heightScreen * 0.00), (int) (heightScreen * 0.07), (int) (heightScreen * 0.07));

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_no.png")).apply(myOptions)
                .into(no1);
        layoutBottom.addView(no1);
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allow_running = false;
                finish();
            }
        });

        ImageView ifram = Util.createImageViewCenter(this, -(int) (witdhScreen * 0.40), (int) (heightScreen * 0.00), (int) (heightScreen * 0.35), (int) (heightScreen * 0.35 * 63 / 400));
        Glide.with(this).load(Uri.parse("file:///android_asset/menu_new/preview.png")).apply(myOptions)
                .into(ifram);
        layoutRoot.addView(ifram);

        // Parses frame data in the same call, before the texture's surface can become available.
        loadFaceBitmap();
    }


    /**
     * Builds the single face overlay and, for normal themes, parses infor.txt into listDataFace.
     * An unset or missing apply-effect face falls back to the first chosen face.
     */
    public void loadFaceBitmap() {
        if (AppConst.link_current_face_apply_effect == null || !Util.checkExitFile(AppConst.link_current_face_apply_effect))
            AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
        // Both lists are cleared so createFaceFunction's bitmap and path land at index 0.
        MANAGER_VIDEO.list_face.clear();
        MANAGER_VIDEO.link_face.clear();
        MANAGER_VIDEO.list_face.add(createFaceFunction(AppConst.link_current_face_apply_effect, nameOutput));

        if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_NORMAL)) {
            String path_folder = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
            String txtParent = Util.readFileText(path_folder + "/infor.txt");
            // An unreadable infor.txt removes the theme folder so it is downloaded again next
            // time.
            if (txtParent == null) {
                Util.deleteDir(new File(path_folder));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String[] dataphotos = txtParent.split("\n");
            if (dataphotos == null) {
                Util.deleteDir(new File(path_folder));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            listDataFace.clear();
            // FPS falls back to 15 unless the seventh token of the last line is a number.
            MANAGER_VIDEO.FPS = 15;
            try {
                MANAGER_VIDEO.FPS = Integer.parseInt(dataphotos[dataphotos.length - 1].split(" ")[6]);
            } catch (Exception e) {

            }
            // Every line but the last describes one frame; the last holds theme-wide values.
            // Tokens 1 and 2 are the face centre in video pixels. A four-token line takes its size
            // from the last line's second token plus 2 and no rotation; longer lines carry size
            // and rotation. Example: last line "720x1280 30 ..." and frame line "0 360 640 1" give
            // size 32, rotation 0.
            for (int i = 0; i < dataphotos.length - 1; i++) {
                String[] dataFace = dataphotos[i].split(" ");
                float mPos_x = Float.parseFloat(dataFace[1]);
                float mPos_Y = Float.parseFloat(dataFace[2]);
                float scale = 0;
                float rotate = 0;
                if (dataFace.length == 4) {
                    scale = Float.parseFloat(dataphotos[dataphotos.length - 1].split(" ")[1]) + 2;
                } else {
                    scale = Float.parseFloat(dataFace[3]);
                    rotate = Float.parseFloat(dataFace[4]);
                }
                listDataFace.add(new FaceData(mPos_x, mPos_Y, scale, rotate));
            }
        }
    }

    /**
     * Prepares the single face bitmap, decoded at 640, and adds one path to link_face on each
     * return. With more than three tokens on infor.txt's last line, token 3 is the overlay alpha
     * and tokens 4 and 5 its offset; a zero alpha, a missing sub.png or any merge failure returns
     * the plain face with its own path. Otherwise the merged image is saved in the emptied temp
     * face folder and that path is recorded.
     */
    public Bitmap createFaceFunction(String sourceface, String nameTheme) {
        String parent = AppUtil.getPath_Ani_Theme(nameOutput, "style" + AppConst.CURRENT_STYLE);
        String txtParent = Util.readFileText(parent + "/infor.txt");
        String[] dataphotos = txtParent.split("\n");
        String data = dataphotos[dataphotos.length - 1];
        String[] firstPhotoInfor = data.split(" ");
        Bitmap bitmap = Util.getBitmapGallery(sourceface, 640);
        if (firstPhotoInfor.length > 3) {
            int alpha = Integer.parseInt(firstPhotoInfor[3]);
            if (alpha == 0 || !Util.checkExitFile(AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE) + "/" + nameTheme + "/sub.png")) {
                MANAGER_VIDEO.link_face.add(sourceface);
                return bitmap;
            }
            try {

                int pos_x = Integer.parseInt(firstPhotoInfor[4]);
                int posy = Integer.parseInt(firstPhotoInfor[5]);

                Bitmap overlay = Util.getBitmapGallery(AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE) + "/" + nameTheme + "/sub.png", 640);
                Bitmap merged = Util.createSingleImageFromMultipleImages(bitmap, overlay, pos_x, posy, alpha);
                Util.deleteDir(new File(AppUtil.getPath_FACE_TEMP()));
                AppUtil.createAllFolderIfNotExit();
                // The merged file keeps the source face's file name, inside the temp face folder.
                Util.savePhotoBitmap(merged, AppUtil.getPath_FACE_TEMP(), new File(sourceface).getName());
                String face = AppUtil.getPath_FACE_TEMP() + "/" + new File(sourceface).getName();
                MANAGER_VIDEO.link_face.add(face);
                return merged;
            } catch (Exception e) {
                e.getMessage();
                MANAGER_VIDEO.link_face.add(sourceface);
                return bitmap;
            }
        } else {
            MANAGER_VIDEO.link_face.add(sourceface);
            return bitmap;
        }
    }


    /**
     * The one-argument form exists from API 23; older devices need the Context overload.
     */
    public void setTextAppearance(TextView textView, Context context, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //noinspection deprecation
            textView.setTextAppearance(context, resId);
        } else {
            textView.setTextAppearance(resId);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Releases the player before its Surface, stops overlay updates, stops any VideoView and
     * destroys the banner if one was made; the loading dialog is dismissed so it does not outlive
     * the activity.
     */
    @Override
    protected void onDestroy() {
        DialogLoading.dimissedDialog();
        releaseMediaPlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        allow_running = false;
        if (myVideo != null)
            myVideo.stopPlayback();
        if (adView != null)
            adView.destroy();
        DialogLoading.dimissedDialog();
        super.onDestroy();
    }

    /**
     * Returns the media length in milliseconds as reported by MediaMetadataRetriever, or 0 when
     * the path can't be read or gives no duration.
     */
    public int getDurationAudio(String pathAudio) {
        try {
            Uri uri = Uri.parse(pathAudio);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(PreviewVideoActivity.this, uri);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            return Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Walks the view tree, unhooking background drawables from their views and clearing images,
     * then removes children. AdapterView subclasses are not walked into, since AdapterView rejects
     * removeAllViews with UnsupportedOperationException.
     */
    protected void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view)
                        .getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AbsSpinner || view instanceof AbsListView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }

    /**
     * Whether the given package is installed
     *
     * @param packagename
     * @return true if Installed, false otherwise
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        // A missing package makes getPackageInfo throw, which becomes false; any other exception
        // also gives false.
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * @param filename is the absolute path of the video file
     */
    private void createInstagramIntent(String filename) {
        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);
        // Set the MIME type
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
        // Limits the share to one app package, so the chooser offers only that app's matching
        // targets.
        share.setPackage("com.instagram.android");


        // Add the URI to the Intent.
        File media = new File(filename);
        // FileProvider turns the file path into a content URI under the authority from resources,
        // so the receiving app gets a URI rather than a raw path; a file outside the provider's
        // configured paths makes it throw IllegalArgumentException.
        share.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(PreviewVideoActivity.this, getString(R.string.file_provider_authority), media));


        startActivity(Intent.createChooser(share, "Share via"));
    }


    /**
     * Shows a yes/no dialog sized from the screen width: 90% wide and a third of that high, e.g.
     * 972x324 on a 1080-wide screen. Cancel just dismisses; OK dismisses and closes this activity.
     */
    public void showDiaglogYesNoDel() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        Window window = dialog.getWindow();


        int dialogWidth = (int) (witdhScreen * 0.9);
        int dialogHeight = (int) (witdhScreen * 0.9 / 3);
        window.setLayout(dialogWidth, dialogHeight);

        FrameLayout layout_root_dialog = dialog.findViewById(R.id.layout_root_dialog);
        layout_root_dialog.setBackgroundColor(Color.parseColor("#ffffff"));

        FrameLayout titleLayout = new FrameLayout(this);
        // The title strip takes the top 20% of the dialog; each button below is half its width and
        // 40% of its height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, (int) (0.2 * dialogHeight));
        params.gravity = Gravity.TOP;
        titleLayout.setLayoutParams(params);
        titleLayout.setBackgroundColor(Color.parseColor("#ece8ed"));
        layout_root_dialog.addView(titleLayout);


        TextView titleTxt = new TextView(this);
        FrameLayout.LayoutParams paramstitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramstitle.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        titleTxt.setLayoutParams(paramstitle);
        titleTxt.setText("Are you sure delete this video?");
        titleTxt.setTextColor(Color.parseColor("#484747"));
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layout_root_dialog.addView(titleTxt);

        final FrameLayout layoutCancel = new FrameLayout(this);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(dialogWidth / 2, (int) (0.4 * dialogHeight));
        cancelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutCancel.setLayoutParams(cancelParams);
        layout_root_dialog.addView(layoutCancel);
        // Icons are 23% of the dialog height. Example: 324 high gives (int) 74.52 = 74.
        int icon_item_size = (int) (dialogHeight * 0.23);
        ImageView imageInDialog = Util.createImageView(this, 0, 0, icon_item_size, icon_item_size);
        imageInDialog.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(imageInDialog);
        // Returning true for every event is what lets this view receive ACTION_UP after
        // ACTION_DOWN; the pressed colour is set on down and cleared on up.
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int num = event.getAction();
                switch (num) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();

                        break;
                }
                return true;
            }
        });

        final FrameLayout layoutOK = new FrameLayout(this);
        FrameLayout.LayoutParams okParams = new FrameLayout.LayoutParams(dialogWidth / 2, (int) (0.4 * dialogHeight));
        okParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutOK.setLayoutParams(okParams);
        layout_root_dialog.addView(layoutOK);
        imageInDialog = Util.createImageView(this, 0, 0, icon_item_size, icon_item_size);
        RequestOptions myOptions = new RequestOptions()
                .dontAnimate()
                .priority(Priority.HIGH);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_ok.png")).apply(myOptions)
                .into(imageInDialog);
        layoutOK.addView(imageInDialog);
        // Same press handling as cancel, but the release also finishes the activity.
        layoutOK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int num = event.getAction();
                switch (num) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        finish();
                        break;
                }
                return true;
            }
        });

        dialog.show();
    }
}
