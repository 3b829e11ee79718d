/*
 * Applies GPUImage filters from five effect tiles to a face photo shown over a body photo,
 * previews each change through a face mask, and saves the result as a PNG. initBody loads the body
 * photo and, once it is sized, initFace places the face at a spot read from the theme's
 * edit_thumb.txt. Each tile installs a filter via ApplyEffect and opens a slider whose releases
 * run applyChangeSeebar; OK or cancel bakes the filtered or plain image into the GPUImage source.
 * FLAG_FINISH blocks saving while a slider is open; FLAG_APPLY_FILTER chooses between SaveThread
 * and returning the original face path.
 */
package com.garlanex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garlanex.collagephoto.Util;
import com.garlanex.view.StickerView;
import com.google.android.gms.ads.AdView;
import com.ramotion.fluidslider.FluidSlider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import static jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter.NO_FILTER_FRAGMENT_SHADER;
import static jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter.NO_FILTER_VERTEX_SHADER;

/**
 * View fields are filled by the init methods called from onCreate. The editing state (mGPUImage,
 * mFilter, mFilterAdjuster, the slider range and the two flags) is read and written both by click
 * handlers on the UI thread and by the doInBackground methods of the inner AsyncTasks.
 */
public class EditNewPhotoActivity extends AppCompatActivity {
    /**
     * Shows the body photo; the Glide callback in initBody gives it the same size as layoutSave.
     */
    ImageView backGroundMain;
    boolean flag;
    /**
     * Slider of the effect being edited. Each tile click builds a new one in layoutbar, and OK or
     * cancel removes it and sets this to null.
     */
    FluidSlider seebar;
    /**
     * Last whole-number slider value. It is updated on every position change and handed to
     * applyChangeSeebar when the finger lifts.
     */
    int currentValues=0;
    AdView adView;
    /**
     * Slider range used by the position listeners, as value = min + total * position. Every tile
     * rewrites all three before its slider can move, so the initial -50..50 is replaced before
     * use.
     */
    int min = -50, max = 50, total = max - min, heightDesign, withDesign;
    LinearLayout layoutBoder;
    FrameLayout layoutDesign, layoutSave, layoutStickerDesign;
    FrameLayout layoutbar;
    ImageView saveBtn;
    /**
     * Static, so the list outlives a single instance of the activity; onCreate clears it on each
     * start.
     */
    public static ArrayList<StickerView> listItemSticker = new ArrayList<StickerView>();
    StickerView mCurrentView;

    ImageView layoutBoke;
    FrameLayout layoutBottom;
    /**
     * Title text. Most tiles set it to the effect name, and OK and cancel set it back to "MAKEUP
     * YOUR FACE".
     */
    private TextView textInfor;
    FrameLayout layoutLeft, layoutRight, layoutSeebar, layoutSticker, layoutFilter, layoutDirection;
    /**
     * Screen size with width always the shorter side (see onCreate); every layout proportion below
     * is a fraction of these two values.
     */
    int witdhScreen, heightScreen;
    SeekBar seekBarSize;
    /**
     * Reset button. Alpha 1 marks that an effect has been picked since the last reset, and 0.3
     * marks that none has; the button stays clickable either way.
     */
    ImageView reset;
    /**
     * False from a tile click until OK or cancel; while it is false, the save button only shows a
     * toast.
     */
    boolean FLAG_FINISH = true;
    /**
     * Set by any tile click and cleared by reset. When true, saving writes a new file; when false,
     * the original face path is returned.
     */
    boolean FLAG_APPLY_FILTER=false;

    /**
     * Effect of the open slider, or NONE after cancel or reset.
     */
    public GPUImageFilterTools.FilterType currentTypeFilter;


    /**
     * Holds the face image being edited. It is null until initFace runs, and each OK or cancel
     * replaces its source with the masked result.
     */
    private GPUImage mGPUImage;

    /**
     * Adjuster bound to mFilter. Switching filters, cancel and reset rebuild it whenever mFilter
     * is replaced, so adjust calls always reach the installed filter.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageFilter mFilter;
    GPUImageFilterTools.FilterType Mtype;

    /**
     * Path from the "face" intent extra; reset reloads from it, and savePhoto builds the output
     * name from it.
     */
    String linkPhotoFace;
    /**
     * Preview of the face. initFace positions it, and applyChangeSeebar, cancel and reset refresh
     * it.
     */
    ImageView showFaceImage;
    /**
     * Strip of effect tiles; it is hidden while a slider is open and shown again by OK or cancel.
     */
    FrameLayout layoutFeature;

