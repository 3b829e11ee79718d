/*
 * Previews a downloaded theme video with the user's face images drawn over it, then hands off to a
 * design screen once photos are chosen. onCreate builds the layout and banner, then either shows
 * the preview, if the theme folder already holds infor.txt, or starts a download screen whose
 * result leads back to showVideoTexture. showVideoTexture reads the theme type and video size,
 * sizes a TextureView to the video's aspect ratio and loads per-frame face positions. When the
 * texture becomes available, theme.mp4 plays into it and a Handler loop calls updateFACE about
 * twice per frame to move the overlay ImageViews. Photo picking runs through a gallery and a chain
 * of crop screens handled in onActivityResult, with the resulting paths and bitmaps kept in the
 * shared MANAGER_DATA lists and frame rate and size in MANAGER_VIDEO.
 */
package com.garlanex.newupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garlanex.AppConst;
import com.garlanex.AppUtil;
import com.garlanex.DesignFaceActivity3;
import com.garlanex.DialogLoading;
import com.garlanex.DownloadActivity;
import com.garlanex.FaceData;
import com.garlanex.MANAGER_VIDEO;
import com.garlanex.R;
import com.garlanex.ReadInfor;
import com.garlanex.lib.Util;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is also its own TextureView listener, so texture lifecycle events drive the media
 * player and the overlay loop.
 */
public class PreviewVideoActivity extends Activity implements TextureView.SurfaceTextureListener{

    /**
     * Screen size in pixels, filled from the default display in onCreate and read as static fields
     * when the video box is sized; witdhScreen is also the side of the square preview area.
     */
    public static int heightScreen;
    public static int witdhScreen;
    /**
     * Counts openings of this screen across instances. onCreate adds one and asks for an
     * interstitial from the third opening on; the download result resets it to 0 when it shows
     * one.
     */
    static int count_ad;
    FrameLayout layoutRoot;
    LinearLayout layoutCotain;
    FrameLayout layoutMenu;
    FrameLayout layoutContainTitle;
    FrameLayout layoutBottom;
    FrameLayout layoutTop;
 FrameLayout getLayoutBottom;
    FrameLayout layoutAd;

    /////layout contain menu

    FrameLayout containVideo;
    FrameLayout layout_picture;
    LinearLayout layoutBoder_Ani;
    FrameLayout textDrection;
    FrameLayout layoutAni;
    ImageView butImageAnimation1;
    ImageView butImageAnimation2;
    FrameLayout videoLayout;
    private TextureView textureView;
    Surface surface;

    TextView textLink;
    ImageView confirm;
    TextView numberSelectText;
    TextView count_down;
    TextView count_love;
    ScrollView scrollView;

    /**
     * The Handler is created on the thread that builds the activity, the main thread, so
     * updateFACE runs alongside other view changes. delay starts at 15000 ms, but
     * onSurfaceTextureAvailable replaces it before the loop is first posted.
     */
    Handler handler=new Handler();
    int delay=15000;
    Runnable runnable;
    private MediaPlayer mediaPlayer;
    int lastCurrent=0;
    /**
     * Re-entry guard for updateFACE, set at the start of a pass and cleared on both the normal
     * path and the exception path.
     */
    boolean IsBusy;
    String linkVideo;

    /**
     * Per-frame placement of the first or only face, indexed by video frame number. It is static,
     * so it outlives this instance and is cleared before each refill.
     */
    public static ArrayList<FaceData> listDataFace=new ArrayList<>();
    /**
     * Frame data for the second face, filled only for two-face themes. updateFACE checks the frame
     * index only against listDataFace, so the second face follows the video only while both files
     * have at least as many lines.
     */
    public static ArrayList<FaceData> listDataFace2=new ArrayList<>();
    /**
     * True between onPause and onResume; the polling loop keeps rescheduling itself but skips
     * updateFACE while it is set.
     */
    boolean isPause;
    /**
     * Latest layout params applied to the two overlays; each poll replaces them with new objects
     * rather than editing them.
     */
    FrameLayout.LayoutParams pa1;
    FrameLayout.LayoutParams pa2;
    /**
     * Pixel size of the on-screen video box, derived from the video size so it keeps the video's
     * aspect ratio inside a witdhScreen square. The texture and the overlay layer share it, so
     * overlay margins line up with the picture.
     */
    int heightCameraInScreen;
    int witdhCameraInScreen;
    /**
     * Height kept for the bottom banner: adaptive banner height plus 0.5% of the screen.
     * loadAdViewButtomLayout sets it, and onCreate runs that before initLayoutScrollMain subtracts
     * it from the scroll area.
     */
    int HIGHT_ADMOB;

    /**
     * False from onCreate until the texture is ready and loadMedia has been called.
     */
    boolean READY_RENDER;
    private static final String LOGTAG = "VideoUtils";
    private static final int DEFAULT_BUFFER_SIZE = 1 * 1024 * 1024;
    private boolean videoSizeSetupDone=false ;
    /**
     * Gate for updateFACE. It is cleared while loadMedia prepares a new source and in onDestroy,
     * and raised again by the prepared listener, so positions are not read from a player that is
     * resetting or released.
     */
    boolean allow_running = true;
    /**
     * Request code whose result, in onActivityResult, rebuilds the two-face preview or closes the
     * screen.
     */
    final int KEY_FIX_TWO_FACE = 18;
    boolean success = false;

