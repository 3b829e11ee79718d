/*
 * Shows a finished video in a full-screen layout: a title bar, a square looping player as wide as
 * the screen, and a row with Share and Home. All sizes are fractions of the screen's pixel width
 * and height, stored in static fields. Share hands the file to other apps through a FileProvider
 * content URI, Home restarts the menu on a cleared task, and onDestroy stops playback.
 */
package com.garlanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.garlanex.collagephoto.Util;

import java.io.File;

/**
 * Plays the video at "KEY_LINK_VIDEO" under a title bar with Back, with Share and Home below it:
 * the video twin of collagephoto.SaveActivity.
 */
public class SaveActivity extends Activity {
    /**
     * Public and static; each onCreate overwrites them.
     */
    public static int witdhScreen, heightScreen;
    String linkVideo;
    FrameLayout layoutRoot;
    VideoView myVideo;
    ImageView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_activity_collage);
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");

        FrameLayout layoutTop = Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.06));
        layoutTop.setBackgroundColor(Color.parseColor("#e9f5f7"));
        layoutRoot.addView(layoutTop);
        ImageView imgBack = new ImageView(this);
        imgBack.setBackgroundResource(R.drawable.back_change);
        // On a 1080 x 1920 screen the Back icon is an 86 px square placed 27 px from the left
        // edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (heightScreen * 0.045), (int) (heightScreen * 0.045));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = witdhScreen / 40;
        imgBack.setLayoutParams(lp);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutTop.addView(imgBack);
        TextView txtTitle = new TextView(this);
        txtTitle.setText("Video Viewer");
        txtTitle.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtTitle.setTextColor(Color.parseColor("#4d4d4d"));
        FrameLayout.LayoutParams lpTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitle.gravity = Gravity.CENTER;
        txtTitle.setLayoutParams(lpTitle);
        layoutTop.addView(txtTitle);

        // The video box is a square as wide as the screen below the title; the VideoView keeps
        // the video's shape inside it.
        myVideo = new VideoView(this);
        // On that screen the box is 1080 x 1080 and starts 153 px down (8% of 1920).
        FrameLayout.LayoutParams lpVideo = new FrameLayout.LayoutParams(witdhScreen, witdhScreen);
        lpVideo.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lpVideo.topMargin = (int) (heightScreen * 0.08);
        myVideo.setLayoutParams(lpVideo);
        layoutRoot.addView(myVideo);
        myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the video repeats until the
                // screen closes.
                mp.setLooping(true);
            }
        });
        myVideo.setVideoPath(linkVideo);
        // VideoView holds the start request until the player is prepared, so calling start right
        // after setVideoPath is enough.
        myVideo.start();

        // The row's top, 8% of the height plus the screen width, is where the square video box
        // ends: 153 + 1080 = 1233 px on a 1080 x 1920 screen.
        FrameLayout layoutFeature = Util.createFrameTop(this, 0, (int) (heightScreen * 0.08 + witdhScreen), witdhScreen, (int) (heightScreen * 0.12));
        layoutFeature.setBackgroundColor(Color.parseColor("#e9f3f4"));
        layoutRoot.addView(layoutFeature);
        // Share and Home are made with the same 10%-of-height size and mirrored first arguments,
        // +20% and -20% of the screen width.
        shareButton = Util.createImageView(this, (int) (witdhScreen * 0.2), 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        shareButton.setImageResource(R.drawable.icon_share_change);
        layoutFeature.addView(shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                // getUriForFile throws IllegalArgumentException when the provider named by
                // file_provider_authority isn't set up for the file's folder, and that exception
                // isn't caught here.
                Uri contentUri = FileProvider.getUriForFile(SaveActivity.this, getString(R.string.file_provider_authority), new File(linkVideo));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // The read grant lets the receiving app open the content URI without a storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        ImageView btnHome = Util.createImageView(this, -(int) (witdhScreen * 0.2), 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        btnHome.setImageResource(R.drawable.icon_home);
        layoutFeature.addView(btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveActivity.this, MenuActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole back stack with the menu, so Back
                // from the menu doesn't return to this video.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping playback releases the player before the activity goes away.
        myVideo.stopPlayback();
        super.onDestroy();
    }
}
