/*
 * Hosts a face-placement screen. A photo picked by index from the gallery list is shown in a
 * movable SandboxView beneath mask overlays, and the user can nudge, rotate, flip and scale it or
 * tune it with GPUImage filters before saving a masked face. onCreate builds the title bar, the
 * square photo area, an ad strip and two bottom panels, Control and Filter, in an order where each
 * later part relies on state an earlier one set. Filter previews run in applyProcess tasks that
 * share the mGPUI_Filter engine with the Apply, Cancel and tab handlers, and that engine object is
 * also the lock. The done icon starts TaskCreateMask, which captures the photo area, masks it,
 * saves it, writes the new path into the gallery lists and returns it to the caller.
 */
package com.garlanex.newupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garlanex.AppConst;
import com.garlanex.AppUtil;
import com.garlanex.DialogLoading;
import com.garlanex.GPUImageFilterTools;
import com.garlanex.R;
import com.garlanex.collagephoto.SandboxView;
import com.garlanex.lib.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ramotion.fluidslider.FluidSlider;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Expects the launching intent to carry an int extra key_photo that indexes
 * GalleryActivityFace.list_photo_link; with no usable index no SandboxView is built, and the
 * handlers that touch sanBox return early.
 */
public class CropFaceActivity extends AppCompatActivity {
    /**
     * Adjuster bound to currentFitler. switchFilterToNew replaces it under the mGPUI_Filter lock
     * on every filter swap, and applyProcess reads it under the same lock on its worker thread.
     * Null until the first swap, which the seekbar listeners test before previewing.
     */
    GPUImageFilterTools.FilterAdjuster AdjTool;
    private static final int SELECT_PHOTO = 100;
    /**
     * Alias for the cropper library's request code, so onActivityResult can tell a crop result
     * from a gallery pick (SELECT_PHOTO, 100).
     */
    private static final int Request_code_Mask = CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE;
    /**
     * Static, set from the default display in onCreate before any layout is built; nearly every
     * size and margin in this class is a fraction of these two, e.g. 6% of a 2160 px height gives
     * 129 px bars.
     */
    public  static int   witdhScreen,heightScreen;
    /**
     * Position in GalleryActivityFace.list_photo_link of the face being edited, or -1 when the
     * intent has none. TaskCreateMask writes its result back at this position and uses position+1
     * in theme file names.
     */
    int currentIndexFace = -1;
    /**
     * Ad strip height in pixels, zero until loadAdViewButtomLayout sets it. The bottom bar and
     * both panels use it as their bottom margin, so they must be built after the ad strip.
     */
    int HIGHT_ADMOB;
    FrameLayout layoutBottom,layoutFeature,layoutMark,layoutContent,layoytCamera,
            confirmLayout,topTitleLayout,titleLayout,layoutText,layoutRoot,layoutbar;
    LinearLayout layoutBoder;
    /**
     * Range and current value of the FluidSlider path: total is max minus min, and a slider
     * position p in 0..1 maps to min + total * p. Each addButtonFeature handler resets them for
     * its filter.
     */
    int min = 0,max = 100,total,currentValues=0;
    /**
     * Most recent preview task. Each slider move, Apply and Cancel cancel it before going on, so
     * only the latest value can reach sanBox.
     */
    applyProcess processThread;
    /**
     * Filter last handed to the engine by switchFilterToNew; compared by identity to skip
     * installing the same instance twice.
     */
    GPUImageFilter currentFitler;
    FluidSlider seebar;
    ImageView imageMask_grid;
    public FrameLayout LAYOUT_CONTRO_STICKER;
    FrameLayout layoutControlSticker;
    FrameLayout layoutSizeSticker;

    public FrameLayout LAYOUT_FILTER_MAIN;
    public GPUImageFilterTools.FilterType currentTypeFilter;
    /**
     * Movable view holding the face photo inside layoutContent. Its position, rotation and scale
     * are what the Control panel changes and what TaskCreateMask captures. Stays null when no
     * photo was loaded.
     */
    SandboxView sanBox;
    FrameLayout layoutBrightness,layoutColorBalance,layoutSharpness,layoutContrast,layoutVibrance,layoutGamma;
    /**
     * Filter and adjuster of the second, FluidSlider-based path (switchFilterTo, ApplyEffect,
     * applyChangeSeebar), kept apart from currentFitler and AdjTool.
     */
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * GPUImage engine holding the base image and the active filter. Created first in intiCamera;
     * switchFilterToNew, applyProcess and the Apply and Cancel handlers all synchronize on this
     * object, so it must not be reassigned once previews can run.
     */
    GPUImage mGPUI_Filter;
    TextView  name_filter;
    /**
     * Exit confirmation currently shown, if any; exit_Dialog dismisses and replaces it, so that
     * method leaves at most one open.
     */
    Dialog exit_Dialog ;

    SeekBar seekBarBrightness,seekBarContrast,seekBarVibrance,seekBarSharpness,seekBarBalance,seekBarGamma;