    /**
     * OK/cancel bar, visible only while a slider is open.
     */
    FrameLayout layoutApplyCanel;
    FrameLayout layoutRoot;
    String linkPhotoSelect;
    /**
     * Pixel size of the body photo as displayed; initFace scales the theme coordinates by these
     * values.
     */
    int wightSave,hightSave;
    /**
     * Builds the screen once: a full-screen window without a title, the portrait lock, the screen
     * size, then the layout sections in a fixed order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why both window calls
        // come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_new_create);
        // Every API level except 26 is locked to portrait; on API 26 the orientation is left as it
        // is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#fdfdfd"));
        // Display reports the size in the current orientation, so the swap makes width the shorter
        // side. A reported 1920 x 1080 becomes width 1080 and height 1920, matching the portrait
        // lock.
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        if (witdhScreen > heightScreen) {
            int backup = heightScreen;
            heightScreen = witdhScreen;
            witdhScreen = backup;
        }


        listItemSticker.clear();
        // Order matters here. Sections are added to layoutRoot in call order, so later ones draw
        // over earlier ones. initDesign must run before initBody, which adds layoutSave into
        // layoutDesign. initApplyCancel runs last so its bar lies over the bottom bar from
        // intBottom.
        initTitle();
        intBottom();
        initListFeature();
        initSeeBar();
        initDesign();
        initBody();
        initApplyCancel();


    }
    /**
     * Builds the hidden OK/cancel bar that covers the bottom controls while a slider is open. OK
     * keeps the previewed effect and cancel drops it; both bake the result through the face mask
     * and return to the tile strip.
     */
    public void initApplyCancel(){
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        // One pixel shorter than the 8% bottom bar: on a 1920 px screen, (int)(153.6 - 1) gives
        // 152 px against 153.
        layoutApplyCanel = Util.createFrameBottom(this, 0, 0, witdhScreen, (int)  (heightScreen * 0.08 - 1));
        layoutApplyCanel.setBackgroundColor(Color.parseColor("#fdfdfd"));
        layoutRoot.addView(layoutApplyCanel);

        // This local layoutLeft holds the cancel half and shadows the field of the same name; that
        // field is not touched here.
        FrameLayout layoutLeft = Util.createFrameLEFT(this, 0, 0, witdhScreen / 2, (int)  (heightScreen * 0.08 - 1));
        layoutApplyCanel.addView(layoutLeft);
        ImageView cancel = Util.createImageView(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, (int)  (heightScreen * 0.04 - 1));
        layoutLeft.addView(cancel);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_cancel.png")).apply(options).into(cancel);

        FrameLayout layoutOK = Util.createFrameRight(this, 0, 0, witdhScreen / 2, (int)  (heightScreen * 0.08 - 1));
        layoutApplyCanel.addView(layoutOK);
        ImageView ok = Util.createImageView(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, (int)  (heightScreen * 0.04 - 1));
        layoutOK.addView(ok);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_apply.png")).apply(options).into(ok);
        layoutApplyCanel.setVisibility(View.INVISIBLE);
        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until initFace has created mGPUImage. Any exception is caught
                // and dropped, which ends the handler at the failing step.
                if (mGPUImage != null) {
                    try {
                        layoutApplyCanel.setVisibility(View.INVISIBLE);
                        layoutbar.setVisibility(View.INVISIBLE);
                        layoutFeature.setVisibility(View.VISIBLE);
                        // Bakes the current filter and its adjusted value into a bitmap, cuts it
                        // with mask/face.png and makes that the new source, so later effects stack
                        // on top of it. The preview is not refreshed here; it keeps the result
                        // applyChangeSeebar last showed.
                        Bitmap facemask = Util.getBitmapFromAsset(EditNewPhotoActivity.this, "mask/face.png");
                        Bitmap resutl = com.garlanex.lib.Util.stackMaskingProcess(mGPUImage.getBitmapWithFilterApplied(), facemask);
                        mGPUImage.setImage(resutl);
                        // The slider is discarded; the next tile click builds a fresh one.
                        layoutbar.removeAllViews();
                        seebar=null;
                        textInfor.setText("MAKEUP YOUR FACE");
                        saveBtn.setAlpha(1f);
                        // Saving is allowed again. FLAG_APPLY_FILTER stays true, so a save writes
                        // a new file.
                        FLAG_FINISH = true;
                    } catch (Exception e) {

                    }

                }
            }
        });
        // Cancel drops the effect by installing a pass-through filter directly rather than through
        // switchFilterTo. This way the replacement happens even when the current filter is already
        // a plain GPUImageFilter.
        layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGPUImage != null) {
                    try {
                        layoutApplyCanel.setVisibility(View.INVISIBLE);
                        layoutbar.setVisibility(View.INVISIBLE);
                        layoutFeature.setVisibility(View.VISIBLE);
                        currentTypeFilter = GPUImageFilterTools.FilterType.NONE;
                        mFilter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
                        mGPUImage.setFilter(mFilter);
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

                        mGPUImage.requestRender();
                        // The unfiltered source still goes through the mask and becomes the new
                        // source. Unlike OK, this path refreshes the preview, which may still show
                        // a slider value that is now dropped.
                        Bitmap facemask = Util.getBitmapFromAsset(EditNewPhotoActivity.this, "mask/face.png");
                        Bitmap resutl = com.garlanex.lib.Util.stackMaskingProcess(mGPUImage.getBitmapWithFilterApplied(), facemask);
                        mGPUImage.setImage(resutl);
                        showFaceImage.setImageBitmap(resutl);

                        layoutbar.removeAllViews();
                        seebar=null;
                        textInfor.setText("MAKEUP YOUR FACE");
                        saveBtn.setAlpha(1f);
                        // FLAG_APPLY_FILTER is left true here as well, so after a cancel, save
                        // still goes through SaveThread.
                        FLAG_FINISH = true;
                    } catch (Exception e) {

                    }

                }
            }
        });

    }
    /**
     * Container for the slider. It uses the same 8% offset as the tile strip but is 30% of the
     * screen tall, and it stays hidden until a tile is pressed.
     */
    public void initSeeBar(){
        layoutbar = Util.createFrameBottom(this, 0, (int) (heightScreen * 0.08), witdhScreen, (int) (heightScreen * 0.3));
        layoutRoot.addView(layoutbar);
        layoutbar.setVisibility(View.INVISIBLE);
    }
    /**
     * Builds the strip of effect tiles, 22% of the screen height, inside a horizontal scroll view.
     */
    public void initListFeature(){
        layoutFeature = Util.createFrameBottom(this, 0, (int) (heightScreen * 0.08), witdhScreen, (int) (heightScreen * 0.22));
        layoutRoot.addView(layoutFeature);


        // Each tile is a square 0.22 times the screen height. On a 1920 px screen, five tiles make
        // a 2110 px row, which scrolls on a 1080 px wide screen; the scroll bar is hidden.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams paramLayoutBoder = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (heightScreen * 0.22));
        paramLayoutBoder.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutBoder.setLayoutParams(paramLayoutBoder);
        horizontalScrollView.addView(layoutBoder);
        layoutFeature.addView(horizontalScrollView);


        // Tiles appear left to right in call order. Each tile installs the type passed here,
        // except the brightness tile, which sets BRIGHTNESS itself.
        addButtonFeatureBrightness(layoutBoder, "icon_brightness.png", GPUImageFilterTools.FilterType.BRIGHTNESS);
        addButtonFeatureSaturation(layoutBoder, "icon_saturation.png", GPUImageFilterTools.FilterType.SATURATION);
        addButtonFeatureConstast(layoutBoder, "icon_constast.png", GPUImageFilterTools.FilterType.CONTRAST);
        addButtonFeatureGrayScale(layoutBoder, "icon_grayscale.png", GPUImageFilterTools.FilterType.GRAYSCALE);
        addButtonFeatureWhiteBalance(layoutBoder, "icon_whitebalance.png", GPUImageFilterTools.FilterType.WHITE_BALANCE);



    }

    /**
     * Adds the white-balance tile; its click opens a 0..100 slider starting at 50. Unlike the
     * other four tiles, it leaves the title text unchanged.
     */
    public void addButtonFeatureWhiteBalance(LinearLayout layouson, final String linkicon, final GPUImageFilterTools.FilterType type) {
        FrameLayout layoutkhung = com.garlanex.lib.Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));
        ImageView button = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        // The icon loads asynchronously from assets/icon_menu, so the tile may be blank briefly.
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + linkicon)).apply(options).into(button);


        layoutkhung.addView(button);
        layouson.addView(layoutkhung);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save is dimmed and the edit marked unfinished first, so the save button refuses
                // while this slider is open.
                saveBtn.setAlpha(0.3f);
                FLAG_FINISH = false;
                FLAG_APPLY_FILTER=true;
                reset.setAlpha(1f);
                // A new slider per click. Hiding layoutFeature below keeps another tile from being
                // pressed until OK or cancel removes this one, since invisible views get no touch
                // events.
                seebar = new FluidSlider(EditNewPhotoActivity.this);
                // The slider is 60% of the screen width, centred in layoutbar.
                FrameLayout.LayoutParams paramseebar = new FrameLayout.LayoutParams((int) (witdhScreen * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramseebar.gravity = Gravity.CENTER;
                paramseebar.topMargin = -(int) (heightScreen * 0.0);

                seebar.setLayoutParams(paramseebar);
                layoutbar.addView(seebar);

                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                layoutApplyCanel.setVisibility(View.VISIBLE);
                currentTypeFilter = type;
                min = 0;
                max = 100;
                total = max - min;
                currentValues =50;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                // Position 0.5 matches currentValues: 0 + 100 * 0.5 = 50.
                seebar.setPosition(0.5f);
                seebar.setBubbleText("50");
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float pos) {
                        // Maps the 0..1 position onto the range with a cast that truncates:
                        // position 0.734 gives (int) 73.4 = 73.
                        final String value = String.valueOf((int) (min + total * pos));
                        seebar.setBubbleText(value);
                        currentValues=Integer.parseInt(value);

                        return Unit.INSTANCE;
                    }
                });
                // The effect is recomputed only on release, using the last value seen by the
                // position listener, so dragging does not start a render per step.
                seebar.setEndTrackingListener(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        new applyChangeSeebar(EditNewPhotoActivity.this, currentValues).execute();
                        return null;
                    }
                });

                // Installs this type's filter in the background. execute() runs AsyncTasks one at
                // a time, so a slider release during its wait runs after the filter is in place.
                new ApplyEffect(currentTypeFilter).execute();
            }
        });
    }

    /**
     * Adds the grayscale tile, with a 0..100 slider starting at 50 and the title "Grayscale".
     */
    public void addButtonFeatureGrayScale(LinearLayout layouson, final String linkicon, final GPUImageFilterTools.FilterType type) {
        FrameLayout layoutkhung = com.garlanex.lib.Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));
        ImageView button = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + linkicon)).apply(options).into(button);


        layoutkhung.addView(button);
        layouson.addView(layoutkhung);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBtn.setAlpha(0.3f);
                FLAG_FINISH = false;
                // The title shows the effect while its slider is open; OK and cancel restore the
                // default text.
                textInfor.setText("Grayscale");
                FLAG_APPLY_FILTER=true;
                reset.setAlpha(1f);
                seebar = new FluidSlider(EditNewPhotoActivity.this);
                FrameLayout.LayoutParams paramseebar = new FrameLayout.LayoutParams((int) (witdhScreen * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramseebar.gravity = Gravity.CENTER;
                paramseebar.topMargin = -(int) (heightScreen * 0.0);

                seebar.setLayoutParams(paramseebar);
                layoutbar.addView(seebar);

                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                layoutApplyCanel.setVisibility(View.VISIBLE);
                currentTypeFilter = type;
                min = 0;
                max = 100;
                total = max - min;
                currentValues =50;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                seebar.setPosition(0.5f);
                seebar.setBubbleText("50");
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float pos) {
                        // Same truncating map as the other tiles. With the 0..100 range, position
                        // 0.999 gives 99, and 100 is reached only at position 1.
                        final String value = String.valueOf((int) (min + total * pos));
                        seebar.setBubbleText(value);
                        currentValues=Integer.parseInt(value);

                        return Unit.INSTANCE;
                    }
                });
                seebar.setEndTrackingListener(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        // currentValues is read when the finger lifts, not when the listener was
                        // created, so the task gets the latest value.
                        new applyChangeSeebar(EditNewPhotoActivity.this, currentValues).execute();
                        return null;
                    }
                });

                // The filter is created and its starting value applied after the slider is shown,
                // behind the loading dialog.
                new ApplyEffect(currentTypeFilter).execute();
            }
        });
    }

    /**
     * Adds the contrast tile, with a 0..100 slider starting at 50.
     */
    public void addButtonFeatureConstast(LinearLayout layouson, final String linkicon, final GPUImageFilterTools.FilterType type) {
        FrameLayout layoutkhung = com.garlanex.lib.Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));
        ImageView button = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + linkicon)).apply(options).into(button);


        layoutkhung.addView(button);
        layouson.addView(layoutkhung);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBtn.setAlpha(0.3f);
                FLAG_FINISH = false;
                textInfor.setText("Constrast");
                FLAG_APPLY_FILTER=true;
                reset.setAlpha(1f);
                // OK or cancel has already removed any earlier slider before this tile can be
                // pressed again, so layoutbar holds only this one.
                seebar = new FluidSlider(EditNewPhotoActivity.this);
                FrameLayout.LayoutParams paramseebar = new FrameLayout.LayoutParams((int) (witdhScreen * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramseebar.gravity = Gravity.CENTER;
                paramseebar.topMargin = -(int) (heightScreen * 0.0);

                seebar.setLayoutParams(paramseebar);
                layoutbar.addView(seebar);

                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                layoutApplyCanel.setVisibility(View.VISIBLE);
                currentTypeFilter = type;
                min = 0;
                max = 100;
                total = max - min;
                currentValues =50;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                seebar.setPosition(0.5f);
                seebar.setBubbleText("50");
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float pos) {
                        // The value string is parsed back into currentValues, so the bubble text
                        // and the stored value stay equal.
                        final String value = String.valueOf((int) (min + total * pos));
                        seebar.setBubbleText(value);
                        currentValues=Integer.parseInt(value);

                        return Unit.INSTANCE;
                    }
                });
                seebar.setEndTrackingListener(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        new applyChangeSeebar(EditNewPhotoActivity.this, currentValues).execute();
                        return null;
                    }
                });

                // If a contrast filter is already installed, switchFilterTo keeps it and
                // ApplyEffect only sets it back to 50.
                new ApplyEffect(currentTypeFilter).execute();
            }
        });
    }


    /**
     * Adds the saturation tile; its slider is centred on 0 rather than spanning 0..100.
     */
    public void addButtonFeatureSaturation(LinearLayout layouson, final String linkicon, final GPUImageFilterTools.FilterType type) {
        FrameLayout layoutkhung = com.garlanex.lib.Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));
        ImageView button = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + linkicon)).apply(options).into(button);


        layoutkhung.addView(button);
        layouson.addView(layoutkhung);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBtn.setAlpha(0.3f);
                FLAG_FINISH = false;
                textInfor.setText("Saturation");
                FLAG_APPLY_FILTER=true;
                reset.setAlpha(1f);
                seebar = new FluidSlider(EditNewPhotoActivity.this);
                FrameLayout.LayoutParams paramseebar = new FrameLayout.LayoutParams((int) (witdhScreen * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramseebar.gravity = Gravity.CENTER;
                paramseebar.topMargin = -(int) (heightScreen * 0.0);

                seebar.setLayoutParams(paramseebar);
                layoutbar.addView(seebar);

                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                layoutApplyCanel.setVisibility(View.VISIBLE);
                currentTypeFilter = type;
                // Range -150..150 gives total 300. The midpoint is -150 + 300 * 0.5 = 0, the start
                // value set below and by ApplyEffect.
                min = -150;
                max = 150;
                total = max - min;
                currentValues =0;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                seebar.setPosition(0.5f);
                seebar.setBubbleText("0");
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float pos) {
                        // The cast truncates toward zero for negative values too: position 0.333
                        // gives -150 + 99.9 = -50.1, stored as -50.
                        final String value = String.valueOf((int) (min + total * pos));
                        seebar.setBubbleText(value);
                        currentValues=Integer.parseInt(value);

                        return Unit.INSTANCE;
                    }
                });
                seebar.setEndTrackingListener(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        new applyChangeSeebar(EditNewPhotoActivity.this, currentValues).execute();
                        return null;
                    }
                });

                new ApplyEffect(currentTypeFilter).execute();
            }
        });
    }

    /**
     * Adds the brightness tile, with a 0..100 slider starting at 50.
     */
    public void addButtonFeatureBrightness(LinearLayout layouson, final String linkicon, final GPUImageFilterTools.FilterType type) {
        FrameLayout layoutkhung = com.garlanex.lib.Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));
        ImageView button = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + linkicon)).apply(options).into(button);


        layoutkhung.addView(button);
        layouson.addView(layoutkhung);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBtn.setAlpha(0.3f);
                FLAG_FINISH = false;
                textInfor.setText("Brightness");
                FLAG_APPLY_FILTER=true;
                reset.setAlpha(1f);
                seebar = new FluidSlider(EditNewPhotoActivity.this);
                FrameLayout.LayoutParams paramseebar = new FrameLayout.LayoutParams((int) (witdhScreen * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramseebar.gravity = Gravity.CENTER;
                paramseebar.topMargin = -(int) (heightScreen * 0.0);

                seebar.setLayoutParams(paramseebar);
                layoutbar.addView(seebar);

                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                layoutApplyCanel.setVisibility(View.VISIBLE);
                // Sets BRIGHTNESS directly; this is the same value initListFeature passes as type.
                currentTypeFilter = GPUImageFilterTools.FilterType.BRIGHTNESS;
                min = 0;
                max = 100;
                total = max - min;
                currentValues =50;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                seebar.setPosition(0.5f);
                seebar.setBubbleText("50");
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float pos) {
                        final String value = String.valueOf((int) (min + total * pos));
                        seebar.setBubbleText(value);
                        // Integer.parseInt cannot fail here, since value always comes from
                        // String.valueOf of an int.
                        currentValues=Integer.parseInt(value);

                        return Unit.INSTANCE;
                    }
                });
                seebar.setEndTrackingListener(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        new applyChangeSeebar(EditNewPhotoActivity.this, currentValues).execute();
                        return null;
                    }
                });

                // Runs after the UI changes above, so the tile strip is already hidden while the
                // filter is created.
                new ApplyEffect(currentTypeFilter).execute();
            }
        });
    }
    /**
     * Recomputes the preview for a new slider value: it adjusts the installed filter, renders,
     * masks the output and shows it. GPUImage's source is left as it is, so each release starts
     * from the same source and only OK keeps the result.
     */
    public class applyChangeSeebar extends AsyncTask<Void, Void, Void> {
        int value;
        Bitmap result;
        Context context;

        /**
         * The constructor runs on the thread that creates the task, which is the UI thread for the
         * slider callbacks. The loading dialog therefore appears before the work is queued.
         */
        public applyChangeSeebar(Context context, int values) {
            value = values;
            this.context = context;
            DialogLoading.getNewIntast(EditNewPhotoActivity.this, "Processing..", false).show();
        }


        /**
         * The dialog is dismissed in every case. The preview changes only when a result was
         * produced, so a failure in the background leaves the previous image.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            if (mFilterAdjuster != null) {
                if (result != null) {
                    showFaceImage.setImageBitmap(result);
                }


            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (mGPUImage != null) {
                    // Needs the adjuster built by switchFilterTo in ApplyEffect; the value is the
                    // slider integer, in that tile's range.
                    mFilterAdjuster.adjust(value);

                    mGPUImage.requestRender();
                    Bitmap facemask = Util.getBitmapFromAsset(context, "mask/face.png");
                    // The result is held in the field until onPostExecute puts it on screen on the
                    // UI thread.
                    result = com.garlanex.lib.Util.stackMaskingProcess(mGPUImage.getBitmapWithFilterApplied(), facemask);

                }
            } catch (Exception e) {

            }

            return null;
        }
    }

    /**
     * Installs the filter for one effect type and sets it to its starting value, behind the
     * loading dialog shown by the constructor.
     */
    public class ApplyEffect extends AsyncTask<Void, Void, Void> {
        GPUImageFilterTools.FilterType type;

        public ApplyEffect(GPUImageFilterTools.FilterType type) {
            this.type = type;
            DialogLoading.getNewIntast(EditNewPhotoActivity.this, "Processing..", false).show();
        }


        /**
         * After the switch, a render is requested so the new filter and value take effect. The
         * preview image itself is updated only by applyChangeSeebar, OK or cancel.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            DialogLoading.dimissedDialog();
            if (mGPUImage != null) {

                mGPUImage.requestRender();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The half-second wait keeps the loading dialog up for at least that long before
                // the filter changes.
                Thread.sleep(500);
                GPUImageFilter we;
                // NONE maps to a pass-through shader pair; every other type goes through
                // GPUImageFilterTools.
                if (type == GPUImageFilterTools.FilterType.NONE) {
                    we = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
                } else {
                    we = GPUImageFilterTools.createFilterForType(EditNewPhotoActivity.this, type);
                }

                // If the installed filter already has the same class, switchFilterTo keeps it and
                // its adjuster, and the adjust call below just resets its value.
                switchFilterTo(we);
                // Each type starts at its slider's start value: 0 for saturation, 50 for the
                // others.
                if (type != GPUImageFilterTools.FilterType.SATURATION) {
                    mFilterAdjuster.adjust(50);
                } else {
                    mFilterAdjuster.adjust(0);
                }
            } catch (Exception e) {

            }

            return null;
        }
    }

    /**
     * Replaces the filter only when none is installed or the new one has a different class, and
     * rebuilds the adjuster only together with it. With a saturation filter installed, passing
     * another saturation filter changes nothing, while a contrast filter is installed with a fresh
     * adjuster. Once a filter exists, a null argument is ignored.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    /**
     * Builds the 8% bottom bar with a thin divider and the reset button.
     */
    public void intBottom() {

        layoutBottom = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.08));

        // A one-pixel divider, 60% opaque, at the top of the bar.
        FrameLayout divina1 = Util.createFrameTop(this, 0, 0, witdhScreen, 1);
        divina1.setBackgroundColor(Color.parseColor("#282828"));

        divina1.setAlpha(0.6f);
        layoutBottom.addView(divina1);

        layoutRoot.addView(layoutBottom);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        // The reset icon is 3% of the screen height tall, with its width following the image.
        reset = Util.createImageView(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.03));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/reset.png")).apply(options).into(reset);
        layoutBottom.addView(reset);
        // Reset discards every baked effect. It builds a new GPUImage from the face file, shows it
        // unmasked and installs a pass-through filter. FLAG_FINISH and the slider are not touched,
        // so a slider left open stays open.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FLAG_APPLY_FILTER=false;
                    // The new instance replaces the old one, whose source held the baked effects.
                    mGPUImage = new GPUImage(EditNewPhotoActivity.this);
                    Bitmap bm = com.garlanex.lib.Util.getBitmapGallery(linkPhotoFace, 640);
                    mGPUImage.setImage(bm);
                    currentTypeFilter = GPUImageFilterTools.FilterType.NONE;
                    mFilter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
                    mGPUImage.setFilter(mFilter);
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

                    mGPUImage.requestRender();
                    showFaceImage.setImageBitmap(bm);
                    // Dimmed again; with FLAG_APPLY_FILTER false, a save now returns the original
                    // face path.
                    reset.setAlpha(0.3f);
                } catch (Exception e) {

                }

            }
        });
        // Starts dimmed, as no effect has been picked yet.
        reset.setAlpha(0.3f);

    }
    /**
     * Places the face photo over the body preview at the spot described by the theme's
     * edit_thumb.txt, creates mGPUImage from it, and adds sub.png above it when present. It reads
     * wightSave and hightSave, so it must run after initBody's Glide callback has set them.
     */
    public void initFace(){
        try{
            // The theme folder comes from the "source" extra and the current style number.
            String source = getIntent().getStringExtra("source");
            String faceSub_path = AppUtil.getPath_Ani_Theme(source, "style" + AppConst.CURRENT_STYLE);
            String pathSub = AppUtil.getPath_Ani_Theme(source, "style" + AppConst.CURRENT_STYLE)+"/sub.png";
            // Without edit_thumb.txt, the activity closes without a message.
            if(!com.garlanex.lib.Util.checkExitFile(faceSub_path+"/edit_thumb.txt")){
                finish();
                return;
            }
            String faceSub_Size = ReadInfor.read_SizeThumnail(faceSub_path+"/edit_thumb.txt");
            String faceVideo_Size = ReadInfor.read_SizeVideo(faceSub_path+"/edit_thumb.txt");
            // The video size is written as width and height joined by an x. A value without an x
            // makes index 1 throw, and the catch below then closes the activity.
            String widhtV = faceVideo_Size.split("x")[0];
            String heightV = faceVideo_Size.split("x")[1];
            int w= Integer.parseInt(widhtV);
            int h= Integer.parseInt(heightV);
            String posX = ReadInfor.read_Pos_X_SUB(faceSub_path+"/edit_thumb.txt");
            String posY = ReadInfor.read_Pos_Y_SUB(faceSub_path+"/edit_thumb.txt");
            ReadInfor.read_Rotate_SUB(faceSub_path+"/edit_thumb.txt");
            // The face file must exist, or the activity closes without a message.
            linkPhotoFace=getIntent().getStringExtra("face");
            if(!com.garlanex.lib.Util.checkExitFile(linkPhotoFace)){
                finish();
                return;
            }
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.priority(Priority.HIGH);
            options.dontAnimate();
            options.skipMemoryCache(false);

            // 640 is both the size passed to getBitmapGallery below and the base of the face
            // square.
            int mid = 640;
            // Ratio of the preview width to the theme's video width; the thumbnail size is a
            // percentage of 640 scaled by it.
            float rados =  ((float)wightSave/(float)w);

            // Worked example: a 720 x 1280 video shown at 360 x 640, with position 360, 400 and
            // size 50, gives rados 0.5, centre (180, 200) and a 160 px square (50 * 640 * 0.5 /
            // 100).
            float realXFace = Float.parseFloat(posX) * wightSave/(float)w;
            float realYFace = Float.parseFloat( posY) * hightSave/(float)h ;
            float realW = (int) (Float.parseFloat(faceSub_Size) * mid * rados / 100);
            float realH = (int) (Float.parseFloat(faceSub_Size) * mid * rados / 100);

            FrameLayout layoutFullSubAndFace = Util.createFrameTop(this, 0, 0, wightSave, hightSave);
            layoutSave.addView(layoutFullSubAndFace);

            showFaceImage = new ImageView(this);
            // The face is placed by its centre. With the numbers above, the margins are top 200 -
            // 80 = 120 and left 180 - 80 = 100.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) realW, (int) realH);
            params.gravity = Gravity.TOP;
            params.topMargin =(int) (realYFace- realH/2f);
            params.leftMargin =(int)( realXFace - realW/2f);
            showFaceImage.setLayoutParams(params);

            // From here on mGPUImage is set, and the tile, OK, cancel and save handlers have an
            // image to work on.
            mGPUImage = new GPUImage(this);
            Bitmap bm = com.garlanex.lib.Util.getBitmapGallery(linkPhotoFace, 640);
            mGPUImage.setImage(bm);

            showFaceImage.setImageBitmap(bm);

            // Added after backGroundMain, so the face draws over the body.
            layoutSave.addView(showFaceImage);


            // sub.png, if present, uses the same square and is added after the face, so it draws
            // on top.
            if(com.garlanex.lib.Util.checkExitFile(pathSub)){
                ImageView imageSub = new ImageView(this);
                FrameLayout.LayoutParams parmam = new FrameLayout.LayoutParams((int) realW, (int) realH);
                parmam.gravity = Gravity.TOP;
                parmam.topMargin =(int) (realYFace- realH/2f);
                parmam.leftMargin =(int)( realXFace - realW/2f);
                imageSub.setLayoutParams(parmam);
                imageSub.setImageBitmap(com.garlanex.lib.Util.getBitmapGallery(pathSub,mid));
                layoutSave.addView(imageSub);
            }
        }catch (Exception e){

            // Any exception in the steps above, such as an unparsable number, deletes the whole
            // theme folder, shows a toast and closes the activity.
            String source = getIntent().getStringExtra("source");
            String faceSub_path = AppUtil.getPath_Ani_Theme(source, "style" + AppConst.CURRENT_STYLE);
            Toast.makeText(EditNewPhotoActivity.this, "Can't load theme", Toast.LENGTH_SHORT).show();
            com.garlanex.lib.Util.deleteDir(new File(faceSub_path));
            finish();
        }

    }

    /**
     * Loads the body photo, fits it into the design area and then calls initFace. With no "body"
     * extra nothing is placed, and mGPUImage stays null.
     */
    public void initBody() {
        // Body photo path from the "body" extra.
        linkPhotoSelect=getIntent().getStringExtra("body");
        if(linkPhotoSelect==null){
            Toast.makeText(EditNewPhotoActivity.this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sized to its content until the Glide callback gives it exact dimensions.
        layoutSave = Util.createFrameTop(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backGroundMain = Util.createImageView(this, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       // Screen-size defaults; the Glide callback overwrites both before initFace reads them.
       wightSave=witdhScreen;
       hightSave=heightScreen;


            RequestOptions options = new RequestOptions();
              options.diskCacheStrategy(DiskCacheStrategy.ALL);
              options.priority(Priority.HIGH);
              options.dontAnimate();
              // This load bypasses the memory cache but may use the disk cache.
              options.skipMemoryCache(true);
        // submit() loads without a view target; the listener receives the bitmap and builds the
        // preview.
        Glide.with(this).asBitmap().load(linkPhotoSelect).apply(options).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
               return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // submit() calls back on a Glide thread; the views are built on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Landscape or square photos fill the screen width; portrait ones fill the
                        // 61% design height.
                        float i = (float) resource.getWidth() / (float) resource.getHeight();
                        if (i >= 1f) {
                            // Worked example: a 2000 x 1000 photo has ratio 2.0, so on a 1080 px
                            // wide screen it is shown at 1080 x 540.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, (int) (witdhScreen / i));
                            params.gravity = Gravity.CENTER;
                            layoutSave.setLayoutParams(params);
                            wightSave=(witdhScreen);
                            hightSave=(int) (witdhScreen / i);
                            backGroundMain.setLayoutParams(params);
                        } else {
                            // Worked example: a 900 x 1600 photo on a 1920 px tall screen has
                            // ratio 0.5625, height (int) 1171.2 = 1171 and width (int) 658.8 =
                            // 658.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (heightScreen * 0.61 * i), (int) (heightScreen * 0.61));
                            params.gravity = Gravity.CENTER;
                            layoutSave.setLayoutParams(params);
                            backGroundMain.setLayoutParams(params);
                            wightSave=((int) (heightScreen * 0.61 * i));
                            hightSave=((int) (heightScreen * 0.61));
                        }
                        backGroundMain.setImageBitmap(resource);
                        // Called only now, once wightSave and hightSave hold the displayed size
                        // that the face position is scaled by.
                        initFace();
                    }
                });
                // Returning false lets Glide also complete the submit() future with the bitmap.
                return false;
            }
        }).submit();



        // Added right away, before the bitmap arrives. The callback only resizes these views, so
        // they already sit in the hierarchy when initFace adds the face.
        layoutDesign.addView(layoutSave);
        layoutSave.addView(backGroundMain);




    }



    /**
     * Uses the context overload below API 23, where the single-argument setTextAppearance does not
     * exist.
     */
    public void setTextAppearance(TextView view, Context pContext, int pTextApperance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.setTextAppearance(pContext, pTextApperance);
        } else {
            view.setTextAppearance(pTextApperance);
        }
    }

    /**
     * Builds the 9% title bar: the effect name in the centre, save on the right and back on the
     * left.
     */
    public void initTitle() {
        FrameLayout layoutTitle = Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        layoutTitle.setBackgroundColor(Color.parseColor("#f7f7f7"));
        layoutRoot.addView(layoutTitle);
        textInfor = Util.createTextViewCentral(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutTitle.addView(textInfor);
        setTextAppearance(textInfor, EditNewPhotoActivity.this, android.R.style.TextAppearance_Small);
        textInfor.setTextColor(Color.parseColor("#fd929a"));
        textInfor.setText("MAKEUP YOUR FACE");

        // Save and back are squares 6% of the screen height, inset 4% of the width from their
        // edges.
        saveBtn = Util.createImageViewRight(this, (int) (witdhScreen * 0.04), 0, (int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
        saveBtn.setBackgroundResource(R.drawable.icon_nex_filter_photo);
        layoutTitle.addView(saveBtn);


        ImageView back = Util.createImageViewLeft(this, (int) (witdhScreen * 0.04), 0, (int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
        back.setBackgroundResource(R.drawable.icon_back_filter_photo);
        layoutTitle.addView(back);
        // Back asks for confirmation instead of closing.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiaglogYesNoDel();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a slider is open, the edit must be applied or cancelled first.
                if (FLAG_FINISH == false) {
                    Toast.makeText(EditNewPhotoActivity.this, "Please apply filter", Toast.LENGTH_SHORT).show();
                } else {

                    // A new file is written only when an effect was picked since the last reset;
                    // otherwise the original face path is returned unchanged.
                    if(FLAG_APPLY_FILTER==true){
                        try {
                            new SaveThread(false).execute();
                        }catch (Exception e){

                        }

                    }else {
                        // The launching intent is reused, so the result carries its extras plus
                        // "face_edit".
                        Intent intent = getIntent();
                        intent.putExtra("face_edit", linkPhotoFace);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });
    }

    /**
     * The ad is paused before super.onPause and resumed after super.onResume; both calls are
     * skipped while adView is null.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is 26.25,
     * giving 26.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Back goes through the same confirmation dialog as the back icon.
     */
    @Override
    public void onBackPressed() {
        showDiaglogYesNoDel();
    }

    /**
     * Builds and shows an "Exit without save?" dialog. OK closes the activity without a result;
     * cancel only closes the dialog.
     */
    public void showDiaglogYesNoDel() {
        final Dialog dialogDeleteAll = new Dialog(this);
        dialogDeleteAll.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeleteAll.setContentView(R.layout.custom_show_music);
        // The dialog is 90% of the screen width and a third of that tall. On a 1080 px wide screen
        // that is 972 x 324, with buttons of 486 x 64 and icons of 58 px.
        dialogDeleteAll.getWindow().setLayout((int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9 / 3.0));
        int witdhDialog = (int) (witdhScreen * 0.9);
        int heightDialog = (int) (witdhScreen * 0.9 / 3.0);
        // layout_root_dialog in custom_show_music is cast to FrameLayout; the gravity-based params
        // below depend on that.
        final FrameLayout layoutDialog = (FrameLayout) dialogDeleteAll.findViewById(R.id.layout_root_dialog);

        layoutDialog.setBackgroundColor(Color.parseColor("#ffffff"));

        FrameLayout headerDialog = new FrameLayout(this);
        FrameLayout.LayoutParams paramHeaderDialog = new FrameLayout.LayoutParams(witdhDialog, (int) (heightDialog * 0.2));
        paramHeaderDialog.gravity = Gravity.TOP;
        headerDialog.setLayoutParams(paramHeaderDialog);
        headerDialog.setBackgroundColor(Color.parseColor("#ece8ed"));
        layoutDialog.addView(headerDialog);

        TextView messeger = new TextView(this);
        FrameLayout.LayoutParams paramMesseger = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramMesseger.gravity = Gravity.LEFT | Gravity.CENTER;
        paramMesseger.leftMargin = (int) (witdhDialog * 0.05);
        messeger.setLayoutParams(paramMesseger);
        messeger.setText("Exit without save?");
        messeger.setTextColor(Color.parseColor("#484747"));
        messeger.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        layoutDialog.addView(messeger);

        final FrameLayout layoutCancel = new FrameLayout(this);
        FrameLayout.LayoutParams paramCancel = new FrameLayout.LayoutParams(witdhDialog / 2, (int) (heightDialog * 0.2));
        paramCancel.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutCancel.setLayoutParams(paramCancel);

        layoutDialog.addView(layoutCancel);
        ImageView cancel = com.garlanex.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightDialog * 0.18), (int) (heightDialog * 0.18));
        cancel.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(cancel);
        // Press feedback: the half turns light pink on ACTION_DOWN and white on ACTION_UP, which
        // also dismisses the dialog.
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialogDeleteAll.dismiss();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                }
                // Returning true claims the gesture, so ACTION_UP is delivered to this listener.
                return true;
            }
        });

        final FrameLayout layoutOK = new FrameLayout(this);
        FrameLayout.LayoutParams paramOK = new FrameLayout.LayoutParams(witdhDialog / 2, (int) (heightDialog * 0.2));
        paramOK.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutOK.setLayoutParams(paramOK);
        layoutDialog.addView(layoutOK);
        ImageView ok = com.garlanex.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightDialog * 0.18), (int) (heightDialog * 0.18));
        layoutOK.addView(ok);
        RequestOptions option = new RequestOptions();
        option.dontAnimate();
        option.priority(Priority.HIGH);
        Glide.with(EditNewPhotoActivity.this).load(Uri.parse("file:///android_asset/icon/icon_ok.png")).apply(option).into(ok);
        layoutOK.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialogDeleteAll.dismiss();
                        // finish() is called without setResult, so the caller gets RESULT_CANCELED
                        // and no "face_edit".
                        EditNewPhotoActivity.this.finish();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                }
                return true;
            }
        });


        // Shown through runOnUiThread and only while the activity is not finishing, so no dialog
        // is attached to an activity on its way out.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    dialogDeleteAll.show();
                }

            }
        });
    }




    /**
     * Replaces the GPUImage source without masking, rendering or updating the preview.
     */
    private void handleImage(final Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    /**
     * The design area starts below the 9% title and is the screen height minus 39%. On a 1920 px
     * screen that is top 172 and height 1920 - 748 = 1172, the space initBody fits the body photo
     * into.
     */
    public void initDesign() {
        layoutDesign = Util.createFrameTop(this, 0, (int) (heightScreen * 0.09), witdhScreen, heightScreen - (int) (heightScreen * 0.3 + heightScreen * 0.09));
        layoutRoot.addView(layoutDesign);

    }

    /**
     * Saves the edited face: it takes the face with every applied effect, applies the face mask
     * and writes a PNG. On completion the path is returned in "face_edit" and the activity
     * finishes.
     */
    public class SaveThread extends AsyncTask<Bitmap, Bitmap, Void> {
        private boolean share;
        /**
         * Empty until savePhoto returns a path; savePhoto also returns an empty string on failure.
         */
        private String linkSave="";

        public SaveThread(boolean share) {
            this.share = share;
        }

        public ProgressDialog showLoading;

        /**
         * Creates the progress dialog once, non-cancelable, and reuses it on later calls.
         */
        public void showDiaglog() {
            if (showLoading == null) {
                showLoading = new ProgressDialog(EditNewPhotoActivity.this);
                showLoading.setCancelable(false);
                showLoading.setTitle("Saving..");

            }
            showLoading.show();
        }

        /**
         * The loading dialog is shown on the UI thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogLoading.getNewIntast(EditNewPhotoActivity.this, "Saving..", false).show();
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Masks and writes the current source, applying the mask again on top of what OK or cancel
         * already masked. Any exception leaves linkSave empty.
         */
        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            try {
                Bitmap facemask = Util.getBitmapFromAsset(EditNewPhotoActivity.this, "mask/face.png");

                // Apply bakes each effect into GPUImage's source, so that source is saved as it
                // stands, through a pass-through filter.
                switchFilterTo(new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER));
                Bitmap resutl = com.garlanex.lib.Util.stackMaskingProcess(mGPUImage.getBitmapWithFilterApplied(), facemask);


                // savePhoto recycles resutl after writing it, so the bitmap is not used after this
                // line.
                linkSave = savePhoto(resutl);

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            // linkSave stays "" when saving failed; the editor then stays open.
            if (!linkSave.isEmpty()) {
                Intent intent = getIntent();
                intent.putExtra("face_edit", linkSave);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    /**
     * Writes bmp as a PNG into the face-effect folder and returns its path, or an empty string on
     * failure. The folder is emptied first, so only the newest file remains.
     */
    public String savePhoto(Bitmap bmp)  {
        // Delete folder temp
        com.garlanex.lib.Util.deleteDir(new File(AppUtil.pathFaceApplyEffect()));
        // Deleting the folder removes earlier saved faces, so it has to be recreated before
        // writing.
        AppUtil.createAllFolderIfNotExit();
        File imageFile;
        // The name is createNameTime(), then "_", then the face file's own name, so a face loaded
        // from face.png ends in "_face.png".
        String name =com.garlanex.lib.Util.createNameTime()+"_"+new File(linkPhotoFace).getName();
        imageFile=new File(AppUtil.pathFaceApplyEffect()+"/"+name);
        try {

            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument is ignored and any alpha channel in bmp is
            // kept.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The media scanner is told about the new file before bmp is recycled.
            scanPhoto(imageFile.toString());
            // bmp is recycled here, so callers must not use it after this returns.
            com.garlanex.lib.Util.recyleBitmap(bmp);
            return imageFile.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // An empty string tells SaveThread that nothing was written, and the editor stays
            // open.
            return "";
        }

    }

    public String fromInt(int val) {
        return String.valueOf(val);
    }


    /**
     * Makes the saved file visible to media apps.
     */
    public void scanPhoto(final String imageFileName) {
        // API 19 and up scan just this file; older versions rebroadcast a mount of the whole
        // external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFileName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }


}
