/*
 * Shows a saved image file, passed as a path in the "linksave" extra, on a full-screen page. The
 * page has a top bar with back and title, the image, and a feature bar with share and home
 * buttons. Views are built in code: layoutRoot holds a ScrollView, whose vertical LinearLayout
 * stacks layoutMenu and layoutAd. layoutMenu holds the bar, the image and the feature bar, each
 * placed by top margins. All sizes are fractions of the screen size read in onCreate. Glide
 * decodes the file once to learn its aspect ratio, after which the image view is resized and the
 * feature bar is moved just below it.
 */
package com.garlanex.collagephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.DialogLoading;
import com.garlanex.MenuActivity;
import com.garlanex.R;
import com.google.android.gms.ads.AdView;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class SaveActivity extends Activity {
    /**
     * Static, so the last screen size read by onCreate is visible to other classes.
     */
    public static int witdhScreen, heightScreen;
    String linkVideo;
    ImageView shareButton;
    FrameLayout layoutRoot, layoutMenu, layoutFeature, layoutAd;
    LinearLayout layoutCotain;
    ImageView myVideo;
    MediaController mediaControls;

    AdView adView;
    ScrollView scrollView;

    private int position = 0;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_activity_collage);
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // The path is required: new File(null) in initVideoView throws NullPointerException.
        linkVideo = getIntent().getStringExtra("linksave");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, heightScreen);
        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(params);
        layoutRoot.addView(scrollView);

        // The container is fixed to the screen width and wraps its children's height, so the
        // ScrollView scrolls only when they outgrow the screen.
        layoutCotain = new LinearLayout(this);
        FrameLayout.LayoutParams lpCotain = new FrameLayout.LayoutParams(witdhScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutCotain.setLayoutParams(lpCotain);
        scrollView.addView(layoutCotain);
        layoutCotain.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(witdhScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutMenu = new FrameLayout(this);
        layoutAd = new FrameLayout(this);
        layoutMenu.setLayoutParams(params2);
        layoutAd.setLayoutParams(params2);
        layoutCotain.addView(layoutMenu);
        layoutCotain.addView(layoutAd);
        // initTitle must run first, because it creates shareButton and layoutFeature, which
        // initVideoView gives a listener and repositions.
        initTitle();

        initVideoView();
    }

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
     * Adding 0.5 rounds to the nearest pixel: 10dp at density 2.0 gives 20, and 11dp at density
     * 1.5 is 16.5, which becomes 17.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(layoutRoot);
    }

    /**
     * Walks the view tree from the given root, detaching background callbacks, clearing ImageView
     * drawables and removing children, so the drawables no longer hold references to the views.
     */
    protected void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);

        }
        // AdapterView subtrees are left alone, because AdapterView.removeAllViews throws
        // UnsupportedOperationException and their children belong to the adapter.
        if (view instanceof ViewGroup
                && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AbsSpinner || view instanceof AbsListView))
                ((ViewGroup) view).removeAllViews();
        }
    }

    public void initTitle() {


        // The top bar is given the screen width and 6% of the screen height, for example 115px on
        // a 1920px screen.
        FrameLayout layoutTop = Util.createLayerTop(this, 0, 0, witdhScreen,
                (int) (heightScreen * 0.06));
        layoutTop.setBackgroundColor(Color.parseColor("#e9f5f7"));
        layoutMenu.addView(layoutTop);

        ImageView imgBack = new ImageView(this);
        imgBack.setBackgroundResource(R.drawable.back_change);
        // The back button is a square 4.5% of the screen height (86px at 1920), with a left margin
        // of 1/40 of the width (27px at 1080).
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (heightScreen * 0.045), (int) (heightScreen * 0.045));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = witdhScreen / 40;
        imgBack.setLayoutParams(lp);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        layoutTop.addView(imgBack);

        TextView txtNamePageMain = new TextView(this);
        txtNamePageMain.setText("Photo Viewer");

        // The one-argument setTextAppearance exists only from API 23; older devices need the
        // Context form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            txtNamePageMain.setTextAppearance(this, android.R.style.TextAppearance_Large);
        } else
            txtNamePageMain.setTextAppearance(android.R.style.TextAppearance_Large);

        txtNamePageMain.setTextColor(Color.parseColor("#4d4d4d"));


        FrameLayout.LayoutParams lppage = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lppage.gravity = Gravity.CENTER;
        txtNamePageMain.setLayoutParams(lppage);
        layoutTop.addView(txtNamePageMain);

        // The feature bar is first placed below a square image area, at 8% of the height plus the
        // screen width: 153.6 + 1080 = 1233px on a 1080x1920 screen. It is 12% of the height tall,
        // and onResourceReady moves it once the real ratio is known.
        layoutFeature = Util.createFrameTop(this, 0, (int) (heightScreen * 0.08 + witdhScreen),
                witdhScreen, (int) (heightScreen * 0.12));
        layoutFeature.setBackgroundColor(Color.parseColor("#e9f3f4"));
        layoutMenu.addView(layoutFeature);

        shareButton = Util.createImageView(this, (int) (witdhScreen * 0.2), 0,
                (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));

        shareButton.setImageResource(R.drawable.icon_share_change);
        layoutFeature.addView(shareButton);

        ImageView btnHome = Util.createImageView(this, -(int) (witdhScreen * 0.2), 0,
                (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));

        btnHome.setImageResource(R.drawable.icon_home);
        layoutFeature.addView(btnHome);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK with CLEAR_TASK empties the task, so the menu becomes the only activity
                // and Back will not return here.
                Intent intent = new Intent(SaveActivity.this, MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    public void initVideoView() {

        GifImageView gif = new GifImageView(this);
        // Until the file's size is known, the image gets a 4:3 box placed 8% of the height from
        // the top: 1080x810 on a 1080-wide screen.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, 3 * witdhScreen / 4);
        params.gravity = Gravity.TOP;
        params.topMargin = (int) (heightScreen * 0.08);
        gif.setLayoutParams(params);
        layoutMenu.addView(gif);
        // The GIF view reads the file itself; the Glide load below only measures it.
        gif.setImageURI(Uri.fromFile(new File(linkVideo)));

        Glide.with(this).asBitmap().load(Uri.fromFile(new File(linkVideo))).into(new Target<Bitmap>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {

                // The loading dialog is closed as soon as the decoded bitmap arrives.
                DialogLoading.dimissedDialog();
                if (resource != null) {
                    // For landscape or square images (ratio >= 1), the view is full width with a
                    // height of width/ratio. A 1200x800 image gives ratio 1.5 and a 1080x720 view,
                    // and on a 1080x1920 screen the feature bar moves to 153.6 + 720 = 873px.
                    float ratio = (float) resource.getWidth() / (float) resource.getHeight();
                    if (ratio >= 1) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, (int) (witdhScreen / ratio));
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        params.topMargin = (int) (heightScreen * 0.08);
                        gif.setLayoutParams(params);
                        FrameLayout.LayoutParams lpfeature = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.12));
                        lpfeature.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        lpfeature.topMargin = (int) (heightScreen * 0.08 + (int) (witdhScreen / ratio));
                        layoutFeature.setLayoutParams(lpfeature);
                    } else {
                        // For portrait images, the height is fixed at the screen width and the
                        // width is scaled by ratio. A 600x900 image (ratio 0.67) gets about
                        // 720x1080, centred, and the feature bar stays at the same 1233px as the
                        // initial layout.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (witdhScreen * ratio), witdhScreen);
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        params.topMargin = (int) (heightScreen * 0.08);
                        gif.setLayoutParams(params);

                        FrameLayout.LayoutParams lpfeature = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.12));
                        lpfeature.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        lpfeature.topMargin = (int) (heightScreen * 0.08 + witdhScreen);
                        layoutFeature.setLayoutParams(lpfeature);
                    }
                }

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            // SIZE_ORIGINAL asks Glide to decode the file at its own dimensions, so the ratio
            // above is that of the file.
            @Override
            public void getSize(@NonNull SizeReadyCallback cb) {
                // the request only starts once a size is reported
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            @Override
            public void removeCallback(@NonNull SizeReadyCallback cb) {

            }

            @Override
            public void setRequest(@Nullable Request request) {

            }

            @Nullable
            @Override
            public Request getRequest() {
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed to image/gif.
                shareIntent.setType("image/gif");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                File newFile = new File(linkVideo);
                // The authority string must match a FileProvider declared in the manifest, and the
                // file must lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(SaveActivity.this, getString(R.string.file_provider_authority), newFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }
}