    /*
        Moves the face overlays to match the current video frame
     */
    public void updateFACE() {
        // Each pass maps the player position to a frame index and repositions the overlays. Any
        // exception, such as a call before the player exists, is swallowed so the polling loop
        // keeps running.
        try {
            if(IsBusy){
                return;
            }
            IsBusy=true;
            if (allow_running){
                // Two-face themes: frame = round(position in ms × FPS / 1000). At 2500 ms and 24
                // fps that is 60, so entry 60 of both frame lists is used; a frame past the end of
                // listDataFace leaves both overlays where they were.
                if(MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)){
                       int current = Math.round((float) mediaPlayer.getCurrentPosition() * MANAGER_VIDEO.FPS / 1000F);
                    Log.d("check",current+"");
                    if (current >= 0 && current < listDataFace.size()) {

                        butImageAnimation1.setVisibility(View.VISIBLE);

                        // update_bitmap is raised after new photos are cropped; lowering it here
                        // means bitmap 0 is set once per new selection rather than on every poll.
                        if (update_bitmap) {
                            if (MANAGER_DATA.list_bitmap_face_link.size() >0){
                                butImageAnimation1.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(0));
                            }
                            update_bitmap = false;
                        }

                        // Scale is computed in integer arithmetic before it becomes a float, and
                        // the overlay side is scale × size / 100. With a 1080-pixel box and a
                        // 720-pixel-wide video, scale = 1080 × 640 / 720 = 960, so size 25 gives a
                        // 240-pixel square.
                        float scale = witdhCameraInScreen * 640 / MANAGER_VIDEO.video_size_X;

                        FaceData face = listDataFace.get(current);
                        // Position becomes a fraction of the video frame: x 360 in a 720-wide
                        // video is 0.5, which on a 1080 box with a 240 overlay gives leftMargin
                        // 540 − 120 = 420, centring the square on the tracked point.
                        float pos_x =  (face.pos_x / MANAGER_VIDEO.video_size_X);
                        float pos_y =  (face.pos_y / MANAGER_VIDEO.video_size_Y);
                        float rotate_ = face.rotate;
                        float size_ = face.size;
                        // Alpha is stored as a percentage; 100 gives full opacity and 50 half.
                        float alp = face.alpha / 100F;

                        // Both branches compute the same size and margins; only the order of the
                        // setters differs.
                        if(heightCameraInScreen >witdhCameraInScreen){
                            pa1 = new FrameLayout.LayoutParams((int)(scale * size_ / 100F), (int) (scale * size_ / 100F));
                            pa1.gravity = Gravity.LEFT | Gravity.TOP;
                            pa1.leftMargin  =(int) ( (witdhCameraInScreen * pos_x) - ((int)(scale * size_ / 100F)) / 2);
                            pa1.topMargin = (int) (heightCameraInScreen * pos_y - ((int)(scale * size_ / 100F)) / 2);
                            butImageAnimation1.setRotation(rotate_);
                            butImageAnimation1.setAlpha(alp);
                            butImageAnimation1.setLayoutParams(pa1);
                        }else{
                            pa1 = new FrameLayout.LayoutParams((int)(scale * size_ / 100F), (int) (scale * size_ / 100F));
                            pa1.gravity = Gravity.LEFT | Gravity.TOP;
                            pa1.leftMargin = (int) ( (witdhCameraInScreen * pos_x) - ((int)(scale * size_ / 100F)) / 2);
                            pa1.topMargin = (int) (heightCameraInScreen * pos_y - ((int)(scale * size_ / 100F)) / 2);
                            butImageAnimation1.setRotation(rotate_);
                            butImageAnimation1.setAlpha(alp);
                            butImageAnimation1.setLayoutParams(pa1);
                        }

                        butImageAnimation2.setVisibility(View.VISIBLE);

                        if (update_bitmap) {
                            if (MANAGER_DATA.list_bitmap_face_link.size() > 1){
                                butImageAnimation2.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(1));
                            }

                            update_bitmap = false;
                        }
                        // The index was checked against listDataFace only. If listDataFace2 is
                        // shorter, get throws, the catch below clears IsBusy, and the first face
                        // keeps the position it was just given.
                        FaceData face2 = listDataFace2.get(current);
                        // Same scale as the first face, since both overlays share the video box.
                        float scale2 = witdhCameraInScreen * 640 / MANAGER_VIDEO.video_size_X;

                        float pos_x2 =  (face2.pos_x / MANAGER_VIDEO.video_size_X);
                        float pos_y2 =  (face2.pos_y / MANAGER_VIDEO.video_size_Y);
                        float rotate2 = face2.rotate;
                        float size2 = face2.size;
                        float alp2 = face2.alpha / 100F;

                        if(heightCameraInScreen >witdhCameraInScreen){
                            pa2 = new FrameLayout.LayoutParams((int)(scale2 * size2 / 100F), (int) (scale2 * size2 / 100F));
                            pa2.gravity = Gravity.LEFT | Gravity.TOP;
                            pa2.leftMargin = (int) ( (witdhCameraInScreen * pos_x2) - ((int)(scale2 * size2 / 100F)) / 2);
                            pa2.topMargin = (int) (heightCameraInScreen * pos_y2 - ((int)(scale2 * size2 / 100F)) / 2);
                            butImageAnimation2.setRotation(rotate2);
                            butImageAnimation2.setLayoutParams(pa2);
                            butImageAnimation2.setAlpha(alp2);
                        }else{
                            pa2 = new FrameLayout.LayoutParams((int)(scale2 * size2 / 100F), (int) (scale2 * size2 / 100F));
                            pa2.gravity = Gravity.LEFT | Gravity.TOP;
                            pa2.leftMargin = (int) ( (witdhCameraInScreen * pos_x2) - ((int)(scale2 * size2 / 100F)) / 2);
                            pa2.topMargin = (int) (heightCameraInScreen * pos_y2 - ((int)(scale2 * size2 / 100F)) / 2);
                            butImageAnimation2.setRotation(rotate2);
                            butImageAnimation2.setAlpha(alp2);
                            butImageAnimation2.setLayoutParams(pa2);
                        }
                    }

                }else{
                    // Single-face themes look one frame ahead: at 2500 ms and 15 fps, round(37.5)
                    // = 38, plus 1 gives frame 39.
                    int current = Math.round((float) mediaPlayer.getCurrentPosition()  * MANAGER_VIDEO.FPS / 1000F) + 1;
                    if (current >= 0 && current < listDataFace.size()) {

                        butImageAnimation1.setVisibility(View.VISIBLE);

                        if (update_bitmap) {
                            if (MANAGER_DATA.list_bitmap_face_link.size() >0){
                                butImageAnimation1.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(0));
                            }

                            update_bitmap = false;
                        }

                        float scale = witdhCameraInScreen * 640 / MANAGER_VIDEO.video_size_X;

                        FaceData face = listDataFace.get(current);
                        if(heightCameraInScreen >witdhCameraInScreen){
                            float pos_x =  (face.pos_x / MANAGER_VIDEO.video_size_X);
                            float pos_y =  (face.pos_y / MANAGER_VIDEO.video_size_Y);
                            float rotate_ = face.rotate;
                            float size_ = face.size;
                            float alp = face.alpha / 100F;


                            pa1 = new FrameLayout.LayoutParams((int)(scale * size_ / 100F), (int) (scale * size_ / 100F));
                            pa1.gravity = Gravity.LEFT | Gravity.TOP;
                            pa1.leftMargin = (int) ( (witdhCameraInScreen * pos_x) - ((int)(scale * size_ / 100F)) / 2);
                            pa1.topMargin = (int) (heightCameraInScreen * pos_y - ((int)(scale * size_ / 100F)) / 2);

                            butImageAnimation1.setRotation(rotate_);
                            butImageAnimation1.setLayoutParams(pa1);
                            butImageAnimation1.setAlpha(alp);
                        }else{

                            // Here the position is scaled straight to box pixels (x 360 of 720 on
                            // a 1080 box is 540), which matches the fractional form used in the
                            // other branch.
                            float pos_x =  witdhCameraInScreen * (face.pos_x ) / MANAGER_VIDEO.video_size_X;
                            float pos_y =  heightCameraInScreen * (face.pos_y ) / MANAGER_VIDEO.video_size_Y;
                            float rotate_ = face.rotate;
                            float size_ = face.size;
                            float alp = face.alpha / 100F;


                            pa1 = new FrameLayout.LayoutParams((int)(scale * size_ / 100F), (int) (scale * size_ / 100F));
                            pa1.gravity = Gravity.LEFT | Gravity.TOP;
                            pa1.leftMargin = (int)(pos_x -  ((int)(scale * size_ / 100F)) / 2);
                            pa1.topMargin = (int)(pos_y- ((int)(scale * size_ / 100F)) / 2);

                            butImageAnimation1.setRotation(rotate_);
                            butImageAnimation1.setLayoutParams(pa1);
                            butImageAnimation1.setAlpha(alp);
                        }
                    }

                }
            }
            // Cleared once the pass is done so the next scheduled call does its work.
            IsBusy=false;
        }catch (Exception e){
            // Without this reset, an exception would leave IsBusy set, every later call would
            // return at once and the overlays would stop moving.
            IsBusy=false;
            e.getMessage();
        }
    }
    /**
     * Raised once cropped photos have been turned into face bitmaps; both confirm buttons refuse
     * to go on, with a toast, until it is set.
     */
    boolean load_photo_flag;

    /**
     * Wraps the ready texture in a Surface for the player, loads theme.mp4 from the theme folder
     * and starts the polling loop only if no runnable exists yet. A texture recreated after the
     * app returns from the background therefore does not start a second loop.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        loadMedia(AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE) +"/theme.mp4");
        READY_RENDER = true;
        // Poll period is half a frame in whole milliseconds: 1000 / 48 = 20 ms at 24 fps and 1000
        // / 30 = 33 ms at 15 fps. An FPS of 0 would throw ArithmeticException here.
        delay=1000/(MANAGER_VIDEO.FPS*2);
        if(runnable==null){
            handler.postDelayed(runnable =new Runnable() {
                @Override
                public void run() {
                    if(!isPause){
                        updateFACE();
                    }
                    // The loop re-posts itself whether paused or not, and stops only when
                    // onDestroy removes the callback.
                    handler. postDelayed (runnable,delay);
                }
            },delay);
        }
    }

    @Override
    protected void onPause() {

        // The flag is set first so the loop stops moving overlays while the player is paused.
        isPause=true;
      super.onPause();


        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        // Resumes playback if a player exists. It is null after the texture was destroyed, and
        // then playback restarts through onSurfaceTextureAvailable.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        isPause=false;
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Teardown releases the player before the Surface it draws into, then removes the polling
        // callback and drops the runnable so nothing touches the released player. Exceptions are
        // ignored, and the loading dialog is dismissed again outside the try.
        try {
            DialogLoading.dimissedDialog();
            releaseMediaPlayer();
            if (surface != null) {
                surface.release();
                surface = null;
            }
            allow_running = false;
            if (myVideo != null)
                myVideo.stopPlayback();
            handler.removeCallbacks(runnable);
            runnable=null;
        } catch (Exception e) {
        }
        DialogLoading.dimissedDialog();
        super.onDestroy();

    }


    /**
     * Theme name from the "linksource" extra; with the current style it locates the theme folder
     * in every method that reads infor.txt or theme.mp4.
     */
    String nameOutput;
    /**
     * Request code for the download screen; its result decides between showing the preview and
     * closing.
     */
    final int KEY_DOWNLOAD = 3;

    VideoView myVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On Lollipop and later the status bar is drawn white with dark icons; a failure is
            // only logged, so layout setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.save_activity);
       // Portrait is locked on every version except Android 8.0 (API 26).
       if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O){
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
        READY_RENDER = false;
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        // Screen size is captured before any view is built, because the banner, scroll area and
        // title all size themselves from it.
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        load_photo_flag = false;

        // Must run before initLayoutScrollMain, which subtracts the HIGHT_ADMOB set here.
        loadAdViewButtomLayout();

        nameOutput = getIntent().getStringExtra("linksource");
        String link_icon = getIntent().getStringExtra("linkicon");
        // Shared theme name, later passed to createFaceFunction as the theme when cropped photos
        // are merged.
        MANAGER_DATA.name_effect = nameOutput;
        String path = AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE);
        initLayoutScrollMain();

        /*
            Check exit file
         */
        if (Util.checkExitFile(path + "/infor.txt")) {
            // The presence of infor.txt is taken to mean the theme is downloaded. Otherwise the
            // download screen starts, and the KEY_DOWNLOAD branch of onActivityResult shows the
            // preview on success or closes this screen.
            showVideoTexture();
        } else {
            Intent downloadIntent = new Intent(PreviewVideoActivity.this, DownloadActivity.class);
            downloadIntent.putExtra("linkvideo", nameOutput);
            downloadIntent.putExtra("linkicon", link_icon);
            startActivityForResult(downloadIntent, KEY_DOWNLOAD);
        }
        // From the third opening on, loadFULL is asked for an interstitial; it does nothing while
        // one is cached, and the ad is shown only on the download path.
        count_ad++;
        if (count_ad >= 3) {
            loadFULL(this);
        }
    }
    /**
     * Static, so a loaded ad survives between openings of this screen; it is cleared when shown or
     * when loading fails.
     */
    private static InterstitialAd mInterstitialAd;

    /**
     * Starts an asynchronous load only when nothing is cached. The result arrives later through
     * the callback, so an ad requested in onCreate may not be ready yet when the download
     * finishes.
     */
    public static void loadFULL(Activity activity) {
        // Load the interstitial ad if none is cached yet.
        if (mInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, AppConst.id_full_admob, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;

                }
            });
        }
    }
    /**
     * Builds a scroll area that fills the screen above the banner (2000 − 160 = 1840 pixels on a
     * 2000-pixel screen), holding a vertical column with the title frame above the menu frame.
     * initTitle fills the title, and showVideoTexture later fills the menu.
     */
    public void initLayoutScrollMain() {
        getAdSize();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(witdhScreen, heightScreen - HIGHT_ADMOB);
        lp.gravity = Gravity.TOP;

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(lp);
        layoutRoot.addView(scrollView);
        layoutCotain = new LinearLayout(this);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(witdhScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutCotain.setLayoutParams(lp2);
        scrollView.addView(layoutCotain);
        layoutCotain.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams lp_match = new FrameLayout.LayoutParams(witdhScreen, ViewGroup.LayoutParams.WRAP_CONTENT);



        layoutMenu = new FrameLayout(this);
        layoutContainTitle = new FrameLayout(this);

        layoutMenu.setLayoutParams(lp_match);
        layoutContainTitle.setLayoutParams(lp_match);

        layoutCotain.addView(layoutContainTitle);
        layoutCotain.addView(layoutMenu);


        initTitle();
    }
    /**
     * Pins a grey frame to the bottom, tall enough for the adaptive banner plus a 0.5% margin (150
     * + 10 = 160 pixels on a 2000-pixel screen). A "Loading Ad" label is added before the banner
     * view, so the banner is drawn over it.
     */
    public  void loadAdViewButtomLayout() {
        AdSize adSize=getAdSize();
        FrameLayout layoutAd = Util.createFrameBottom(this, 0, (int) (heightScreen * 0), witdhScreen, adSize.getHeightInPixels(this) + (int) (heightScreen * 0.005));
        layoutRoot.addView(layoutAd);
        HIGHT_ADMOB = adSize.getHeightInPixels(this) + (int) (heightScreen * 0.005);

        TextView textView = Util.createTextViewTopCener(this, 0, (int) (heightScreen * 0.02), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTextAppearance(textView, this, android.R.style.TextAppearance_Small);
        textView.setTextColor(Color.WHITE);
        textView.setText("Loading Ad");
        layoutAd.addView(textView);

        /*
         *  VIEW ADV
         */
        AdView admob = new AdView(this);
        // The top margin equals the extra 0.5% added to the frame height, so the banner sits just
        // inside the frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.TOP;
        lp.topMargin = (int) (heightScreen * 0.005);
        admob.setLayoutParams(lp);
        admob.setAdUnitId(AppConst.id_baner_admob1);

        admob.setAdSize(adSize);
        layoutAd.addView(admob);
        layoutAd.setBackgroundColor(Color.parseColor("#CDCDCD"));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob.loadAd(adRequest);

    }

    /**
     * Fills the title frame with a back icon that closes the screen, a "Music by" label and the
     * music name from the "music" extra, shown as "---" when that extra is missing or empty.
     */
    public void initTitle() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.priority(Priority.HIGH);
        // Bar height is 6% of the screen height, 120 pixels on a 2000-pixel screen.
        layoutTop = Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.06));
        layoutContainTitle.addView(layoutTop);
        layoutTop.setBackgroundColor(Color.parseColor("#ffffff"));
        ImageView imagview = Util.createImageViewLeft(this, (int) (witdhScreen * 0.04), (int) (heightScreen * 0), (int) (heightScreen * 0.02), (int) (heightScreen * 0.02));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_black.png")).apply(requestOptions).into(imagview);
        layoutTop.addView(imagview);
        imagview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView name = new TextView(this);
        FrameLayout.LayoutParams text_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text_lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        text_lp.topMargin = (int) (heightScreen * 0.01);
        name.setLayoutParams(text_lp);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int textStyle = Typeface.NORMAL;
        Typeface tf = name.getTypeface();
        name.setTypeface(tf, textStyle);
        name.setTextColor(Color.parseColor("#808080"));
        layoutTop.addView(name);
        name.setText("Music by");

        TextView nameMusic = new TextView(this);
        FrameLayout.LayoutParams text_lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text_lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        text_lp2.bottomMargin = (int) (heightScreen * 0.01);
        nameMusic.setLayoutParams(text_lp2);
        Util.setTextAppearance(nameMusic, this, android.R.style.TextAppearance_Small);
        textStyle = Typeface.BOLD;
        tf = nameMusic.getTypeface();
        nameMusic.setTypeface(tf, textStyle);
        nameMusic.setTextColor(Color.parseColor("#282828"));
        layoutTop.addView(nameMusic);
        String nameInfor = getIntent().getStringExtra("music");
        if (nameInfor == null || nameInfor.equals("")) {
            nameMusic.setText("---");
        } else {
            nameMusic.setText(nameInfor);
        }
    }
    /**
     * Two-face setup: checks that infor.txt is readable, empties the temporary face folder and
     * starts PrepearTowFace, which merges both faces in the background and then builds the video
     * view. An unreadable infor.txt deletes the theme folder, so the next opening downloads it
     * again.
     */
    public void createVideoTowFace() {
        try {
            String path_theme_ = AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE) ;
            String content=Util.readFileText(path_theme_+"/infor.txt");
            if(content==null){
                Util.deleteDir(new File(path_theme_));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String sourceEffect=path_theme_ +"/theme.mp4";

            String nameTheme = (new File(path_theme_)).getName() ;

            if (AppConst.link_current_face_number1 == null || AppConst.link_current_face_number2 == null) {
                finish();
            }

            // The folder is wiped before the task writes the slot merges into it, so files from an
            // earlier selection do not linger.
            Util.deleteDir(new File(AppUtil.getPath_FACE_TEMP()));
            AppUtil.createAllFolderIfNotExit();
            new PrepearTowFace(nameTheme,sourceEffect).execute();

        } catch (Exception e) {
            Toast.makeText(this, "Can't download", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the two face bitmaps off the main thread behind a loading dialog, then dismisses the
     * dialog and calls setUpVideoTowFace on the main thread. The shared lists are cleared first
     * and face 1 is added before face 2, which keeps indexes 0 and 1 in slot order.
     */
    public class PrepearTowFace extends AsyncTask<Void,Void,Void>{
        String nameTheme;
        String sourceEffect;
        String faceb1,faceb2;
        ArrayList<String[]> listComae=new ArrayList<>();
        public PrepearTowFace(String nameTheme2, String sourceEffect2) {
            nameTheme=nameTheme2;
            sourceEffect=sourceEffect2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogLoading.getNewIntast(PreviewVideoActivity.this,"Loading",true).show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MANAGER_DATA.list_bitmap_face_link.clear();
            MANAGER_DATA.list_photo_face_link.clear();
            MANAGER_DATA.list_bitmap_face_link.add(createFaceFunctionTowFace(AppConst.link_current_face_number1, nameTheme, "sub1.png"));
            MANAGER_DATA.list_bitmap_face_link.add(createFaceFunctionTowFace(AppConst.link_current_face_number2, nameTheme, "sub2.png"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            setUpVideoTowFace();
        }
    }
    /**
     * Merges one face photo with the theme's overlay file for that slot, saves the result in the
     * temporary face folder and records the saved path; slot file "sub1.png" with photo "face.png"
     * is saved as "sub1.pngface.png".
     */
    public Bitmap createFaceFunctionTowFace(String link_face, String nameTheme, String name_sub) {
        boolean check=Util.checkExitFile( AppUtil.getPath_Ani_Theme( AppConst.CURRENT_STYLE)+"/"+ nameTheme + "/" + name_sub);
        Bitmap bitmap=null ;
        // Returns null, and records a null path, when the theme has no sub file for this slot or
        // any step throws, so both lists keep face 1 at index 0 and face 2 at index 1.
        if(check) {
            try {
                Bitmap bitmap1=Util.getBitmapGallery(link_face, 640) ;
                Bitmap bitmap2=Util. getBitmapGallery(AppUtil.getPath_Ani_Theme( AppConst.CURRENT_STYLE) + "/" + nameTheme + "/" + name_sub , 640);
                Bitmap merged = Util.createSingleImageFromMultipleImages(bitmap1, bitmap2, 0, 0, 100);
                Util.savePhotoBitmap(merged,AppUtil.getPath_FACE_TEMP(),name_sub+new File(link_face).getName());
                String link_save=AppUtil.getPath_FACE_TEMP()+"/"+name_sub+new File(link_face).getName();
                MANAGER_DATA.list_photo_face_link.add(link_save);
                bitmap = merged;
            } catch (Exception e) {
               e.getMessage();
            }
        }
        if (bitmap == null) {
            MANAGER_DATA.list_photo_face_link.add(null);
        }
        return bitmap;

    }
    /**
     * Reads frame rate and video size from infor.txt, then fits the video into the witdhScreen
     * square. A 720×1280 video on a 1080-pixel screen has ratio 0.5625 and gets a 607×1080 box; a
     * 1280×720 video gets 1080 wide and 1080 × 720 / 1280 = 607 tall.
     */
    public void setUpVideoTowFace(){
        String path_folder_theme=AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE) ;
        MANAGER_VIDEO.FPS = Integer.parseInt( ReadInfor.read_FrameVideo(path_folder_theme + "/infor.txt") );
        String size_x_ = ReadInfor.read_SizeVideoX(path_folder_theme + "/infor.txt");
        String size_y_ = ReadInfor.read_SizeVideoY(path_folder_theme + "/infor.txt");
        MANAGER_VIDEO.video_size_X = Integer.parseInt(size_x_);
        MANAGER_VIDEO.video_size_Y = Integer.parseInt(size_y_);

        witdhCameraInScreen=MANAGER_VIDEO.video_size_X;
        heightCameraInScreen=MANAGER_VIDEO.video_size_Y;

        float ratio=(float)MANAGER_VIDEO.video_size_X/(float)MANAGER_VIDEO.video_size_Y;

        if(MANAGER_VIDEO.video_size_Y>MANAGER_VIDEO.video_size_X){
            witdhCameraInScreen= (int) (PreviewVideoActivity.witdhScreen*ratio);
            heightCameraInScreen=PreviewVideoActivity.witdhScreen;
        }else{
            witdhCameraInScreen=PreviewVideoActivity.witdhScreen ;
            heightCameraInScreen= witdhCameraInScreen*MANAGER_VIDEO.video_size_Y/ MANAGER_VIDEO.video_size_X;
        }

        // The texture and the overlay layer get the same centred params, so margins measured from
        // the box corner land on the video picture. With this activity as listener, playback
        // starts only in onSurfaceTextureAvailable.
        textureView = new TextureView(this);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(witdhCameraInScreen,heightCameraInScreen);
        lp.gravity= Gravity.CENTER;
        textureView.setLayoutParams(lp);
        textureView.setSurfaceTextureListener(this);
        // The player exists before the texture can appear; loadMedia also creates one if it is
        // missing.
        createMediaPlayer();
        containVideo.addView(textureView);

        layoutAni=new FrameLayout(this);
        layoutAni.setLayoutParams(lp);
        containVideo.addView(layoutAni);
        // Frame data is loaded on the main thread before the texture can report itself ready,
        // which matters because ShowAni reads frame 0 of both lists.
        loadFaceBitmapTwoFace();
    }
    /**
     * Confirms that both face paths are present, falling back to the raw chosen face file where a
     * slot's merge failed, then parses face1.txt and face2.txt into the two frame lists. A missing
     * face stops with a toast, and a missing frame file also deletes the theme folder for a fresh
     * download.
     */
    public void loadFaceBitmapTwoFace() {
        /*
            Load faceNumber1 faceNumber2
         */

        if(MANAGER_DATA.list_photo_face_link.size()<2){
            // Fewer than two recorded paths means the background merge has not filled both slots,
            // so nothing is loaded.
            return;
        }
        if(MANAGER_DATA.list_photo_face_link.get(0)==null){
            if(Util.checkExitFile(AppConst.link_current_face_number1)){
                MANAGER_DATA.list_photo_face_link.set(0, AppConst.link_current_face_number1) ;
            }
        }
        if(MANAGER_DATA.list_photo_face_link.get(0)==null){
            Toast.makeText(PreviewVideoActivity.this,"Can't use this face, Please choice again!",Toast.LENGTH_SHORT).show();
            return;
        }
        if( MANAGER_DATA.list_photo_face_link.get(1)==null){
            if(Util.checkExitFile(AppConst.link_current_face_number2)){
                MANAGER_DATA.list_photo_face_link.set(1,AppConst.link_current_face_number2) ;
            }
        }
        if(MANAGER_DATA.list_photo_face_link.get(1)==null){
            Toast.makeText(PreviewVideoActivity.this,"Can't use this face, Please choice again!",Toast.LENGTH_SHORT).show();
            return;
        }

        if(MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)){
            String path_folder_theme=AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE) ;
            String content_face1=Util.readFileText(path_folder_theme+"/face1.txt");
            String content_face2=Util.readFileText(path_folder_theme+"/face2.txt");

            if(content_face1==null || content_face2==null){
                Util.deleteDir(new File(path_folder_theme));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // face1.txt and face2.txt hold one line per frame with tokens 1 to 4 as x, y, size
            // and rotation. A line with fewer than five tokens throws, and nothing here catches it.
            String [] infor1=content_face1.split("\n");
            String [] infor2=content_face2.split("\n");

            if (infor1 == null || infor2==null) {
                Util.deleteDir(new File(path_folder_theme));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            listDataFace.clear();
            listDataFace2.clear();
            // Fallback rate used when infor.txt gives no readable frame rate.
            MANAGER_VIDEO.FPS = 24;
            try {
                MANAGER_VIDEO.FPS = Integer.parseInt(ReadInfor.read_FrameVideo(path_folder_theme + "/infor.txt"));
            } catch (Exception e) {

            }
            // Line i becomes frame i; token 0 is skipped.
            for (int i = 0; i < infor1.length; i++) {
                String data[] = infor1[i].split(" ");
                float pos_x = Float.parseFloat(data[1]);
                float pos_y = Float.parseFloat(data[2]);
                float size_ = Float.parseFloat(data[3]);
                float rotate_ = Float.parseFloat(data[4]);
                listDataFace.add(new FaceData(pos_x, pos_y, size_, rotate_));
            }

            for (int i = 0; i < infor2.length; i++) {
                String data[] = infor2[i].split(" ");
                float pos_x = Float.parseFloat(data[1]);
                float pos_y = Float.parseFloat(data[2]);
                float size_ = Float.parseFloat(data[3]);
                float rotate_ = Float.parseFloat(data[4]);
                listDataFace2.add(new FaceData(pos_x, pos_y, size_, rotate_));
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked in its own if, so only the matching branch acts.
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * Case: two face
         */
        if(requestCode==KEY_FIX_TWO_FACE){
            // Success rebuilds the two-face preview; any other result closes the screen.
            if(resultCode==RESULT_OK){
                try{
                    createVideoTowFace();
                }catch (Exception e){}
            }else{
                finish();
            }
        }
        // A returned edited face becomes the face to apply when its file exists, otherwise the
        // first saved face is used, and then a new preview is built.
        if (requestCode == KEY_EDIT_FACE) {
            if (resultCode == RESULT_OK) {
                String link = data.getStringExtra("face_edit");
                if (Util.checkExitFile(link)) {
                    AppConst.link_current_face_apply_effect = link;
                } else {
                    AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
                }
                showVideoTexture();
            }
        }
        if (requestCode == KEY_SELECT_PHOTO) {
            // Every new pick restarts the crop chain from photo 0.
            index_face_edit=0;
            if (resultCode == RESULT_OK) {
                // With at least one photo picked, cropping starts at index 0; the KEY_CROP_FACE
                // branch then walks through the rest.
                if (GalleryActivityFace.list_photo_link.size() != 0) {
                    Intent intent = new Intent(this, CropFaceActivity.class);
                    intent.putExtra("key_photo", index_face_edit);
                    startActivityForResult(intent, KEY_CROP_FACE);
                }

            } else {
                AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
                // The picker is opened from the preview, which is kept as it is.
                if (containVideo == null) {
                    showVideoTexture();
                }
            }
        }

        // Crop chain: each success moves on to the next picked photo. With two photos, crop 0
        // succeeds, the index becomes 1 and crop 1 opens; once it succeeds, index 2 equals the
        // count and the bitmaps are built.
        if (requestCode == KEY_CROP_FACE) {
            if (resultCode == RESULT_OK) {
                index_face_edit++;
                if(index_face_edit<GalleryActivityFace.list_photo_link.size()) {
                    if (GalleryActivityFace.list_photo_link.size() != 0) {
                        Intent intent = new Intent(this, CropFaceActivity.class);
                        intent.putExtra("key_photo", index_face_edit);
                        startActivityForResult(intent, KEY_CROP_FACE);
                    }

                }else{
                    // One photo: it is merged with the theme's sub.png through createFaceFunction,
                    // which also records the path; the lists were cleared first, so the face sits
                    // at index 0.
                    if(GalleryActivityFace.list_bitmap_photo_link.size()==1){
                        load_photo_flag=true;
                        update_bitmap=true;
                        MANAGER_DATA.list_photo_face_link.clear();
                        MANAGER_DATA.list_bitmap_face_link.clear();

                        Bitmap bitMap_face=  createFaceFunction(GalleryActivityFace.list_photo_link.get(0),MANAGER_DATA.name_effect,"sub.png");

                        MANAGER_DATA.list_bitmap_face_link.add(bitMap_face);

                        if(MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_ANI)){
                            Bitmap bitMap_face2=  createFaceTypeAni(bitMap_face,MANAGER_DATA.name_effect);
                            // The face with the theme overlay is the one shown and made.
                            MANAGER_DATA.list_bitmap_face_link.set(0, bitMap_face2);
                            if(butImageAnimation1!=null) {
                                butImageAnimation1.setImageBitmap(bitMap_face2);
                            }
                        }
                        try{
                            if (MANAGER_DATA.list_bitmap_face_link.size() > 0){
                                if(butImageAnimation1!=null) {
                                    butImageAnimation1.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(0));
                                }
                            }
                        }catch (Exception e){

                        }

                    }else{
                        // Several photos: photo i is merged with sub(i+1).png, so photo 0 uses
                        // sub1.png and photo 1 uses sub2.png. The loop count comes from the bitmap
                        // list and the paths from the path list.
                        MANAGER_DATA.list_photo_face_link.clear();
                        MANAGER_DATA.list_bitmap_face_link.clear();
                        for(int i=0;i<GalleryActivityFace.list_bitmap_photo_link.size();i++) {
                            Bitmap bitmap = createFaceFunctionTowFace(GalleryActivityFace.list_photo_link.get(i), MANAGER_DATA.name_effect, "sub"+(i+1)+".png");
                            MANAGER_DATA.list_bitmap_face_link.add(bitmap);
                        }
                        // Raises the flag so the next updateFACE pass sets bitmap 0 again, on top
                        // of the direct setImageBitmap calls below.
                        update_bitmap = true;
                        try {
                            if (MANAGER_DATA.list_bitmap_face_link.size() > 0) {
                                if (butImageAnimation1 != null) {
                                    butImageAnimation1.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(0));
                                }
                            }
                            if (MANAGER_DATA.list_bitmap_face_link.size() > 1) {
                                if (butImageAnimation2 != null) {
                                    butImageAnimation2.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(1));
                                }
                            }
                        } catch (Exception e) {

                        }
                        load_photo_flag=true;
                    }
                }

            } else {
                // A cancelled crop discards the picked photos so the next pick starts empty.
                GalleryActivityFace.list_photo_link.clear();
                GalleryActivityFace.list_bitmap_photo_link.clear();
            }
        }

        if (requestCode == KEY_DOWNLOAD) {
            try {
                if (resultCode == RESULT_OK) {
                    // The interstitial is shown only when one is cached and this is at least the
                    // third open since the last show. Otherwise the preview starts at once. When
                    // shown, the preview waits for the ad to be dismissed or to fail to show.
                    if (mInterstitialAd != null && count_ad >= 3) {
                        // The counter is reset before showing, so the next interstitial needs
                        // three more openings.
                        count_ad = 0;
                        mInterstitialAd.show(this);

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                showVideoTexture();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Once shown, the cached ad is dropped so the next loadFULL
                                // fetches a new one.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                showVideoTexture();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                    } else {

                        showVideoTexture();
                    }
                } else {
                    // A cancelled or failed download leaves nothing to preview, so the screen
                    // closes.
                    finish();
                }
            } catch (Exception e) {
            }
        }

    }

    /*
        Overlays the theme's sub.png onto the given face bitmap
     */

    public Bitmap createFaceTypeAni(Bitmap bitmap_photo, String nameEffect) {
        // Returns the photo unchanged when the theme has no sub.png or the merge throws.
        String pathDir=AppUtil.getPath_Ani_Theme( AppConst.CURRENT_STYLE)+"/"+ nameEffect ;
        if (Util.checkExitFile(pathDir + "/sub.png")) {
            try {
                Bitmap bitmap2 = Util.getBitmapGallery(pathDir + "/sub.png", 640);
                bitmap_photo = Util.createSingleImageFromMultipleImages(bitmap_photo, bitmap2, 0, 0, 100);
            } catch (Exception e) {
            }
        }
        return bitmap_photo;
    }
    /**
     * Normal themes only: parses infor.txt into listDataFace, where the last line holds metadata
     * and each earlier line holds one frame, and takes the frame rate from token 6 of the metadata
     * line, defaulting to 15. An unreadable file deletes the theme folder and closes the screen.
     */
    public void loadFaceBitmap() {
        if(MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_NORMAL)){
            String path_folder_theme=AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE) ;
            String content=Util.readFileText(path_folder_theme+"/infor.txt");
            if(content==null){
                Util.deleteDir(new File(path_folder_theme));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String [] infor=content.split("\n");
            if (infor == null) {
                Util.deleteDir(new File(path_folder_theme));
                Toast.makeText(PreviewVideoActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            listDataFace.clear();
            MANAGER_VIDEO.FPS = 15;
            try {
                // Metadata line layout as read across this class: token 0 is "WIDTHxHEIGHT", token
                // 1 the default face size, token 3 the merge type, tokens 4 and 5 merge arguments
                // and token 6 the frame rate.
                int l = infor.length - 1;
               MANAGER_VIDEO.FPS = Integer.parseInt(infor[l].split(" ")[6]);
            } catch (Exception e) {

            }
            // The loop stops before the metadata line. Each remaining line is one video frame:
            // token 0 is skipped, tokens 1 and 2 are x and y in video pixels, and tokens 3 and 4
            // are size and rotation.
            for (int i = 0; i < infor.length - 1; i++) {
                String data[] = infor[i].split(" ");
                float pos_x = Float.parseFloat(data[1]);
                float pos_y = Float.parseFloat(data[2]);
                float size_ =0;
                float rotate_ = 0;

                // Four-token frame lines carry no usable size or rotation. Their size is the
                // metadata line's token 1 plus 2 (a value of 10 gives 12), and their rotation stays 0.
                if (data.length == 4) {
                    size_ = Float.parseFloat(infor[infor.length - 1].split(" ")[1]) + 2;
                } else {
                    size_ = Float.parseFloat(data[3]);
                    rotate_ = Float.parseFloat(data[4]);
                }

                listDataFace.add(new FaceData(pos_x, pos_y, size_, rotate_));
            }
        }
    }
    /**
     * Merges a face photo with the theme's overlay and records the path used. If the metadata line
     * has fewer than four tokens, if the type is 0, or if the overlay file is missing, the raw
     * photo is kept; otherwise tokens 4 and 5 and the type go to the merge. Each return records
     * one path, and a missing infor.txt makes the split throw to the caller.
     */
    public Bitmap createFaceFunction(String link_face, String nameTheme, String name_sub) {
        String path=AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE );

        String content=Util.readFileText(path +"/infor.txt");
            String[] data_element = content.split("\n");
            String[] size = data_element[data_element.length - 1].split(" ");

            Bitmap source_file_I = Util.getBitmapGallery(link_face, 640);
            if (size.length > 3) {
                int type = Integer.parseInt(size[3]);

                if(type==0){
                    MANAGER_DATA.list_photo_face_link.add(link_face );
                    return  source_file_I ;
                }
                boolean check = Util.checkExitFile(AppUtil.getPath_Ani_Theme( AppConst.CURRENT_STYLE) + "/" + nameTheme + "/" + name_sub);
                if (!check) {
                    MANAGER_DATA.list_photo_face_link.add(link_face );
                    return  source_file_I ;
                }

                try {
                    int scale_ = Integer.parseInt(size[4]);
                    int type_mod = Integer.parseInt(size[5]);
                    Bitmap source_effect = Util.getBitmapGallery(AppUtil.getPath_Ani_Theme( AppConst.CURRENT_STYLE)+ "/" + nameTheme + "/" + name_sub , 640);
                    Bitmap bitmap = Util.createSingleImageFromMultipleImages(source_file_I, source_effect, scale_, type_mod, type);
                    // The temporary folder is emptied before each save, so it holds only the
                    // latest merged face.
                    Util.deleteDir(new File(AppUtil.getPath_FACE_TEMP()));
                    AppUtil.createAllFolderIfNotExit();
                    Util.savePhotoBitmap(bitmap,  AppUtil.getPath_FACE_TEMP(),new File(link_face).getName() );
                    String link_save = AppUtil.getPath_FACE_TEMP()+ "/" + new File(link_face).getName();
                    MANAGER_DATA.list_photo_face_link.add(link_save);
                    return bitmap;
                } catch (Exception e) {
                    e.getMessage();
                    MANAGER_DATA.list_photo_face_link.add(link_face);
                    return source_file_I;
                }
            } else {
                MANAGER_DATA.list_photo_face_link.add( link_face);
                return  source_file_I ;
            }

    }

    /**
     * Request codes for crop and gallery results, matched in onActivityResult.
     */
    static final int KEY_CROP_FACE = 384;
    public static final int KEY_SELECT_PHOTO = 256;
    final int KEY_EDIT_FACE = 291;
    /**
     * Index of the picked photo currently in the crop chain.
     */
    int index_face_edit = 0;
    /**
     * Tells updateFACE to set the face bitmaps again on its next pass.
     */
    boolean update_bitmap = false;

    /**
     * Uses the deprecated context overload below Android 6.0 (API 23) and the single-argument form
     * from then on.
     */
    public void setTextAppearance(TextView textView, Context context, int resid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, resid);
        } else {
            textView.setTextAppearance(resid);
        }

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Shortens a count to one decimal: 1,234,567 gives "1.2M", 1,500 gives "1.5K" and 999 stays
     * "999". The threshold is checked before rounding, so 999,999 gives "1000.0K". String.format
     * uses the default locale, so some locales print a comma as the separator.
     */
    public static String convertNumberToCharactor(long count) {
        if (count >= 1000000_000) return String.format("%.1fB", count / 1000000_000.0);
        if (count >= 1000000) return String.format("%.1fM", count / 1000000.0);
        if (count >= 1000) return String.format("%.1fK", count / 1000.0);
        return count + "";
    }

   /**
    * Builds a frame just below the video square, at screen width plus 8% of the screen height, and
    * prepares the trend icon and the download count from the "download" extra. A missing extra
    * leaves the text empty, and a non-numeric one is ignored.
    */
   public void initNumberDownloadLike() {
        FrameLayout layoutPhantich = Util.createFrameTop(this, 0, (int)(witdhScreen + heightScreen*0.08), (int) (witdhScreen * 0.97), (int) (heightScreen * 0.05));
        layoutRoot.addView(layoutPhantich);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams((int) (witdhScreen * 0.07), (int) (witdhScreen * 0.07));

        ImageView icontrend1 = new ImageView(this);
        lp2.leftMargin = (int)(witdhScreen * 0.2);
        lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        icontrend1.setLayoutParams(lp2);

        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_trend2.png")).into(icontrend1);

        count_down = new TextView(this);
        lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        lp2.leftMargin = (int) (witdhScreen * 0.3);
        count_down.setLayoutParams(lp2);
        count_down.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        count_down.setTextColor(Color.parseColor("#282828"));
        try {

            final String download = getIntent().getStringExtra("download");
            if ( download != null) {
                String downloadet = convertNumberToCharactor(Integer.parseInt(download));
                count_down.setText(downloadet);
            }

        } catch (Exception ex) {
        }


    }

    /**
     * Converts the display width to dp for the adaptive banner; 1080 pixels at density 2.625 gives
     * 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the preview menu: the square video area, the making button with its hint and the
     * photo row. The theme type read from infor.txt picks two-face or single-face setup. Both wire
     * the photo row to the gallery and the button to DesignFaceActivity3, which the button opens
     * only after photos are loaded.
     */
    public void showVideoTexture() {

        MANAGER_VIDEO.TYPE_CREATE_VIDEO=AppConst.CREATE_NORMAL;

        String path_folder_theme=AppUtil.getPath_Ani_Theme(nameOutput,"style" + AppConst.CURRENT_STYLE) ;
        MANAGER_VIDEO.TYPE_CREATE_VIDEO=ReadInfor.read_TypeCreate(path_folder_theme + "/infor.txt");

        // The video area is a witdhScreen square starting at 4% of the screen height, and the
        // video box is centred inside it.
        containVideo = Util.createFrameTop(this, 0, (int) (heightScreen * 0.04), witdhScreen, witdhScreen);
        layoutMenu.addView(containVideo);
        containVideo.setBackgroundColor(Color.WHITE);

        // Placed below the square, at screen width plus 15% of the screen height.
        layoutBottom = com.garlanex.collagephoto.Util.createFrameTop(this, 0, (int) (witdhScreen + heightScreen * (0.1 + 0.05)), witdhScreen, (int) (heightScreen * 0.09));
        layoutMenu.addView(layoutBottom);

        layoutTop = com.garlanex.collagephoto.Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
        layoutMenu.addView(layoutTop);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.priority(Priority.HIGH);

        // The button spans 97% of the width at a 711:78 aspect, 1047 × 114 pixels on a 1080-pixel
        // screen.
        confirm = Util.createImageViewCenterButton(this, 0, (int) (heightScreen * 0), (int) (witdhScreen * 0.97), (int) (witdhScreen * 0.97 * 78.0 / 711.0));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_making2.png")).apply(requestOptions).into(confirm);
        layoutBottom.addView(confirm);

        TextView tutol_confirm = new TextView(this);
        FrameLayout.LayoutParams text_lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text_lp3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        tutol_confirm.setLayoutParams(text_lp3);
        tutol_confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tutol_confirm.setText("Press to show high quality");
        tutol_confirm.setTextColor(Color.parseColor("#282828"));
        tutol_confirm.setAlpha(0.4f);
        layoutBottom.addView(tutol_confirm);

        layout_picture = Util.createFrameTop(this, 0, (int) (witdhScreen + heightScreen * 0.0 + heightScreen * 0.05), witdhScreen, (int) (heightScreen * 0.12));
        layoutMenu.addView(layout_picture);
        ImageView pictureIcon = Util.createImageViewLeft(this, (int) (witdhScreen * 0.02), (int) (witdhScreen * 0.0), (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.35), (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.35));
        layout_picture.addView(pictureIcon);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/picture_icon.png")).apply(requestOptions).into(pictureIcon);


        HorizontalScrollView horizontal_scroll_icon = new HorizontalScrollView(this);
        FrameLayout.LayoutParams lp_ = null;
        lp_ = new FrameLayout.LayoutParams((int) (witdhScreen * 0.85), (int) (witdhScreen * 0.95 * 150.0 / 720.0));

        lp_.gravity = Gravity.RIGHT;
        horizontal_scroll_icon.setHorizontalScrollBarEnabled(false);
        horizontal_scroll_icon.setLayoutParams(lp_);
        layout_picture.addView(horizontal_scroll_icon);

        layoutBoder_Ani = new LinearLayout(this);

        FrameLayout.LayoutParams linLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutBoder_Ani.setLayoutParams(linLp);
        horizontal_scroll_icon.addView(layoutBoder_Ani);

        initNumberDownloadLike();
        // Two-face themes: both slots start with the same default mask face, and
        // createVideoTowFace builds the preview in the background; the user then has to pick two
        // photos.
        if(MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)) {


            MANAGER_DATA.number_image=2;
            numberSelectText = Util.createTextViewCENTERLEFT(getApplicationContext(), (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.35) + (int) (witdhScreen * 0.05), (int) (ListDesignSlideshowActivity.heightScreen * 0.0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Util.setTextAppearance(numberSelectText, this, android.R.style.TextAppearance_Small);
            numberSelectText.setText("Please select 2 photos");
            numberSelectText.setTextColor(Color.parseColor("#282828"));
            layout_picture.addView(numberSelectText);


            // Cleared before the background merge fills them in slot order.
            MANAGER_DATA.list_photo_face_link.clear();
            MANAGER_DATA.list_bitmap_face_link.clear();

            AppConst.link_current_face_number1 = AppUtil.pathFaceMaskt() + "/face.png";
            AppConst.link_current_face_number2 = AppUtil.pathFaceMaskt() + "/face.png";
            createVideoTowFace();
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // load_photo_flag stays false until photos have been cropped, so the default
                    // mask faces alone cannot be passed on.
                    if (!load_photo_flag) {
                            Toast.makeText(PreviewVideoActivity.this, "Please select photo", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(PreviewVideoActivity.this, DesignFaceActivity3.class);
                        intent.putExtra("linksource", nameOutput);
                        startActivity(intent);
                       // Closing here means going back from the design screen skips this preview.
                       finish();
                    }
                }
            });
            numberSelectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PreviewVideoActivity.this, GalleryActivityFace.class);
                    intent.putExtra("limit_number", MANAGER_DATA.number_image);
                    // The limit tells the gallery how many photos to allow; its result comes back
                    // through KEY_SELECT_PHOTO.
                    startActivityForResult(intent, KEY_SELECT_PHOTO);
                }
            });

        }else {

            MANAGER_DATA.number_image = 1;
            numberSelectText = Util.createTextViewCENTERLEFT(getApplicationContext(), (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.35) + (int) (witdhScreen * 0.05), (int) (ListDesignSlideshowActivity.heightScreen * 0.0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Util.setTextAppearance(numberSelectText, this, android.R.style.TextAppearance_Small);
            numberSelectText.setText("Please select 1 photos");
            numberSelectText.setTextColor(Color.parseColor("#282828"));
            layout_picture.addView(numberSelectText);


            String size_x_ = null;
            String size_y_ = null;
            // Normal themes take the size from token 0 of the metadata line, so "720x1280" gives
            // 720 and 1280; other types read it through ReadInfor. A failure here closes the
            // screen.
            if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_NORMAL)) {
                try {
                    String content = Util.readFileText(path_folder_theme + "/infor.txt");

                    String information[] = content.split("\n");
                    String[] data_element = information[information.length - 1].split(" ")[0].split("x");
                    size_x_ = data_element[0];
                    size_y_ = data_element[1];
                } catch (Exception e) {
                    Toast.makeText(PreviewVideoActivity.this, "Can't load data", Toast.LENGTH_LONG).show();
                   finish();
                    return;
                }
            } else {
                size_x_ = ReadInfor.read_SizeVideoX(path_folder_theme + "/infor.txt");
                size_y_ = ReadInfor.read_SizeVideoY(path_folder_theme + "/infor.txt");
            }
            // Same fitting as in setUpVideoTowFace: a portrait video gets the full square height,
            // and any other video gets the full width.
            MANAGER_VIDEO.video_size_X = Integer.parseInt(size_x_);
            MANAGER_VIDEO.video_size_Y = Integer.parseInt(size_y_);

            witdhCameraInScreen=MANAGER_VIDEO.video_size_X;
            heightCameraInScreen=MANAGER_VIDEO.video_size_Y;

            float ratio=(float)MANAGER_VIDEO.video_size_X/(float)MANAGER_VIDEO.video_size_Y;

            if(MANAGER_VIDEO.video_size_Y>MANAGER_VIDEO.video_size_X){
                witdhCameraInScreen= (int) (PreviewVideoActivity.witdhScreen*ratio);
                heightCameraInScreen=PreviewVideoActivity.witdhScreen;
            }else{
                witdhCameraInScreen=PreviewVideoActivity.witdhScreen ;
                heightCameraInScreen= witdhCameraInScreen*MANAGER_VIDEO.video_size_Y/ MANAGER_VIDEO.video_size_X;
            }

            textureView = new TextureView(this);
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(witdhCameraInScreen,heightCameraInScreen);
            lp.gravity= Gravity.CENTER;
            textureView.setLayoutParams(lp);
            textureView.setSurfaceTextureListener(this);
            createMediaPlayer();
            containVideo.addView(textureView);

            layoutAni=new FrameLayout(this);
            layoutAni.setLayoutParams(lp);
            containVideo.addView(layoutAni);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!load_photo_flag) {
                        Toast.makeText(PreviewVideoActivity.this, "Please select photo", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(PreviewVideoActivity.this, DesignFaceActivity3.class);
                        intent.putExtra("linksource", nameOutput);
                        startActivity(intent);
                        finish();
                    }

                }
            });
            numberSelectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(PreviewVideoActivity.this, GalleryActivityFace.class);
                    intent.putExtra("limit_number", MANAGER_DATA.number_image);
                    startActivityForResult(intent, KEY_SELECT_PHOTO);

                }
            });

            // The default mask face is merged first. Clearing the lists after the call drops the
            // path createFaceFunction recorded, so index 0 holds the raw mask path beside the
            // merged bitmap.
            Bitmap bitMap_face = createFaceFunction(AppUtil.pathFaceMaskt() + "/face.png", MANAGER_DATA.name_effect, "sub.png");
            MANAGER_DATA.list_photo_face_link.clear();
            MANAGER_DATA.list_bitmap_face_link.clear();
            MANAGER_DATA.list_bitmap_face_link.add(bitMap_face);
            MANAGER_DATA.list_photo_face_link.add(AppUtil.pathFaceMaskt() + "/face.png");
            // Frame data is loaded now, before the texture becomes ready and ShowAni reads frame
            // 0.
            loadFaceBitmap();

        }

    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Creates the overlay ImageViews in layoutAni and places them at frame 0. The side here is a
     * percentage of the box height in portrait and of its width otherwise, so size 25 on a
     * 607×1080 box gives 270 pixels. updateFACE derives the side differently, so the first poll
     * may resize them, and an empty frame list makes get(0) throw.
     */
    public void ShowAni() {
        if (MANAGER_VIDEO.TYPE_CREATE_VIDEO.equals(AppConst.CREATE_TWO_FACE)) {

            butImageAnimation1 = Util.createImageView(this, 0, 0, witdhCameraInScreen, heightCameraInScreen);
            layoutAni.addView(butImageAnimation1);
            // In two-face mode the first overlay gets bitmap 0 only when both bitmaps exist.
            if (MANAGER_DATA.list_bitmap_face_link.size() > 1){
                butImageAnimation1.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(0));
            }

            FaceData face = listDataFace.get(0);
            float pos_x = face.pos_x / MANAGER_VIDEO.video_size_X;
            float pos_y = face.pos_y / MANAGER_VIDEO.video_size_Y;
            float rotate = face.rotate;
            float size = face.size;


            if(heightCameraInScreen >witdhCameraInScreen){
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(heightCameraInScreen * size / 100F), (int) (heightCameraInScreen * size / 100F));
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.leftMargin = (int) (witdhCameraInScreen * pos_x - ((int)(heightCameraInScreen * size / 100F)) / 2);
                lp.topMargin = (int) (heightCameraInScreen * pos_y - ((int)(heightCameraInScreen * size / 100F)) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(lp);
            }else{
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * size / 100F), (int) (witdhCameraInScreen * size / 100F));
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.leftMargin = (int) (witdhCameraInScreen * pos_x - ((int)(witdhCameraInScreen * size / 100F)) / 2);
                lp.topMargin = (int) (heightCameraInScreen * pos_y - ((int)(witdhCameraInScreen * size / 100F)) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(lp);
            }


            butImageAnimation2 = Util.createImageView(this, 0, 0, witdhCameraInScreen, heightCameraInScreen);
            layoutAni.addView(butImageAnimation2);
            if (MANAGER_DATA.list_bitmap_face_link.size() >= 2){
                butImageAnimation2.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(1));
            }

            FaceData face2 = listDataFace2.get(0);
            float pos_x2 = face2.pos_x / MANAGER_VIDEO.video_size_X;
            float pos_y2 = face2.pos_y / MANAGER_VIDEO.video_size_Y;
            float rotate2 = face2.rotate;
            float size2 = face2.size;

            if(heightCameraInScreen >witdhCameraInScreen){
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams((int)(heightCameraInScreen * size2 / 100F), (int) (heightCameraInScreen * size2 / 100F));
                lp2.gravity = Gravity.LEFT | Gravity.TOP;
                lp2.leftMargin = (int) (witdhCameraInScreen * pos_x2 - ((int)(heightCameraInScreen * size2 / 100F)) / 2);
                lp2.topMargin = (int) (heightCameraInScreen * pos_y2 - ((int)(heightCameraInScreen * size2 / 100F)) / 2);
                butImageAnimation2.setRotation(rotate2);
                butImageAnimation2.setLayoutParams(lp2);
            }else{
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * size2 / 100F), (int) (witdhCameraInScreen * size2 / 100F));
                lp2.gravity = Gravity.LEFT | Gravity.TOP;
                lp2.leftMargin = (int) (witdhCameraInScreen * pos_x2 - ((int)(witdhCameraInScreen * size2 / 100F)) / 2);
                lp2.topMargin = (int) (heightCameraInScreen * pos_y2 - ((int)(witdhCameraInScreen * size2 / 100F)) / 2);
                butImageAnimation2.setRotation(rotate2);
                butImageAnimation2.setLayoutParams(lp2);
            }

        } else {

            butImageAnimation1 = Util.createImageView(this, 0, 0, witdhCameraInScreen, heightCameraInScreen);
            layoutAni.addView(butImageAnimation1);
            if (MANAGER_DATA.list_bitmap_face_link.size() > 0){
                butImageAnimation1.setImageBitmap(MANAGER_DATA.list_bitmap_face_link.get(0));
            }

            FaceData face = listDataFace.get(0);
            float pos_x = face.pos_x / MANAGER_VIDEO.video_size_X;
            float pos_y = face.pos_y / MANAGER_VIDEO.video_size_Y;
            float rotate = face.rotate;
            float size = face.size;


            if(heightCameraInScreen >witdhCameraInScreen){
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(heightCameraInScreen * size / 100F), (int) (heightCameraInScreen * size / 100F));
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.leftMargin = (int) (witdhCameraInScreen * pos_x - ((int)(heightCameraInScreen * size / 100F)) / 2);
                lp.topMargin = (int) (heightCameraInScreen * pos_y - ((int)(heightCameraInScreen * size / 100F)) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(lp);
            }else{
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(witdhCameraInScreen * size / 100F), (int) (witdhCameraInScreen * size / 100F));
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.leftMargin = (int) (witdhCameraInScreen * pos_x - ((int)(witdhCameraInScreen * size / 100F)) / 2);
                lp.topMargin = (int) (heightCameraInScreen * pos_y - ((int)(witdhCameraInScreen * size / 100F)) / 2);
                butImageAnimation1.setRotation(rotate);
                butImageAnimation1.setLayoutParams(lp);
            }
        }
    }
    private void loadMedia(String source_theme) {
        // Without a Surface there is nothing to draw into, so nothing is loaded.
        if (surface == null) {
            return;
        }
        try{

            // Overlays are created before playback so the first polled frame already has views to
            // move. A texture made again (after the app was in the background) gets new overlays
            // and a new player in place of the released one.
            layoutAni.removeAllViews();
            // An exception from ShowAni, such as an empty frame list, lands in the catch below and
            // skips starting playback.
            ShowAni();
            if (mediaPlayer == null) {
                createMediaPlayer();
            }

        // Overlay updates stop while the player is reset and prepared, and updateFACE does nothing
        // until the prepared listener turns them back on.
        allow_running=false;
            // reset returns the player to its idle state, so a new data source can be set whether
            // the player is new or has played before.
            mediaPlayer.reset();
            mediaPlayer.setSurface(surface);

        // Any failure from here on, such as a missing theme.mp4, is swallowed and leaves the
        // screen without playback.
        mediaPlayer.setDataSource(source_theme);
        mediaPlayer.prepare();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // When it runs, the listener loops the video, turns overlay updates back on and starts
        // playback.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.setLooping(true);
                allow_running=true;
                mediaPlayer.start();
            }
        });
        }catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Detaches the Surface before releasing, and nulls the field so onPause, onResume and
     * loadMedia can tell there is no player.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Releases the player and the Surface wrapping this texture; returning true lets the
     * TextureView release the SurfaceTexture itself. A later texture goes through
     * onSurfaceTextureAvailable, which builds a new player.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.surface != null) {
            releaseMediaPlayer();
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
    /**
     * Reads the duration metadata in milliseconds; any failure, including an unreadable link or a
     * missing value, returns 0.
     */
    public int getDurationAudio(String link) {
        try {
            Uri uri = Uri.parse(link);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(this, uri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            int millSecond = Integer.parseInt(durationStr);
            return millSecond;

        } catch (Exception ex) {

        }
        return 0;
    }
    /**
     * Walks the view tree to drop drawables: it detaches background callbacks, clears ImageView
     * images, recurses into ViewGroups other than adapter views and then removes their children.
     */
    protected void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ImageView getImageView = (ImageView) view;
                getImageView.setImageDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }

    /**
     * getPackageInfo throws when the package is absent, and that is turned into false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shares a video file through a content URI from this app's FileProvider authority. The share
     * is limited to one package named in the code, carries a fixed subject and body text, and is
     * offered inside a chooser.
     */
    private void createInstagramIntent(String video_) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");

        shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");

        shareIntent.setPackage("com.instagram.android");

        File video = new File(video_);

        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), video));

        startActivity(Intent.createChooser(shareIntent, "Share via"));

    }

    /**
     * Shows a confirmation dialog 90% of the screen width wide and a third of that tall (972 × 324
     * on a 1080-pixel screen), with cancel and OK halves along the bottom. Both halves highlight
     * on touch down; on release, cancel only dismisses, while OK dismisses and closes the screen.
     */
    public void showDiaglogYesNoDel() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        dialog.getWindow().setLayout((int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9 / 3.0));
        int width = (int) (witdhScreen * 0.9);
        int height = (int) (witdhScreen * 0.9 / 3.0);
        FrameLayout layoutRoot = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));

        FrameLayout layout_title_name = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, (int) (height * 0.2));
        lp.gravity = Gravity.TOP;
        layout_title_name.setLayoutParams(lp);
        layout_title_name.setBackgroundColor(Color.parseColor("#ece8ed"));
        layoutRoot.addView(layout_title_name);

        TextView myTextView = new TextView(this);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        myTextView.setLayoutParams(lp2);
        myTextView.setText("Are you sure delete this video?");
        myTextView.setTextColor(Color.parseColor("#484747"));
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layoutRoot.addView(myTextView);

        final FrameLayout layoutCancel = new FrameLayout(this);
        // Each half is half the width and 40% of the height, 486 × 129 in that example.
        FrameLayout.LayoutParams newparam = new FrameLayout.LayoutParams(width / 2, (int) (height * 0.4));
        newparam.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutCancel.setLayoutParams(newparam);
        layoutRoot.addView(layoutCancel);

        // Icons are 23% of the dialog height, 74 pixels in that example.
        int l_rc = (int) (height * 0.23);
        ImageView iconSource = Util.createImageView(this, 0, 0, l_rc, l_rc);
        iconSource.setBackgroundResource(R.drawable.icon_cancel);

        layoutCancel.addView(iconSource);
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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
        FrameLayout.LayoutParams newparam2 = new FrameLayout.LayoutParams(width / 2, (int) (height * 0.4));
        newparam2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutOK.setLayoutParams(newparam2);
        layoutRoot.addView(layoutOK);
        ImageView iconSource2 = Util.createImageView(this, 0, 0, l_rc, l_rc);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.priority(Priority.HIGH);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_ok.png")).apply(requestOptions).into(iconSource2);

        layoutOK.addView(iconSource2);
        layoutOK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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