    /**
     * Builds the whole screen in code on top of activity_menu. The window setup is wrapped in try,
     * so a failure there still lets the rest of the screen be built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // The no-title request has to reach the window before setContentView below adds
                // content; after that the window rejects feature requests.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setStatusBarColor(Color.parseColor("#8338ec"));
                window.setNavigationBarColor(Color.parseColor("#8338ec"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Inflates activity_menu, whose layout_root FrameLayout receives every view built below.
        setContentView(R.layout.activity_menu);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Raw display size in pixels; it must be read before any init method, since each one sizes
        // its views from witdhScreen and heightScreen.
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen  = display.getWidth();
        heightScreen = display.getHeight();
        // Every init method adds its views to layoutRoot, so it is looked up first. In a
        // FrameLayout later children draw on top, so the call order below also sets the stacking:
        // the Filter panel ends up above the Control panel.
        layoutRoot      =  findViewById(R.id.layout_root);
        // Order matters: intiCamera creates mGPUI_Filter, which INIT_FLITER_STICKER locks on and
        // feeds a filter; loadAdViewButtomLayout sets HIGHT_ADMOB, which the bottom bar and both
        // panels use as their bottom margin.
        initTitle();
        intiCamera();
        loadAdViewButtomLayout();
        initBottomFeature();
        INIT_STICKER_CONTROL();
        INIT_FLITER_STICKER();
        layoutRoot.setBackgroundColor(Color.parseColor("#f1f2f4"));
    }

    /**
     * Builds the Filter panel: a 6% tab strip of six adjustments over a 22% area that stacks one
     * slider page per adjustment, plus an Apply/Cancel bar laid over the tab strip. A tab click
     * shows its page, installs a fresh filter of that type through switchFilterToNew and resets
     * its slider; moving a slider swaps the strip for the Apply/Cancel bar and starts a preview.
     */
    public void INIT_FLITER_STICKER() {
        // Sits just above the bottom bar: the bottom margin is the ad height plus the 6% bar. With
        // a 2160 px height and a 160 px ad strip that is 160 + 129 = 289 px, and the panel is 604
        // px tall (28%), which is the 6% strip plus the 22% slider area.
        LAYOUT_FILTER_MAIN = Util.createFrameBottom(this,0,HIGHT_ADMOB + (int) (heightScreen * 0.06f),witdhScreen,(int)( heightScreen*0.28));
        layoutRoot.addView(LAYOUT_FILTER_MAIN);
        topTitleLayout = Util.createFrameTop(this,0,0,witdhScreen,(int)(heightScreen*0.06));
        LAYOUT_FILTER_MAIN.addView(topTitleLayout);
        topTitleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // Hidden until the Filter button of the bottom bar shows it.
        LAYOUT_FILTER_MAIN.setVisibility(View.INVISIBLE);
        FrameLayout layoutTopFilter = Util.createFrameBottom(this,0,(int)( heightScreen*0.0),witdhScreen,(int)( heightScreen*0.22));
        layoutTopFilter.setBackgroundColor(Color.parseColor("#f1f2f4"));
        LAYOUT_FILTER_MAIN.addView(layoutTopFilter);
        // A clickable panel takes the touches that land on it, so taps on empty panel space do not
        // reach the photo or views beneath.
        LAYOUT_FILTER_MAIN.setClickable(true);
        //Close
        ImageView iv_close = Util.createImageViewRight(this,(int) (witdhScreen*0.02),0,ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.035));
        if (!isFinishing()) {
            // Glide is not started for an activity that is already finishing.
            Glide.with(this).load( Uri.parse("file:///android_asset/logomaker/close_down.png") ).into(iv_close);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LAYOUT_FILTER_MAIN.setVisibility(View.INVISIBLE);
            }
        });
        //selectBox
        HorizontalScrollView horizontalScrollMenu = new HorizontalScrollView(this);
        // The tab strip scrolls sideways, because six tabs of 20 to 25% of the width each overflow
        // this 98% wide scroller.
        FrameLayout.LayoutParams paramsBoder = new FrameLayout.LayoutParams((int) ( witdhScreen * 0.98),(int) (heightScreen*0.05));
        paramsBoder.gravity = Gravity.CENTER;
        paramsBoder.leftMargin  = (int) (witdhScreen * 0.0);
        horizontalScrollMenu.setHorizontalScrollBarEnabled(false);
        horizontalScrollMenu.setLayoutParams(paramsBoder);
        topTitleLayout.addView(horizontalScrollMenu);

        LinearLayout layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams paramsLAYOUTMAIN = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLAYOUTMAIN.gravity = Gravity.LEFT | Gravity.CENTER;
        layoutBoder.setLayoutParams(paramsLAYOUTMAIN);
        horizontalScrollMenu.addView(layoutBoder);
        //Tabs
        CardView brightness =   Util.addNewTabText(this,"Brightness",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.2),(int) (heightScreen*0.04));
        layoutBoder.addView(brightness);
        // Brightness is the tab selected at start, matching the brightness page left visible and
        // the brightness filter installed below.
        brightness.setBackgroundResource(R.drawable.color_tag_text);

        CardView colorbalance =   Util.addNewTabText(this,"Color Banlance",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.25),(int) (heightScreen*0.04));
        layoutBoder.addView(colorbalance);

        CardView vibrance =   Util.addNewTabText(this,"Vibrance",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.25),(int) (heightScreen*0.04));
        layoutBoder.addView(vibrance);

        CardView contrast =   Util.addNewTabText(this,"Contrast",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.25),(int) (heightScreen*0.04));
        layoutBoder.addView(contrast);

        CardView sharpness =   Util.addNewTabText(this,"Sharpness",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.25),(int) (heightScreen*0.04));
        layoutBoder.addView(sharpness);

        CardView gama =   Util.addNewTabText(this,"Gamma",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.25),(int) (heightScreen*0.04));
        layoutBoder.addView(gama);


        // All six pages are added to the same area and overlap; visibility alone decides which one
        // shows. initBrightness is the one that leaves its page visible.
        initBrightness(layoutTopFilter);
        initColorBalance(layoutTopFilter);
        initVibrance(layoutTopFilter);
        initContrast(layoutTopFilter);
        initSharpness(layoutTopFilter);
        initGamma(layoutTopFilter);


        // Makes the start-up page explicit; it is the page initBrightness already left visible.
        layoutBrightness.setVisibility(View.VISIBLE);
        //Tab actions
        gama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seekbar is reset first. The reset is not the user's, so its listener previews
                // nothing and the tab strip stays up.
                if (seekBarGamma!=null) {
                    seekBarGamma.setProgress(50);
                }
                contrast.setBackgroundResource(0);
                layoutContrast.setVisibility(View.INVISIBLE);
                colorbalance.setBackgroundResource(0);
                vibrance.setBackgroundResource(0);
                brightness.setBackgroundResource(0);
                layoutBrightness.setVisibility(View.INVISIBLE);
                layoutColorBalance.setVisibility(View.INVISIBLE);
                layoutVibrance.setVisibility(View.INVISIBLE);
                // A new filter object is made on every click, so switchFilterToNew's identity
                // check lets it through even when the same tab is clicked twice, and a fresh
                // adjuster is set to 50.
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, GPUImageFilterTools.FilterType.GAMMA);
                switchFilterToNew(filter);
                // Switching tabs hides the Apply/Cancel bar; the engine's base image is left as it
                // is, so only Apply bakes a previous adjustment into it.
                confirmLayout.setVisibility(View.INVISIBLE);
                sharpness.setBackgroundResource(0);
                layoutSharpness.setVisibility(View.INVISIBLE);
                gama.setBackgroundResource(R.drawable.color_tag_text);
                layoutGamma.setVisibility(View.VISIBLE);
            }
        });
        // Same steps as the gamma tab, for the sharpen filter; each tab handler clears every other
        // tab's highlight and page before showing its own.
        sharpness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBarSharpness!=null) {
                    seekBarSharpness.setProgress(50);
                }
                contrast.setBackgroundResource(0);
                layoutContrast.setVisibility(View.INVISIBLE);
                colorbalance.setBackgroundResource(0);
                vibrance.setBackgroundResource(0);
                brightness.setBackgroundResource(0);
                layoutBrightness.setVisibility(View.INVISIBLE);
                layoutColorBalance.setVisibility(View.INVISIBLE);
                layoutVibrance.setVisibility(View.INVISIBLE);
                gama.setBackgroundResource(0);
                layoutGamma.setVisibility(View.INVISIBLE);
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, GPUImageFilterTools.FilterType.SHARPEN);
                switchFilterToNew(filter);
                confirmLayout.setVisibility(View.INVISIBLE);
                sharpness.setBackgroundResource(R.drawable.color_tag_text);
                layoutSharpness.setVisibility(View.VISIBLE);
            }
        });
        // Contrast tab: slider back to 50, contrast page shown, a fresh contrast filter installed.
        contrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBarContrast!=null) {
                    seekBarContrast.setProgress(50);
                }
                sharpness.setBackgroundResource(0);
                layoutSharpness.setVisibility(View.INVISIBLE);
                contrast.setBackgroundResource(R.drawable.color_tag_text);
                layoutContrast.setVisibility(View.VISIBLE);
                colorbalance.setBackgroundResource(0);
                vibrance.setBackgroundResource(0);
                brightness.setBackgroundResource(0);
                layoutBrightness.setVisibility(View.INVISIBLE);
                layoutColorBalance.setVisibility(View.INVISIBLE);
                layoutVibrance.setVisibility(View.INVISIBLE);
                gama.setBackgroundResource(0);
                layoutGamma.setVisibility(View.INVISIBLE);
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, GPUImageFilterTools.FilterType.CONTRAST);
                switchFilterToNew(filter);
                confirmLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Brightness tab: slider back to 50, brightness page shown, a fresh brightness filter
        // installed.
        brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBarBrightness!=null) {
                    seekBarBrightness.setProgress(50);
                }
                sharpness.setBackgroundResource(0);
                layoutSharpness.setVisibility(View.INVISIBLE);
                contrast.setBackgroundResource(0);
                layoutContrast.setVisibility(View.INVISIBLE);
                brightness.setBackgroundResource(R.drawable.color_tag_text);
                colorbalance.setBackgroundResource(0);
                vibrance.setBackgroundResource(0);
                layoutBrightness.setVisibility(View.VISIBLE);
                layoutColorBalance.setVisibility(View.INVISIBLE);
                layoutVibrance.setVisibility(View.INVISIBLE);
                gama.setBackgroundResource(0);
                layoutGamma.setVisibility(View.INVISIBLE);
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                switchFilterToNew(filter);
                confirmLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Color balance resets its slider to 0, the value initColorBalance starts it at; the other
        // tabs reset to 50.
        colorbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBarBalance!=null) {
                    seekBarBalance.setProgress(0);
                }
                sharpness.setBackgroundResource(0);
                layoutSharpness.setVisibility(View.INVISIBLE);
                contrast.setBackgroundResource(0);
                layoutContrast.setVisibility(View.INVISIBLE);
                colorbalance.setBackgroundResource(R.drawable.color_tag_text);
                brightness.setBackgroundResource(0);
                vibrance.setBackgroundResource(0);
                layoutColorBalance.setVisibility(View.VISIBLE);
                layoutBrightness.setVisibility(View.INVISIBLE);
                layoutVibrance.setVisibility(View.INVISIBLE);
                gama.setBackgroundResource(0);
                layoutGamma.setVisibility(View.INVISIBLE);
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, GPUImageFilterTools.FilterType.COLOR_BALANCE);
                switchFilterToNew(filter);
                confirmLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Vibrance resets to 50 while initVibrance starts that slider at 0, so the first visit
        // through the tab moves the thumb to the middle.
        vibrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBarVibrance!=null) {
                    seekBarVibrance.setProgress(50);
                }
                sharpness.setBackgroundResource(0);
                layoutSharpness.setVisibility(View.INVISIBLE);
                contrast.setBackgroundResource(0);
                layoutContrast.setVisibility(View.INVISIBLE);
                colorbalance.setBackgroundResource(0);
                brightness.setBackgroundResource(0);
                vibrance.setBackgroundResource(R.drawable.color_tag_text);
                layoutColorBalance.setVisibility(View.INVISIBLE);
                layoutBrightness.setVisibility(View.INVISIBLE);
                layoutVibrance.setVisibility(View.VISIBLE);
                gama.setBackgroundResource(0);
                layoutGamma.setVisibility(View.INVISIBLE);
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, GPUImageFilterTools.FilterType.VIBRANCE);
                switchFilterToNew(filter);
                confirmLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Start-up state: the brightness filter is installed so AdjTool exists before the first
        // slider move; without it the listeners would ignore moves until a tab is clicked.
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
        // setFilter runs here and again inside switchFilterToNew, since currentFitler is still
        // null at this point and the identity check passes.
        mGPUI_Filter.setFilter(filter);
        switchFilterToNew(filter);
        // Same size and place as topTitleLayout and added after it inside LAYOUT_FILTER_MAIN, so
        // when visible it covers the tab strip; the handlers show one and hide the other.
        confirmLayout = Util.createFrameTop(this,0, 0, witdhScreen, (int)(heightScreen*0.06));
        LAYOUT_FILTER_MAIN.addView(confirmLayout);
        confirmLayout.setBackgroundColor(Color.WHITE);
        confirmLayout.setVisibility(View.INVISIBLE);


        // Apply sits at the right edge and Cancel at the left, both in the same grey bold 13sp
        // text.
        TextView done = Util.createTextViewRight(this,(int) (witdhScreen*0.03),(int) (heightScreen*0.0),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        done.setTextColor(Color.WHITE);
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        done.setText("Apply");
        done.setTypeface(done.getTypeface(), Typeface.BOLD);
        done.setTextColor(Color.parseColor("#797d84"));
        confirmLayout.addView(done);

        TextView cancel = Util.createTextViewLeft(this,(int) (witdhScreen*0.03),(int) (heightScreen*0.0),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setTextColor(Color.WHITE);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        cancel.setTypeface(cancel.getTypeface(), Typeface.BOLD);
        cancel.setText("Cancel");
        cancel.setTextColor(Color.parseColor("#797d84"));
        confirmLayout.addView(cancel);
        // Cancel returns to the engine's current base image, which holds everything baked by
        // earlier Apply clicks: it renders that image through a pass-through filter and shows the
        // result.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLayout.setVisibility(View.INVISIBLE);
                // A preview still to come would show over the restored image.
                if (processThread != null) {
                    processThread.cancel(true);
                }
                // The click already runs on the UI thread, so runOnUiThread runs this block at
                // once rather than queueing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutBrightness.setVisibility(View.INVISIBLE);
                        layoutColorBalance.setVisibility(View.INVISIBLE);
                        layoutSharpness.setVisibility(View.INVISIBLE);
                        layoutContrast.setVisibility(View.INVISIBLE);
                        layoutVibrance.setVisibility(View.INVISIBLE);
                        layoutGamma.setVisibility(View.INVISIBLE);
                        gama.setBackgroundResource(0);
                        topTitleLayout.setVisibility(View.VISIBLE);
                        brightness.setBackgroundResource(0);
                        colorbalance.setBackgroundResource(0);
                        sharpness.setBackgroundResource(0);
                        vibrance.setBackgroundResource(0);
                        contrast.setBackgroundResource(0);
                        //Pass-through filter drops the pending adjustment
                        GPUImageFilter filter = new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
                        // Held so a preview task cannot swap the adjuster or render between
                        // installing the pass-through filter and reading the bitmap.
                        synchronized (mGPUI_Filter) {
                            switchFilterToNew(filter);
                            // Renders the base image through the pass-through filter, which gives
                            // back the base image itself, e.g. the photo as it stood after the
                            // last Apply.
                            Bitmap bitmapOrginan = mGPUI_Filter.getBitmapWithFilterApplied();
                            if (bitmapOrginan != null){
                                sanBox.updateBitmap(bitmapOrginan);
                                // The rendered copy replaces the engine image, so the next preview
                                // starts from it.
                                mGPUI_Filter.deleteImage();
                                mGPUI_Filter.setImage(bitmapOrginan);
                            }else{
                                Toast.makeText(CropFaceActivity.this,"Can't apply filter",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // Apply makes the current adjustment permanent by baking the engine's output into its base
        // image.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLayout.setVisibility(View.INVISIBLE);
                // Apply bakes what the engine holds now; a preview still to come is dropped.
                if (processThread != null) {
                    processThread.cancel(true);
                }
                try{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutGamma.setVisibility(View.INVISIBLE);
                            gama.setBackgroundResource(0);
                            topTitleLayout.setVisibility(View.VISIBLE);
                            layoutBrightness.setVisibility(View.INVISIBLE);
                            layoutColorBalance.setVisibility(View.INVISIBLE);
                            layoutSharpness.setVisibility(View.INVISIBLE);
                            layoutContrast.setVisibility(View.INVISIBLE);
                            layoutVibrance.setVisibility(View.INVISIBLE);
                            brightness.setBackgroundResource(0);
                            colorbalance.setBackgroundResource(0);
                            sharpness.setBackgroundResource(0);
                            vibrance.setBackgroundResource(0);
                            contrast.setBackgroundResource(0);
                            // Locked like Cancel so no preview task adjusts the filter between the
                            // render and setImage. The rendered bitmap becomes the base image;
                            // sanBox is left as it is.
                            synchronized (mGPUI_Filter) {
                                Bitmap bitmapOrginan = mGPUI_Filter.getBitmapWithFilterApplied();
                                if (bitmapOrginan!=null){
                                    mGPUI_Filter.setImage(bitmapOrginan);
                                }
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Builds the gamma page: a label and an 80%-wide slider, hidden until its tab is clicked. The
     * other five page builders follow the same layout for their adjustment.
     */
    public void initGamma(FrameLayout layoutTopFilter) {
        layoutGamma = Util.createFrameCenter(this,0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutGamma);
        layoutGamma.setVisibility(View.INVISIBLE);


        TextView textLabel = Util.createTextViewTopCener(this,0,(int)(heightScreen*0.03), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textLabel.setTextColor(Color.WHITE);
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textLabel.setText("Gama");
        textLabel.setTextColor(Color.parseColor("#797d84"));
        layoutGamma.addView(textLabel);


        // The slider sits 8% of the screen height below the page top, under the label placed at
        // 3%.
        seekBarGamma = new SeekBar(this);
        FrameLayout.LayoutParams paramsSCALE = new FrameLayout.LayoutParams((int)(witdhScreen*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSCALE.gravity = Gravity.TOP|Gravity.CENTER;
        paramsSCALE.topMargin = (int) (heightScreen*0.08);
        seekBarGamma.setLayoutParams(paramsSCALE);
        layoutGamma.addView(seekBarGamma);
        seekBarGamma.getThumb().setColorFilter(Color.parseColor("#8338ec"), PorterDuff.Mode.SRC_IN );
        seekBarGamma.setProgress(50);
        seekBarGamma.setMax(100);

        seekBarGamma.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the user's moves preview. This also blocks previews until a face is loaded.
                // Without sanBox there is nothing to show, and without AdjTool nothing to adjust.
                if (b && sanBox!=null && AdjTool!=null){
                    // A move swaps the tab strip for the Apply/Cancel bar.
                    confirmLayout.setVisibility(View.VISIBLE);
                    topTitleLayout.setVisibility(View.INVISIBLE);
                    if (processThread!=null){
                        processThread.cancel(true);
                    }
                    // One task per move. execute queues it on the shared AsyncTask background
                    // thread, and the cancel just above stops the previous one from delivering its
                    // bitmap, since a cancelled task skips onPostExecute.
                    processThread = new applyProcess(i);
                    processThread.execute();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Sharpness page, built like the gamma page; its slider starts at 50.
     */
    public void initSharpness(FrameLayout layoutTopFilter) {
        layoutSharpness = Util.createFrameCenter(this,0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutSharpness);
        layoutSharpness.setVisibility(View.INVISIBLE);


        TextView textLabel = Util.createTextViewTopCener(this,0,(int)(heightScreen*0.03), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textLabel.setTextColor(Color.WHITE);
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textLabel.setText("Sharpness");
        textLabel.setTextColor(Color.parseColor("#797d84"));
        layoutSharpness.addView(textLabel);


        seekBarSharpness = new SeekBar(this);
        FrameLayout.LayoutParams paramsSCALE = new FrameLayout.LayoutParams((int)(witdhScreen*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSCALE.gravity = Gravity.TOP|Gravity.CENTER;
        paramsSCALE.topMargin = (int) (heightScreen*0.08);
        seekBarSharpness.setLayoutParams(paramsSCALE);
        layoutSharpness.addView(seekBarSharpness);
        seekBarSharpness.getThumb().setColorFilter(Color.parseColor("#8338ec"), PorterDuff.Mode.SRC_IN );
        seekBarSharpness.setProgress(50);
        seekBarSharpness.setMax(100);

        seekBarSharpness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b && sanBox!=null && AdjTool!=null){
                    topTitleLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.VISIBLE);
                    if (processThread!=null){
                        processThread.cancel(true);
                    }
                    processThread = new applyProcess(i);
                    processThread.execute();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Contrast page, built like the gamma page; its slider starts at 50.
     */
    public void initContrast(FrameLayout layoutTopFilter) {
        layoutContrast = Util.createFrameCenter(this,0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutContrast);
        layoutContrast.setVisibility(View.INVISIBLE);


        TextView textContrast = Util.createTextViewTopCener(this,0,(int)(heightScreen*0.03), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textContrast.setTextColor(Color.WHITE);
        textContrast.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textContrast.setText("Contrast");
        textContrast.setTextColor(Color.parseColor("#797d84"));
        layoutContrast.addView(textContrast);


        seekBarContrast = new SeekBar(this);
        FrameLayout.LayoutParams paramsSCALE = new FrameLayout.LayoutParams((int)(witdhScreen*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSCALE.gravity = Gravity.TOP|Gravity.CENTER;
        paramsSCALE.topMargin = (int) (heightScreen*0.08);
        seekBarContrast.setLayoutParams(paramsSCALE);
        layoutContrast.addView(seekBarContrast);
        seekBarContrast.getThumb().setColorFilter(Color.parseColor("#8338ec"), PorterDuff.Mode.SRC_IN );
        seekBarContrast.setProgress(50);
        seekBarContrast.setMax(100);

        seekBarContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b && sanBox!=null && AdjTool!=null){
                    topTitleLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.VISIBLE);
                    if (processThread!=null){
                        processThread.cancel(true);
                    }
                    processThread = new applyProcess(i);
                    processThread.execute();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
    //Applies the adjuster value in the background and shows the filtered bitmap
    public class applyProcess extends AsyncTask<Void,Void,Void> {
        int progress = 0;
        Bitmap filteredBitmap;
        /**
         * Takes the raw slider value 0..100; what the adjuster makes of it is up to
         * GPUImageFilterTools.
         */
        public applyProcess(int i) {
            progress = i;

        }

        /**
         * Runs on the UI thread and is skipped for a cancelled task, so an outdated preview is not
         * shown. A null bitmap from the engine leaves the view unchanged.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (sanBox!=null) {
                if (filteredBitmap!=null) {
                    sanBox.updateBitmap(filteredBitmap);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This runs on a worker thread and reads the AdjTool field when it starts. It uses
            // whichever adjuster is current then, not the one present when the task was created.
            // The engine is used by one thread at a time: this task or Apply, Cancel and the tabs.
            synchronized (mGPUI_Filter) {
                // Adjusting and rendering happen as one step under the lock; split apart, another
                // task could change the adjustment before this render.
                AdjTool.adjust(progress);
                filteredBitmap = mGPUI_Filter.getBitmapWithFilterApplied();
            }
            return null;
        }
    }
    /**
     * Vibrance page, built like the gamma page but with the slider starting at 0.
     */
    public void initVibrance(FrameLayout layoutTopFilter) {
        layoutVibrance = Util.createFrameCenter(this,0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutVibrance);
        layoutVibrance.setVisibility(View.INVISIBLE);


        TextView textVibrance = Util.createTextViewTopCener(this,0,(int)(heightScreen*0.03), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textVibrance.setTextColor(Color.WHITE);
        textVibrance.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textVibrance.setText("Vibrance");
        textVibrance.setTextColor(Color.parseColor("#797d84"));
        layoutVibrance.addView(textVibrance);


        seekBarVibrance = new SeekBar(this);
        FrameLayout.LayoutParams paramsSCALE = new FrameLayout.LayoutParams((int)(witdhScreen*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSCALE.gravity = Gravity.TOP|Gravity.CENTER;
        paramsSCALE.topMargin = (int) (heightScreen*0.08);
        seekBarVibrance.setLayoutParams(paramsSCALE);
        layoutVibrance.addView(seekBarVibrance);
        seekBarVibrance.getThumb().setColorFilter(Color.parseColor("#8338ec"), PorterDuff.Mode.SRC_IN );
        seekBarVibrance.setProgress(0);
        seekBarVibrance.setMax(100);

        seekBarVibrance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b && sanBox!=null && AdjTool!=null){
                    topTitleLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.VISIBLE);
                    if (processThread!=null){
                        processThread.cancel(true);
                    }
                    processThread = new applyProcess(i);
                    processThread.execute();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
    /**
     * Color balance page, built like the gamma page; its slider starts at 0.
     */
    public void initColorBalance(FrameLayout layoutTopFilter) {
        layoutColorBalance = Util.createFrameCenter(this,0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutColorBalance);
        layoutColorBalance.setVisibility(View.INVISIBLE);


        TextView textColor = Util.createTextViewTopCener(this,0,(int)(heightScreen*0.03), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textColor.setTextColor(Color.WHITE);
        textColor.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textColor.setText("Color Balance ");
        textColor.setTextColor(Color.parseColor("#797d84"));
        layoutColorBalance.addView(textColor);


        seekBarBalance = new SeekBar(this);
        FrameLayout.LayoutParams paramsSCALE = new FrameLayout.LayoutParams((int)(witdhScreen*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSCALE.gravity = Gravity.TOP|Gravity.CENTER;
        paramsSCALE.topMargin = (int) (heightScreen*0.08);
        seekBarBalance.setLayoutParams(paramsSCALE);
        layoutColorBalance.addView(seekBarBalance);
        seekBarBalance.getThumb().setColorFilter(Color.parseColor("#8338ec"), PorterDuff.Mode.SRC_IN );
        seekBarBalance.setProgress(0);
        seekBarBalance.setMax(100);

        seekBarBalance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b && sanBox!=null && AdjTool!=null){
                    topTitleLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.VISIBLE);
                    if (processThread!=null){
                        processThread.cancel(true);
                    }
                    processThread = new applyProcess(i);
                    processThread.execute();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }
    /**
     * Brightness page, built like the gamma page except that it is left visible, since brightness
     * is the start-up tab.
     */
    public void initBrightness(FrameLayout layoutTopFilter) {
        layoutBrightness = Util.createFrameCenter(this,0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutBrightness);

        TextView textBrightness = Util.createTextViewTopCener(this,0,(int)(heightScreen*0.03), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textBrightness.setTextColor(Color.WHITE);
        textBrightness.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textBrightness.setText("Brightness ");
        textBrightness.setTextColor(Color.parseColor("#797d84"));
        layoutBrightness.addView(textBrightness);


        seekBarBrightness = new SeekBar(this);
        FrameLayout.LayoutParams paramsSCALE = new FrameLayout.LayoutParams((int)(witdhScreen*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSCALE.gravity = Gravity.TOP|Gravity.CENTER;
        paramsSCALE.topMargin = (int) (heightScreen*0.08);
        seekBarBrightness.setLayoutParams(paramsSCALE);
        layoutBrightness.addView(seekBarBrightness);
        seekBarBrightness.getThumb().setColorFilter(Color.parseColor("#8338ec"), PorterDuff.Mode.SRC_IN );
        seekBarBrightness.setProgress(50);
        seekBarBrightness.setMax(100);
        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b && sanBox!=null && AdjTool!=null){
                    topTitleLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.VISIBLE);
                    if (processThread!=null){
                        processThread.cancel(true);
                    }
                    processThread = new applyProcess(i);
                    processThread.execute();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }
    /**
     * Installs a filter on the engine and makes it the target of AdjTool. Callers are the six tab
     * handlers, the start-up setup and both Cancel handlers with their pass-through filter.
     */
    public void switchFilterToNew(GPUImageFilter filter) {
        synchronized (mGPUI_Filter) {
            // Compares instances, not filter types: two brightness filters are different objects,
            // so passing a new one replaces the old even when the type is the same.
            if (currentFitler == null || currentFitler != filter) {
                currentFitler = filter;
                mGPUI_Filter.setFilter(filter);
                // A new adjuster per filter, so applyProcess adjusts the filter that is installed
                // at the time it runs.
                AdjTool = new GPUImageFilterTools.FilterAdjuster(filter);
                // Starts each new filter at 50, the value the tab handlers give most sliders.
                AdjTool.adjust(50);
            }
        }
    }
    /**
     * Builds the Control panel in the same size and place as the Filter panel: a CONTROL/SCALE tab
     * strip over a 22% area with two overlapping pages. It is visible at start and added to
     * layoutRoot before the Filter panel, so the Filter panel draws above it when both are shown.
     */
    public void INIT_STICKER_CONTROL() {
        LAYOUT_CONTRO_STICKER = Util.createFrameBottom(this,0,HIGHT_ADMOB + (int) (heightScreen*0.06f),witdhScreen,(int)( heightScreen*0.28));
        FrameLayout topFeature = Util.createFrameTop(this,0,0,witdhScreen,(int)( heightScreen*0.06));
        LAYOUT_CONTRO_STICKER.addView(topFeature);
        topFeature.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout layoutTopFilter = Util.createFrameBottom(this,0,(int)( heightScreen*0.0),witdhScreen,(int)( heightScreen*0.22));
        layoutTopFilter.setBackgroundColor(Color.parseColor("#f1f2f4"));
        LAYOUT_CONTRO_STICKER.addView(layoutTopFilter);
        LAYOUT_CONTRO_STICKER.setVisibility(View.VISIBLE);
        layoutRoot.addView(LAYOUT_CONTRO_STICKER);
        LAYOUT_CONTRO_STICKER.setClickable(true);
        //create close button
        ImageView iv_close = Util.createImageViewRight(this,(int) (witdhScreen*0.02),0,ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.035));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/close_down.png")).into(iv_close);
        }

        topFeature.addView(iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LAYOUT_CONTRO_STICKER.setVisibility(View.INVISIBLE);
            }
        });
        //selectBox
        HorizontalScrollView horizontalScrollMenu = new HorizontalScrollView(this);
        // 88% wide and left-aligned, which keeps the right end of the strip free for the close
        // button.
        FrameLayout.LayoutParams paramsBoder = new FrameLayout.LayoutParams((int) (witdhScreen * 0.88), (int)(heightScreen * 0.05));
        paramsBoder.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        paramsBoder.leftMargin  = (int) (witdhScreen * 0.0);
        horizontalScrollMenu.setHorizontalScrollBarEnabled(false);
        horizontalScrollMenu.setLayoutParams(paramsBoder);
        topFeature.addView(horizontalScrollMenu);

        LinearLayout layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams paramsLAYOUTMAIN = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLAYOUTMAIN.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutBoder.setLayoutParams(paramsLAYOUTMAIN);
        horizontalScrollMenu.addView(layoutBoder);
        //Tabs
        CardView textControl =   Util.addNewTabText(this,"CONTROL",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.2),(int) (heightScreen*0.04));
        layoutBoder.addView(textControl);
        // CONTROL is the tab selected at start; its page is the one initControlStickerBoard leaves
        // visible.
        textControl.setBackgroundResource(R.drawable.color_tag_text);

        CardView sizeScale =   Util.addNewTabText(this,"SCALE",(int)(witdhScreen * 0.02),0, (int)(witdhScreen * 0.2),(int) (heightScreen*0.04));
        layoutBoder.addView(sizeScale);
        initControlStickerBoard(layoutTopFilter);
        initControlSizeSticker(layoutTopFilter);

        //Tab actions
        textControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textControl.setBackgroundResource(R.drawable.color_tag_text);
                sizeScale.setBackgroundResource(0);
                layoutControlSticker.setVisibility(View.VISIBLE);
                layoutSizeSticker.setVisibility(View.INVISIBLE);
            }
        });
        sizeScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeScale.setBackgroundResource(R.drawable.color_tag_text);
                textControl.setBackgroundResource(0);
                layoutControlSticker.setVisibility(View.INVISIBLE);
                layoutSizeSticker.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds the SCALE page: a centre frame with a plus icon 10% of the width left of centre and a
     * minus icon 10% right of it, over a rounded label; hidden until its tab is clicked.
     */
    public void initControlSizeSticker(FrameLayout layoutTopFilter) {
        layoutSizeSticker = Util.createFrameCenter(this,0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutSizeSticker);
        layoutSizeSticker.setVisibility(View.INVISIBLE);

        FrameLayout frameLEFT = Util.createFrameLEFT(this,0, 0, witdhScreen/3, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutSizeSticker.addView(frameLEFT);

        FrameLayout frameCenter = Util.createFrameCenter(this,0, 0, (int) (witdhScreen*0.4), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutSizeSticker.addView(frameCenter);

        Util.createFrameRight(this,0, 0, witdhScreen/3, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout logWatermark = Util.createFrameCenter(this,0, (int) (-heightScreen*0.0), (int) (witdhScreen*0.44),(int) (heightScreen*0.06));
        frameCenter.addView(logWatermark);
        logWatermark.setBackgroundResource(R.drawable.lable_corner);

        ImageView value_Add = Util.createImageViewCenter(this,(int) (-witdhScreen*0.1),(int) (heightScreen*0.0),ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.07));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_add.png")).into(value_Add);
        }
        frameCenter.addView(value_Add);


        ImageView value_Sub = Util.createImageViewCenter(this,(int) (witdhScreen*0.1),(int) (heightScreen*0.0),ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.07));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_sub.png")).into(value_Sub);
        }
        frameCenter.addView(value_Sub);

        //Scaling keeps the horizontal flip sign
        value_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sanBox == null) return;
                // Each plus tap grows the view by 1%: a scale of 1.0 becomes 1.01, then 1.0201. A
                // flipped view with scaleX -1.0 becomes -1.01 on X and 1.01 on Y, so the mirror
                // survives.
                float scrale = sanBox.getScaleX();
                if (scrale < 0){
                    scrale = Math.abs(scrale*1.01f);
                    sanBox.setScaleX(-1f*scrale);
                    sanBox.setScaleY(1f*scrale);
                }else{
                    sanBox.setScaleX(scrale*1.01f);
                    sanBox.setScaleY(scrale*1.01f);
                }
            }
        });
        value_Sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sanBox == null) return;
                // Each minus tap shrinks by 1%: 1.0 becomes 0.99. A plus then a minus gives 1.01 ×
                // 0.99 = 0.9999, so the two steps do not exactly undo each other.
                float scrale = sanBox.getScaleX();
                if (scrale < 0){
                    scrale = Math.abs(scrale*0.99f);
                    sanBox.setScaleX(-1f*scrale);
                    sanBox.setScaleY(1f*scrale);

                }else{
                    sanBox.setScaleX( (scrale*0.99f ));
                    sanBox.setScaleY( (scrale*0.99f ));

                }
            }
        });

    }

    /**
     * Builds the CONTROL page: four arrow icons in the left third and a rounded bar in the right
     * two-thirds with rotate-left, flip and rotate-right. Each control acts directly on sanBox and
     * does nothing while it is null.
     */
    public void initControlStickerBoard(FrameLayout layoutTopFilter) {

        layoutControlSticker = Util.createFrameCenter(this,0,0,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutTopFilter.addView(layoutControlSticker);

        FrameLayout frameLEFT = Util.createFrameLEFT(this,0,0,witdhScreen/3,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutControlSticker.addView(frameLEFT);

        FrameLayout frameRight = Util.createFrameRight(this,0,0,witdhScreen*2/3, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutControlSticker.addView(frameRight);

        // The arrows form a cross around the left frame's centre, offset by 8% of the width: left
        // and right on X, up and down on Y.
        ImageView preview = Util.createImageViewCenter(this,(int) (-witdhScreen*0.08),(int) (heightScreen*0.0),
                ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.065));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_preview.png")).into(preview);
        }
        frameLEFT.addView(preview);

        ImageView forward = Util.createImageViewCenter(this,(int) (+witdhScreen*0.08),(int) (heightScreen*0.0),
                ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.065));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_foward.png")).into(forward);
        }
        frameLEFT.addView(forward);

        ImageView layerUP = Util.createImageViewCenter(this,(int) (0*witdhScreen),(int) (-witdhScreen*0.08),
                ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.065));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_up.png")).into(layerUP);
        }
        frameLEFT.addView(layerUP);

        ImageView layerDown = Util.createImageViewCenter(this,(int) (0*witdhScreen),(int) (witdhScreen*0.08),
                ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.065));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_down.png")).into(layerDown);
        }
        frameLEFT.addView(layerDown);

        FrameLayout frameControl = Util.createFrameCenter(this,0, (int) (-heightScreen*0.0), (int) (witdhScreen*0.5),(int) (heightScreen*0.07));
        frameRight.addView(frameControl);
        frameControl.setBackgroundResource(R.drawable.lable_corner);

        ImageView rotateLeft = Util.createImageViewLeftCenter(this,(int) (-witdhScreen*0.0),(int) (heightScreen*0.0),
                ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.045));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_rotate.png")).into(rotateLeft);
        }
        frameControl.addView(rotateLeft);

        ImageView rotateRight = Util.createImageViewRightCenter(this,(int) (witdhScreen*0.0),(int) (heightScreen*0.0),
                ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.045));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/logomaker/icon_rotate.png")).into(rotateRight);
        }
        // The right-rotate icon reuses the left-rotate asset, mirrored.
        rotateRight.setScaleX(-1f);
        frameControl.addView(rotateRight);

        ImageView flipImage = Util.createImageViewCenter(this,(int) (witdhScreen*0.0),(int) (heightScreen*0.0),
                ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.045));
        if (!isFinishing()) {
            Glide.with(this).load(Uri.parse("file:///android_asset/icon/flip.png")).into(flipImage);
        }
        frameControl.addView(flipImage);
        // Flipping negates scaleX only, so the size set on the SCALE page is kept: 1.05 becomes
        // -1.05 and back.
        flipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sanBox == null) return;
                sanBox.setScaleX(-1f*sanBox.getScaleX());
            }
        });
        //Arrow buttons nudge the face by one pixel per touch
        layerDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on the press only; holding the button does not repeat, and each press moves
                // the view exactly one pixel down.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sanBox == null) return true;
                    sanBox.setY(sanBox.getY() + 1);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                // Returning true claims the whole gesture, so the later events of the same touch
                // come here and change nothing.
                return true;
            }
        });
        layerUP.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sanBox == null) return true;
                    sanBox.setY(sanBox.getY() - 1);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                return true;
            }
        });
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sanBox == null) return true;
                    sanBox.setX(sanBox.getX() - 1);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                return true;
            }
        });
        forward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sanBox == null) return true;
                    sanBox.setX(sanBox.getX() + 1);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                return true;
            }
        });

        // One degree per tap; setRotation turns the view about its pivot, which by default is the
        // view centre.
        rotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sanBox == null) return;
                sanBox.setRotation(sanBox.getRotation() - 1);
            }
        });
        rotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sanBox == null) return;
                sanBox.setRotation(sanBox.getRotation() + 1);
            }
        });

    }

    /**
     * Builds the two-button bottom bar that switches between the Control and Filter panels. It
     * sits right above the ad strip, so HIGHT_ADMOB must already be set.
     */
    public void initBottomFeature() {
        layoutBottom   = Util.createFrameBottom(this,0,HIGHT_ADMOB,witdhScreen, (int) (heightScreen*0.06));
        layoutBottom.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(layoutBottom);

        FrameLayout left = Util.createFrameLEFT(this,0,0,witdhScreen/2,(int) (heightScreen*0.08));
        layoutBottom.addView(left);

        FrameLayout right = Util.createFrameRight(this,0,0,witdhScreen/2,(int) (heightScreen*0.08));
        layoutBottom.addView(right);

        FrameLayout bg1 = Util.createFrameCenter(this,0,0,witdhScreen/2,(int) (heightScreen*0.08));
        left.addView(bg1);

        FrameLayout bg2 = Util.createFrameCenter(this,0,0,witdhScreen/2,(int) (heightScreen*0.08));
        right.addView(bg2);

        TextView icon_bottom1 = new TextView(this);
        FrameLayout.LayoutParams layoutParamText = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamText.gravity = Gravity.CENTER;
        icon_bottom1.setLayoutParams(layoutParamText);
        icon_bottom1.setTextColor(Color.parseColor("#282828"));
        icon_bottom1.setText("Control");
        icon_bottom1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        icon_bottom1.setTypeface(icon_bottom1.getTypeface(), Typeface.BOLD);
        bg1.addView(icon_bottom1);


        TextView icon_bottom2 = new TextView(this);
        icon_bottom2.setLayoutParams(layoutParamText);
        icon_bottom2.setTextColor(Color.parseColor("#282828"));
        icon_bottom2.setText("Filter");
        icon_bottom2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        icon_bottom2.setTypeface(icon_bottom2.getTypeface(), Typeface.BOLD);
        bg2.addView(icon_bottom2);


        // Control starts highlighted, matching the Control panel being visible at start.
        bg1.setBackgroundResource(R.drawable.color_bottom);
        bg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button highlights itself, clears the other and shows its panel while hiding
                // the other one.
                bg1.setBackgroundResource(R.drawable.color_bottom);
                bg2.setBackgroundResource(0);
                LAYOUT_CONTRO_STICKER.setVisibility(View.VISIBLE);
                LAYOUT_FILTER_MAIN.setVisibility(View.INVISIBLE);
            }
        });
        bg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bg2.setBackgroundResource(R.drawable.color_bottom);
                bg1.setBackgroundResource(0);
                LAYOUT_CONTRO_STICKER.setVisibility(View.INVISIBLE);

                LAYOUT_FILTER_MAIN.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Builds the top bar: a back icon on the left that opens the exit dialog, the title, and a
     * done icon on the right that starts TaskCreateMask.
     */
    public void initTitle() {
        titleLayout   = Util.createFrameTop(this,0,0,witdhScreen, (int) (heightScreen*0.06));
        titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(titleLayout);

        // The back icon is a square 2% of the height on each side with a 2%-of-width left margin;
        // the title starts at 13% of the width to clear it.
        ImageView backPress = Util.createImageViewLeft(this,(int) (witdhScreen*0.02),(int) (witdhScreen*0.0),(int) (heightScreen*0.02),(int) (heightScreen*0.02));
        titleLayout.addView(backPress);
        RequestOptions op  = new RequestOptions();
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_black.png")).apply(op).into(backPress);

        TextView titleName = new TextView(this);
        FrameLayout.LayoutParams nametitleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        nametitleParams.gravity =  Gravity.LEFT | Gravity.CENTER_VERTICAL;
        nametitleParams.leftMargin = (int) (witdhScreen * 0.13);
        titleName.setLayoutParams(nametitleParams);
        titleLayout.addView(titleName);
        titleName.setText("CROP FACE");
        setTextAppearance(titleName, CropFaceActivity.this,android.R.style.TextAppearance_Small);
        titleName.setTypeface(titleName.getTypeface(), Typeface.BOLD);
        titleName.setTextColor(Color.parseColor("#8338ec"));
        titleName.setLetterSpacing(0);
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_Dialog();
            }
        });

        //Done
        ImageView doneButton = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_ok2.png")).into(doneButton);
        FrameLayout.LayoutParams doneButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int) (heightScreen*0.035));
        doneButtonParams.gravity =  Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        doneButtonParams.rightMargin = (int) (heightScreen*0.02);
        doneButton.setLayoutParams(doneButtonParams);
        titleLayout.addView(doneButton);
        // Each tap starts a new TaskCreateMask, which saves the face and closes the screen when it
        // succeeds.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TaskCreateMask().execute();
            }
        });
    }


    /**
     * Sets up the square photo area below the title bar and loads the face. layoutContent holds
     * the SandboxView, and layoutMark, added after it, holds the mask images drawn on top;
     * TaskCreateMask captures layoutContent alone, so the masks are not part of the saved picture.
     */
    public void intiCamera() {
        // Must exist before INIT_FLITER_STICKER runs, since that method locks on it and installs
        // the start-up filter.
        mGPUI_Filter = new GPUImage(this);
        // A square witdhScreen on each side, placed just under the 6% title bar.
        layoytCamera =  Util.createLayerTop(this,0,(int) (heightScreen*0.06),witdhScreen,witdhScreen);
        layoutRoot.addView(layoytCamera);

        // witdhScreen*540/540 equals witdhScreen, e.g. 1080 * 540 / 540 = 1080, so content and
        // mask layers cover the same square.
        layoutContent =  Util.createLayerTop(this,0,(int) (heightScreen*0.0),witdhScreen,witdhScreen*540/540);
        layoutMark =  Util.createLayerTop(this,0,(int) (heightScreen*0.0),witdhScreen,witdhScreen);

        // Content first, masks second, so the masks draw over the face.
        layoytCamera.addView(layoutContent);
        layoytCamera.addView(layoutMark);

        // -1 when the extra is absent; then no face is loaded and sanBox stays null.
        currentIndexFace = getIntent().getIntExtra("key_photo", -1);

        // Mask files under the theme directory are read fresh, skipping both Glide caches, so a
        // file changed on disk is not served from an old cache entry.
        RequestOptions option = new RequestOptions();
        option.skipMemoryCache(true);
        option.diskCacheStrategy(DiskCacheStrategy.NONE);
        // Theme directory for the current effect and style; the mask files below are looked up
        // inside it.
        String dir = AppUtil.getPath_Ani_Theme(MANAGER_DATA.name_effect,"style"+AppConst.CURRENT_STYLE);
        FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(witdhScreen,witdhScreen*540/540);
        paramsContent.gravity = Gravity.TOP;
        // Both checks must pass to load; an out-of-range index leaves the area empty without
        // finishing.
        if (currentIndexFace!= -1){
            if (currentIndexFace<GalleryActivityFace.list_photo_link.size()) {
                // Decodes the file scaled against witdhScreen; the same bitmap goes to the
                // SandboxView for display and to the engine as the filter base image.
                Bitmap bitmapSource = Util.decodeFile(new File(GalleryActivityFace.list_photo_link.get(currentIndexFace)), witdhScreen);
                if (bitmapSource != null) {
                    sanBox = new SandboxView(this,bitmapSource);
                    layoutContent.addView(sanBox);
                    mGPUI_Filter.setImage(bitmapSource);
                } else {
                    Toast.makeText(this, "Can't load face", Toast.LENGTH_SHORT).show();
                    // A listed file that cannot be decoded closes the screen with a short message
                    // rather than leaving an empty editor.
                    finish();
                }
            }
        }
        ImageView imageMaskRoot = new ImageView(this);
        imageMaskRoot.setLayoutParams(paramsContent);
        layoutMark.addView(imageMaskRoot);
        String pathApply = "";
        // With one image the theme uses suffix 1 for both files; when color_fix1.png is missing,
        // the bundled mask is shown at 88% opacity instead.
        if (MANAGER_DATA.number_image == 1) {
            pathApply = dir + "/sub"+".png";
            if (!Util.checkExitFile(dir + "/color_fix" + 1 +".png")){
                Glide.with(this).load(Uri.parse("file:///android_asset/mask/top_mask3.png")).apply(option).into(imageMaskRoot);
                imageMaskRoot.setAlpha(0.88f);
            }else{
                Glide.with(this).load(dir + "/color_fix" + 1 +".png").apply(option).into(imageMaskRoot);
            }
        }
        // With two images the suffix follows the face: position 0 uses color_fix1.png and
        // sub1.png, position 1 uses color_fix2.png and sub2.png. The fallback mask is at 93%
        // opacity here.
        if (MANAGER_DATA.number_image == 2) {
            pathApply = dir + "/sub"+(currentIndexFace+1)+".png";
            if (!Util.checkExitFile(dir + "/color_fix" + (currentIndexFace+1) +".png")){
                Glide.with(this).load(Uri.parse("file:///android_asset/mask/top_mask3.png")).apply(option).into(imageMaskRoot);
                imageMaskRoot.setAlpha(0.93f);
            }else{
                Glide.with(this).load(dir + "/color_fix" + (currentIndexFace+1) +".png").apply(option).into(imageMaskRoot);
            }
        }
        // The sub image, when present on disk, is laid over the first mask in the same square.
        if (Util.checkExitFile(pathApply)){
            ImageView imageMaskSub = new ImageView(this);
            FrameLayout.LayoutParams paramsContentMask1 = new FrameLayout.LayoutParams(witdhScreen,witdhScreen*540/540);
            paramsContentMask1.gravity = Gravity.TOP;
            imageMaskSub.setLayoutParams(paramsContentMask1);
            RequestOptions option1 = new RequestOptions();
            option1.skipMemoryCache(true);
            option1.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).load(pathApply).apply(option1).into(imageMaskSub);
            layoutMark.addView(imageMaskSub);
        }
    }


    /**
     * Builds a scrolling row of three icon buttons (brightness, contrast, hue) inside
     * layoutBottom, then the Done/Cancel bar. Each button opens a FluidSlider in layoutbar and
     * installs its filter through ApplyEffect.
     */
    public void initListFeature() {
        layoutFeature = com.garlanex.collagephoto.Util.createFrameCenter(this,0,(int) (heightScreen*0.0),witdhScreen,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutBottom.addView(layoutFeature);

        FrameLayout.LayoutParams paramsScroll = new FrameLayout.LayoutParams(witdhScreen,ViewGroup.LayoutParams.MATCH_PARENT);
        HorizontalScrollView horizontalScrollMenu = new HorizontalScrollView(this);
        horizontalScrollMenu.setLayoutParams(paramsScroll);
        horizontalScrollMenu.setHorizontalScrollBarEnabled(false);
        layoutFeature.addView(horizontalScrollMenu);

        layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams paramsLAYOUTMAIN = new FrameLayout.LayoutParams((int)(witdhScreen*0.8),ViewGroup.LayoutParams.MATCH_PARENT);
        paramsLAYOUTMAIN.gravity =  Gravity.CENTER;
        layoutBoder.setLayoutParams(paramsLAYOUTMAIN);
        horizontalScrollMenu.addView(layoutBoder);

        addButtonFeatureWhiteBalance(layoutBoder,"icon_bright.png", GPUImageFilterTools.FilterType.BRIGHTNESS);
        addButtonFeatureConstast(layoutBoder,"icon_contrast.png", GPUImageFilterTools.FilterType.CONTRAST);
        addButtonFeatureHue(layoutBoder,"icon_hue.png", GPUImageFilterTools.FilterType.HUE);
        initDoneCanncel();

    }

    /**
     * Computes an anchored adaptive banner for the full display width. AdSize takes the width in
     * dp, so pixels are divided by density: 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Builds the ad strip at the very bottom and loads a banner into it. The Loading Ad label is
     * added before the AdView, so the AdView draws over it.
     */
    public void loadAdViewButtomLayout() {
        AdSize adSize = getAdSize();
        FrameLayout    layoutAB =  Util.createFrameBottom(this,0,(int) (heightScreen*0.0),witdhScreen,adSize.getHeightInPixels(this) + (int) (heightScreen*0.005));
        layoutRoot.addView(layoutAB);
        // The strip height is the banner height plus 0.5% of the screen height: a 150 px banner on
        // a 2160 px screen gives 150 + 10 = 160 px. This value becomes HIGHT_ADMOB.
        HIGHT_ADMOB =  adSize.getHeightInPixels(this) + (int) (heightScreen*0.005);
        TextView loadingText =  Util.createTextViewTopCener(this,0, (int) (heightScreen*0.02), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setTextAppearance(loadingText,CropFaceActivity.this,android.R.style.TextAppearance_Small);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setText("Loading Ad");
        layoutAB.addView(loadingText);

        AdView admobView = new AdView(this);
        FrameLayout.LayoutParams paramsAdmob1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsAdmob1.gravity =  Gravity.TOP;
        paramsAdmob1.topMargin =  (int) (heightScreen*0.005);
        admobView.setLayoutParams(paramsAdmob1);
        admobView.setAdUnitId(AppConst.id_baner_admob1);
        admobView.setAdSize(adSize);

        layoutAB.addView(admobView);
        layoutAB.setBackgroundColor(Color.parseColor("#424242"));
        AdRequest adRequest = new AdRequest.Builder().build();
        admobView.loadAd(adRequest);

    }
    /**
     * Picks the TextView.setTextAppearance overload by API level: the one-argument form exists
     * from API 23 (M), and older versions need the Context form.
     */
    public void   setTextAppearance(TextView textView ,  Context context, int textAppId){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context,textAppId);
        }else{
            textView.setTextAppearance(textAppId);
        }
    }
    /**
     * Two steps: a gallery pick (SELECT_PHOTO) opens the cropper, and the crop result restarts
     * this activity with the cropped file's path as the key_photo extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
            if (imageReturnedIntent != null) {
                Uri uriImageSelect = imageReturnedIntent.getData();
                // The 1:1 aspect ratio makes the cropper return a square, matching the square
                // photo area.
                CropImage.activity(uriImageSelect).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).start(this);
            }
        }
        // The cropper library reports under this request code after start(this), so its result
        // arrives here.
        if (requestCode == Request_code_Mask) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(imageReturnedIntent);
            if (resultCode == RESULT_OK) {
                String img = cropResult.getUri().getPath();
                if (img!=null) {
                    Intent intent = new Intent(this, CropFaceActivity.class);
                    // NEW_TASK with CLEAR_TASK clears the current task before starting the new
                    // instance, so this screen and any below it in the task are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("key_photo", img);
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * Mirrors a bitmap about its centre: the matrix scales by -1 on each chosen axis around (w/2,
     * h/2), and createBitmap with filtering builds a new bitmap of the same size. With xFlip true
     * a pixel at x = 0 ends up at the right edge. The source must not be null.
     */
    public static Bitmap createFlippedBitmap(Bitmap source, boolean xFlip, boolean yFlip) {
        Matrix matrix = new Matrix();
        matrix.postScale(xFlip ? -1 : 1, yFlip ? -1 : 1, source.getWidth() / 2f, source.getHeight() / 2f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Builds another bottom layout: a dark area filling what is left under a 720/540 photo area,
     * an OK icon that starts TaskCreateMask, a flip icon, then the feature row and the slider
     * area.
     */
    public void initBottom() {
        // The height is what remains: screen height minus the 720/540 photo height, the ad strip
        // and 8% of the screen. On a 1080 x 2160 screen with a 160 px strip that is 2160 - 1440 -
        // 160 - 172.8, so 387 px.
        layoutBottom =  Util.createLayerBottom(this,0,HIGHT_ADMOB,witdhScreen,(int) (heightScreen-witdhScreen*720/540-HIGHT_ADMOB-heightScreen*0.08));
        layoutBottom.setBackgroundColor(Color.parseColor("#252525"));
        layoutRoot.addView(layoutBottom);
        ImageView iconOk = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_ok2.png")).into(iconOk);
        // The OK icon keeps a 400:150 ratio at 4% of the height: 86.4 × 400 / 150 = 230.4, so
        // about 230 x 86 px on a 2160 px screen.
        FrameLayout.LayoutParams paramsOK = new FrameLayout.LayoutParams((int) (heightScreen*0.04*400/150),(int) (heightScreen*0.04));
        paramsOK.gravity =  Gravity.TOP | Gravity.RIGHT;
        paramsOK.topMargin = (int) (heightScreen*0.02);
        paramsOK.rightMargin = (int) (heightScreen*0.02);
        iconOk.setLayoutParams(paramsOK);
        layoutRoot.addView(iconOk);
        iconOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TaskCreateMask().execute();
            }
        });
        ImageView iconFlip = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/menu_new/flip_icon.png")).into(iconFlip);
        FrameLayout.LayoutParams flipParam = new FrameLayout.LayoutParams((int) (heightScreen*0.04),(int) (heightScreen*0.04));
        flipParam.gravity =  Gravity.TOP | Gravity.LEFT;
        flipParam.topMargin = (int) (heightScreen*0.02);
        flipParam.leftMargin = (int) (heightScreen*0.02);
        iconFlip.setLayoutParams(flipParam);
        layoutRoot.addView(iconFlip);
        // Flips the current face: it takes the SandboxView's bitmap when one exists or decodes the
        // listed file, mirrors it horizontally and replaces the SandboxView with a new one built
        // from the mirrored bitmap. The engine gets the same bitmap, so filters act on the flipped
        // image.
        iconFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndexFace = getIntent().getIntExtra("key_photo", -1);
                if (currentIndexFace!= -1){
                    if (currentIndexFace<GalleryActivityFace.list_photo_link.size()) {
                        Bitmap bitmapSource = null;
                        if (sanBox!=null){
                                 bitmapSource = sanBox.getBitmap();
                        }else {
                             bitmapSource = Util.decodeFile(new File(GalleryActivityFace.list_photo_link.get(currentIndexFace)), witdhScreen);
                        }
                        Bitmap bitmapFlip = createFlippedBitmap(bitmapSource,true,false);
                        if (bitmapFlip != null) {
                            if (sanBox!=null){
                                // The old view is removed first so layoutContent does not end up
                                // holding two faces.
                                layoutContent.removeView(sanBox);
                            }
                            sanBox = new SandboxView(CropFaceActivity.this,bitmapFlip);
                            layoutContent.addView(sanBox);
                            mGPUI_Filter.setImage(bitmapFlip);
                        } else {
                            Toast.makeText(CropFaceActivity.this, "Can't load face", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
        });
        initListFeature();
        initSeeBar();
    }


    /**
     * The slider area starts hidden; the feature buttons show it.
     */
    public void initSeeBar() {
        layoutbar = com.garlanex.collagephoto.Util.createFrameCenter(this,0,(int) (heightScreen*0.08),witdhScreen, heightScreen-witdhScreen*720/540);
        layoutBottom.addView(layoutbar);
        layoutbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Task of the FluidSlider path: adjusts mFilterAdjuster to the released slider value, renders
     * and hands the result to sanBox.
     */
    public class applyChangeSeebar extends AsyncTask<Void,Void,Void> {
        int value = 0;
        Context context;
        Bitmap result;
        public applyChangeSeebar(Context con, int i) {
            value = i;
            context = con;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mFilterAdjuster!=null ){
                if (result!=null){
                    sanBox.updateBitmap(result);
                }
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (mGPUI_Filter != null) {
                    // Uses whichever adjuster switchFilterTo last created; exceptions in this
                    // block are swallowed.
                    mFilterAdjuster.adjust(value);
                    mGPUI_Filter.requestRender();
                    Bitmap filtered = mGPUI_Filter.getBitmapWithFilterApplied();
                    sanBox.updateBitmap(filtered);
                }
            }catch (Exception e){

            }
            return null;
        }

    }
    /**
     * Hue button: each tap adds a FluidSlider to layoutbar, sets the range 0..360 with the thumb
     * at 0 and installs the hue filter through ApplyEffect. Releasing the thumb runs
     * applyChangeSeebar with the last value.
     */
    public void addButtonFeatureHue(LinearLayout layoutBoder, final String ngang, final GPUImageFilterTools.FilterType type) {
        FrameLayout parent   = Util.createFrameCenter(this,0,0,witdhScreen/3, (int) (heightScreen*0.13));
        ImageView but_item    = Util.createImageViewCenter(this,0,0, (int) (heightScreen*0.06), (int) (heightScreen*0.06));
        parent.addView(but_item);
        RequestOptions option = new RequestOptions();
        option.diskCacheStrategy(DiskCacheStrategy.ALL);
        option.priority(Priority.HIGH);
        option.dontAnimate();
        option.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + ngang)).apply(option).into(but_item);
        layoutBoder.addView(parent);
        but_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seebar = new FluidSlider(CropFaceActivity.this);
                FrameLayout.LayoutParams paramsBoder = new FrameLayout.LayoutParams((int)(witdhScreen*0.65),ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsBoder.gravity = Gravity.CENTER;
                paramsBoder.topMargin = -(int) (heightScreen*0.0);
                seebar.setLayoutParams(paramsBoder);


                // Opening a slider shows the Done/Cancel bar and the slider area and hides the
                // button row until Done or Cancel restores it.
                layoutbar.addView(seebar);
                layoutText.setVisibility(View.VISIBLE);
                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                min =0;
                max =360;
                total = max - min;
                currentValues = 0;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                seebar.setPosition(0f);

                seebar.setBubbleText(String.valueOf(0));
                currentTypeFilter = GPUImageFilterTools.FilterType.HUE;
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float aFloat) {
                        // Maps position to value: with min 0 and max 360, position 0.25 gives 0 +
                        // 360 * 0.25 = 90. The cast to int keeps the bubble to whole numbers.
                        String value = String.valueOf((int) (min + total * aFloat) );
                        seebar.setBubbleText(value);
                        currentValues = Integer.parseInt(value);
                        return Unit.INSTANCE;
                    }
                });
                seebar.setEndTrackingListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        applyChangeSeebar processTask = new applyChangeSeebar(CropFaceActivity.this,currentValues);
                        processTask.execute();
                        return null;
                    }
                });
                // Installs the hue filter in the background behind a loading dialog.
                ApplyEffect applyEffect =   new ApplyEffect(currentTypeFilter);
                applyEffect.execute();
            }
        });
    }



    /**
     * Contrast button: like the hue button, with the range 0..100 and the thumb at the middle; a
     * release at position 0.5 sends 50.
     */
    public void addButtonFeatureConstast(LinearLayout layoutBoder, final String ngang, final GPUImageFilterTools.FilterType type) {
        FrameLayout parent   = Util.createFrameCenter(this,0,0,witdhScreen/3, (int) (heightScreen*0.13));
        ImageView but_item    = Util.createImageViewCenter(this,0,0, (int) (heightScreen*0.06), (int) (heightScreen*0.06));
        parent.addView(but_item);
        RequestOptions option = new RequestOptions();
        option.diskCacheStrategy(DiskCacheStrategy.ALL);
        option.priority(Priority.HIGH);
        option.dontAnimate();
        option.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + ngang)).apply(option).into(but_item);
        layoutBoder.addView(parent);
        but_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seebar = new FluidSlider(CropFaceActivity.this);
                FrameLayout.LayoutParams paramsBoder = new FrameLayout.LayoutParams((int)(witdhScreen*0.65),ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsBoder.gravity = Gravity.CENTER;
                paramsBoder.topMargin = -(int) (heightScreen*0.0);
                seebar.setLayoutParams(paramsBoder);
                layoutbar.addView(seebar);
                layoutText.setVisibility(View.VISIBLE);
                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                min =0;
                max =100;
                total = max - min;
                currentValues = 50;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                seebar.setPosition(0.5f);

                seebar.setBubbleText(String.valueOf(0));
                currentTypeFilter = GPUImageFilterTools.FilterType.CONTRAST;
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float aFloat) {
                        String value = String.valueOf((int) (min + total * aFloat) );
                        seebar.setBubbleText(value);
                        currentValues = Integer.parseInt(value);
                        return Unit.INSTANCE;
                    }
                });
                seebar.setEndTrackingListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        applyChangeSeebar processTask = new applyChangeSeebar(CropFaceActivity.this,currentValues);
                        processTask.execute();
                        return null;
                    }
                });
                ApplyEffect applyEffect =   new ApplyEffect(currentTypeFilter);
                applyEffect.execute();
            }
        });
    }
    /**
     * Installs a filter for the FluidSlider path off the UI thread and sets its starting
     * adjustment; the constructor shows a loading dialog and onPostExecute dismisses it and asks
     * for a render.
     */
    public class ApplyEffect extends AsyncTask<Void,Void,Void> {
        GPUImageFilterTools.FilterType type;

        public ApplyEffect(GPUImageFilterTools.FilterType type1) {
            type = type1;
            // Shown from the constructor, so on the thread that creates the task and before
            // execute.
            DialogLoading.getNewIntast(CropFaceActivity.this,"Processing..",false).show();

        }
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // Half-second pause before the filter work; an interrupt here lands in the catch
                // and skips the filter change.
                Thread.sleep(500);
                GPUImageFilter filter = null;
                // NONE maps to the pass-through shader pair; every other type goes to
                // GPUImageFilterTools.
                if (type==GPUImageFilterTools.FilterType.NONE){
                    filter =  new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                            "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
                }else {
                     filter = GPUImageFilterTools.createFilterForType(CropFaceActivity.this, type);
                }
                switchFilterTo(filter);
                // Brightness starts at 50 and every other type at 0.
                if (type==GPUImageFilterTools.FilterType.BRIGHTNESS){
                    mFilterAdjuster.adjust(50);
                }else{
                    mFilterAdjuster.adjust(0);
                }

            }catch (Exception e){

            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            if (mGPUI_Filter!=null) {
                mGPUI_Filter.requestRender();
            }
        }

    }

    /**
     * Builds the Done/Cancel bar for the FluidSlider path, hidden until a feature button opens a
     * slider. Done bakes the engine output into the base image; Cancel renders through a
     * pass-through filter and shows that.
     */
    public void initDoneCanncel() {
        layoutText = Util.createFrameTop(this,0,(int) (heightScreen*0.0),witdhScreen, (int) (heightScreen*0.15));
        layoutBottom.addView(layoutText);
        TextView cancel = Util.createTextViewTOPLEFT(getApplicationContext(),(int) (witdhScreen*0.05),(int) (witdhScreen*0.05),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        Util.setTextAppearance(cancel,CropFaceActivity.this,android.R.style.TextAppearance_Small);
        cancel.setTextColor(Color.WHITE);
        cancel.setText("Cancel");
        layoutText.addView(cancel);
        TextView done = Util.createTextViewRightTOP(getApplicationContext(),(int) (witdhScreen*0.05),(int) (witdhScreen*0.05),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        Util.setTextAppearance(done,CropFaceActivity.this,android.R.style.TextAppearance_Small);
        done.setTextColor(Color.WHITE);
        done.setText("Done");
        layoutText.addView(done);
        layoutText.setVisibility(View.INVISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutText.setVisibility(View.INVISIBLE);
                layoutbar.setVisibility(View.INVISIBLE);
                layoutFeature.setVisibility(View.VISIBLE);
                // Done runs on the UI thread and renders straight away; a null result leaves the
                // base image unchanged.
                Bitmap bitmapOrginan = mGPUI_Filter.getBitmapWithFilterApplied();
                if (bitmapOrginan != null){
                    mGPUI_Filter.setImage(bitmapOrginan);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    layoutText.setVisibility(View.INVISIBLE);
                    layoutbar.setVisibility(View.INVISIBLE);
                    layoutFeature.setVisibility(View.VISIBLE);
                    GPUImageFilter filter = new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                            "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
                    // Goes through switchFilterToNew, so this path also points AdjTool and
                    // currentFitler at the pass-through filter.
                    switchFilterToNew(filter);
                    mGPUI_Filter.requestRender();
                    Bitmap bitmapOrginan = mGPUI_Filter.getBitmapWithFilterApplied();
                    if (bitmapOrginan != null){
                        sanBox.updateBitmap(bitmapOrginan);
                    }else{
                        Toast.makeText(CropFaceActivity.this,"Can't apply filter",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Brightness button whatever its name: range 0..100, thumb and bubble at 50, filter BRIGHTNESS
     * through ApplyEffect.
     */
    public void addButtonFeatureWhiteBalance(LinearLayout layoutBoder, final String ngang, final GPUImageFilterTools.FilterType type) {
        FrameLayout parent   = Util.createFrameCenter(this,0,0,witdhScreen/3, (int) (heightScreen*0.13));
        ImageView but_item    = Util.createImageViewCenter(this,0,0, (int) (heightScreen*0.06), (int) (heightScreen*0.06));
        parent.addView(but_item);
        RequestOptions option = new RequestOptions();
        option.diskCacheStrategy(DiskCacheStrategy.ALL);
        option.priority(Priority.HIGH);
        option.dontAnimate();
        option.skipMemoryCache(false);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/" + ngang)).apply(option).into(but_item);
        layoutBoder.addView(parent);
        but_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seebar = new FluidSlider(CropFaceActivity.this);
                FrameLayout.LayoutParams paramsBoder = new FrameLayout.LayoutParams((int)(witdhScreen*0.65),ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsBoder.gravity = Gravity.CENTER;
                paramsBoder.topMargin = -(int) (heightScreen*0.0);
                seebar.setLayoutParams(paramsBoder);


                layoutbar.addView(seebar);
                layoutText.setVisibility(View.VISIBLE);
                layoutbar.setVisibility(View.VISIBLE);
                layoutFeature.setVisibility(View.INVISIBLE);
                min =0;
                max =100;
                total = max - min;
                currentValues = 50;
                seebar.setStartText(String.valueOf(min));
                seebar.setEndText(String.valueOf(max));
                seebar.setPosition(0.5f);

                seebar.setBubbleText(String.valueOf(50));
                currentTypeFilter = GPUImageFilterTools.FilterType.BRIGHTNESS;
                seebar.setPositionListener(new Function1<Float, Unit>() {
                    @Override
                    public Unit invoke(Float aFloat) {
                        String value = String.valueOf((int) (min + total * aFloat) );
                        seebar.setBubbleText(value);
                        currentValues = Integer.parseInt(value);
                        return Unit.INSTANCE;
                    }
                });
                seebar.setEndTrackingListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        applyChangeSeebar processTask = new applyChangeSeebar(CropFaceActivity.this,currentValues);
                        processTask.execute();
                        return null;
                    }
                });
                ApplyEffect applyEffect =   new ApplyEffect(currentTypeFilter);
                applyEffect.execute();
            }
        });

    }
    /**
     * Swaps the FluidSlider path's filter only when none is set or the new one is of a different
     * class. E.g. a second brightness filter while brightness is installed is dropped, and the old
     * instance and adjuster stay.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUI_Filter.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Back asks first through the exit dialog instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        exit_Dialog();
    }
    /**
     * Shows the leave-or-continue dialog, built in code on layout_rate. Any open copy is dismissed
     * first; exceptions while building are swallowed, so a failure shows nothing rather than
     * crashing.
     */
    public void exit_Dialog() {
        try {
            // Dismissing before replacing keeps repeated back presses from stacking dialogs.
            if (exit_Dialog != null) {
                if (exit_Dialog.isShowing())
                    exit_Dialog.dismiss();
                exit_Dialog = null;
            }
            exit_Dialog = new Dialog(this);
            exit_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exit_Dialog.setContentView(R.layout.layout_rate);
            exit_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exit_Dialog.show();
            exit_Dialog.setCancelable(true);
            FrameLayout layoutRoot  = exit_Dialog.findViewById(R.id.layoutRoot);
            FrameLayout bgRoot = Util.createFrameCenter(this,0,0,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            layoutRoot.addView(bgRoot);
            // The dialog content is 80% of the width by 46.5% of the width; 1080 px gives 864 x
            // 502 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), (int) (witdhScreen * 0.465));
            params.gravity = Gravity.CENTER;
            layoutRoot.setLayoutParams(params);
            GradientDrawable bgLabel =  new GradientDrawable();
            bgLabel.setColor(Color.parseColor("#ffffff"));
            bgRoot.setBackground(bgLabel);
            bgRoot.setAlpha(1f);

            TextView textLabel =  Util.createTextViewTopCener(getApplicationContext(),(int) (witdhScreen*0.0),(int) (heightScreen*0.01),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf");
            Util.setTextAppearance(textLabel,CropFaceActivity.this, android.R.style.TextAppearance_Medium);
            textLabel.setText("Something Wrong?");
            textLabel.setTextColor( Color.parseColor("#8338ec"));
            textLabel.setTypeface(fonts, Typeface.BOLD);
            textLabel.setLetterSpacing(0.1f);
            layoutRoot.addView(textLabel);

            FrameLayout line =  Util.createFrameTop(this,0,(int) (heightScreen*0.055),(int) (witdhScreen*0.75),(int) (heightScreen*0.0015));
            line.setBackgroundColor(Color.parseColor("#afafc0"));
            layoutRoot.addView(line);
            TextView textLabel2 =  Util.createTextViewTopCener(getApplicationContext(),(int) (witdhScreen*0.0),(int) (heightScreen*0.06),(int) (witdhScreen*0.69),ViewGroup.LayoutParams.WRAP_CONTENT);
            textLabel2.setText("We have noticed that you have not saved your work. Are you sure you want to leave this page?");
            Util.setTextAppearance(textLabel2,CropFaceActivity.this, android.R.style.TextAppearance_Small);
            textLabel2.setGravity(Gravity.CENTER);
            textLabel2.setTypeface(fonts, Typeface.BOLD);
            textLabel2.setLetterSpacing(0.09f);
            textLabel2.setTextColor( Color.parseColor("#9ba8bb"));
            layoutRoot.addView(textLabel2);
            // Leave and Continue sit side by side, 17% of the width left and right of centre, 32%
            // of the width down from the top.
            FrameLayout leaveBUT = Util.createFrameTopCenter(this,(int) (-witdhScreen*0.17), (int) (witdhScreen*0.32),(int) (witdhScreen*0.29), (int) (witdhScreen*0.1));
            layoutRoot.addView(leaveBUT);
            GradientDrawable bgLeave = new     GradientDrawable();
            bgLeave.setCornerRadius((int) (witdhScreen*0.01));
            bgLeave.setColor(Color.parseColor("#afafc0"));
            leaveBUT.setBackground(bgLeave);
            TextView leaveText =  Util.createTextViewCenter(getApplicationContext(),(int) (witdhScreen*0.0),(int) (heightScreen*0.0),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            leaveText.setText("Leave");
            Util.setTextAppearance(leaveText,CropFaceActivity.this, android.R.style.TextAppearance_Small);
            leaveText.setGravity(Gravity.CENTER);
            leaveText.setTypeface(leaveText.getTypeface(), Typeface.BOLD);
            leaveText.setLetterSpacing(0.09f);
            leaveText.setTextColor( Color.parseColor("#ffffff"));
            leaveBUT.addView(leaveText);
            FrameLayout continueBUT = Util.createFrameTopCenter(this,(int) (witdhScreen*0.17), (int) (witdhScreen*0.32),(int) (witdhScreen*0.29), (int) (witdhScreen*0.1));
            layoutRoot.addView(continueBUT);
            GradientDrawable bgContinue = new     GradientDrawable();
            bgContinue.setColor(Color.parseColor("#8338ec"));
            bgContinue.setCornerRadius((int) (witdhScreen*0.01));
            continueBUT.setBackground(bgContinue);
            TextView continueText =  Util.createTextViewCenter(getApplicationContext(),(int) (witdhScreen*0.0),(int) (heightScreen*0.0),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            continueText.setText("Continue");
            Util.setTextAppearance(continueText,CropFaceActivity.this, android.R.style.TextAppearance_Small);
            continueText.setGravity(Gravity.CENTER);
            continueText.setTypeface(leaveText.getTypeface(), Typeface.BOLD);
            continueText.setLetterSpacing(0.09f);
            continueText.setTextColor( Color.parseColor("#ffffff"));
            continueBUT.addView(continueText);
            // Leave closes the dialog and then finishes the activity without saving.
            leaveBUT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (exit_Dialog != null) {
                            exit_Dialog.dismiss();
                        }
                    }catch (Exception e){

                    }
                    finish();
                }
            });
            // Continue only closes the dialog; the editor state is kept.
            continueBUT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (exit_Dialog != null) {
                            exit_Dialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
        }
    }
    /**
     * Produces the final face: captures layoutContent as shown, masks it, saves it as a PNG,
     * writes its path and bitmap into the GalleryActivityFace lists at currentIndexFace and hands
     * the path back to the caller.
     */
    public class TaskCreateMask extends AsyncTask<Void,Void,Void> {
        String face_mask_string;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts.
            DialogLoading.getNewIntast(CropFaceActivity.this,"Creating..",false).show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            // No face was saved: the screen stays open.
            if (face_mask_string == null) {
                return;
            }
            // The result goes back on the intent this activity was started with, so any extras it
            // came with travel back too.
            Intent intent =   getIntent();
            intent.putExtra("link_new_face", AppUtil.getFaceSource() + "/" + face_mask_string);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // layoutContent holds the face with its current offset, rotation, scale and filter
                // preview, and not the masks in layoutMark.
                Bitmap bgFace_or_video = Util.getBitmapFromView(layoutContent);
                // If the capture fails this returns early; face_mask_string is then unset and
                // onPostExecute reports nothing.
                if (bgFace_or_video == null) return null;
                // Resized with 640 by 640, the size every mask below is requested at, then passed
                // through Util.cropBitmapTop.
                bgFace_or_video = Util.cropBitmapTop(Util.getResizedBitmap(bgFace_or_video,640,640));
                // submit().get() blocks until Glide has decoded the file, which is allowed here
                // because doInBackground runs off the main thread. A load failure throws and lands
                // in the catch.
                Bitmap mask_base = Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(Uri.parse("file:///android_asset/mask/face.png"))
                        .submit(640, 640)
                        .get();
                // Theme root for the current style; the effect name and file names below are
                // appended to it.
                String style = AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE);
                // The themed mask set is used only when the theme has a face_simple file for this
                // face; the suffix is position+1, so position 0 checks face_simple1.png.
                if (Util.checkExitFile(style+"/"+MANAGER_DATA.name_effect+"/face_simple"+(currentIndexFace+1)+".png")){
                    RequestOptions option = new RequestOptions();
                    option.skipMemoryCache(true);
                    option.diskCacheStrategy(DiskCacheStrategy.NONE);
                    Bitmap top_mask,sub_mask;
                    // The top mask comes from the theme when it has face2.png, otherwise from the
                    // bundled asset of the same name.
                    if (Util.checkExitFile( style+"/"+MANAGER_DATA.name_effect+"/face2.png")){
                        top_mask = Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(style+"/"+MANAGER_DATA.name_effect+"/face2.png")
                                .submit(640, 640)
                                .get();
                    }else{
                         top_mask = Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(Uri.parse("file:///android_asset/mask/face2.png"))
                                .submit(640, 640)
                                 .get();
                    }
                    sub_mask = Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE)+"/"+MANAGER_DATA.name_effect+"/face_simple"+(currentIndexFace+1)+".png")
                            .apply(option)
                            .submit(640, 640)
                            .get();
                    // With both masks, the capture is masked by top_mask and then combined with
                    // sub_mask by Util.overlayBitmapToCenter.
                    if (sub_mask!=null && top_mask!=null) {
                        Bitmap mask;
                        Bitmap result;
                        mask = Util.stackMaskingProcess(bgFace_or_video,top_mask);
                        result = Util.overlayBitmapToCenter( sub_mask ,mask);
                        // Setting the name marks success for onPostExecute; if saving or the list
                        // updates throw afterwards, the catch clears it again.
                        face_mask_string = Util.createNameTime()+"face.png";
                        Util.savePhotoBitmap(result,AppUtil.getFaceSource(),face_mask_string);
                        // set replaces the entries at currentIndexFace, so the gallery shows the
                        // new face in the old slot; the stored path is the same one returned to
                        // the caller.
                        GalleryActivityFace.list_bitmap_photo_link.set(currentIndexFace,result);
                        GalleryActivityFace.list_photo_link.set(currentIndexFace,AppUtil.getFaceSource() + "/" + face_mask_string);

                    }else {
                        // If either themed mask came back null, the plain face mask is used
                        // instead.
                        Bitmap result = Util.stackMaskingProcess(bgFace_or_video,mask_base);
                        face_mask_string = Util.createNameTime()+"face.png";
                        Util.savePhotoBitmap(result,AppUtil.getFaceSource(),face_mask_string);
                        GalleryActivityFace.list_bitmap_photo_link.set(currentIndexFace,result);
                        GalleryActivityFace.list_photo_link.set(currentIndexFace,AppUtil.getFaceSource() + "/" + face_mask_string);
                    }
                }else {
                    // Without a themed face_simple file, only the bundled face mask is applied.
                    Bitmap result = Util.stackMaskingProcess(bgFace_or_video,mask_base);
                    face_mask_string = Util.createNameTime()+"face.png";
                    Util.savePhotoBitmap(result,AppUtil.getFaceSource(),face_mask_string);
                    GalleryActivityFace.list_bitmap_photo_link.set(currentIndexFace,result);
                    GalleryActivityFace.list_photo_link.set(currentIndexFace,AppUtil.getFaceSource() + "/" + face_mask_string);
                }
            }catch (Exception e){
                // Any failure lands here and clears the name, e.g. a set at position -1 when no
                // face index was given.
                face_mask_string = null;
            }
            return null;
        }
    }
}
