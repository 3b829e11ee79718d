/*
 * Builds a full-screen portrait screen where the user picks an image, crops it square, positions
 * it in a square frame under a face outline and saves the masked result as a face image. The pick
 * goes through the system picker and then the crop library, and a successful crop relaunches this
 * activity with the file path in key_photo, which intiCamera loads into a SandboxView. The layout
 * is three stacked bands computed from the static screen size set in onCreate, so that size must
 * be set before the init methods run. The OK button starts TaskCreateMask, which either opens
 * ListDesignFaceActivity or returns the saved path to the caller.
 */
package com.garlanex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garlanex.collagephoto.SandboxView;
import com.garlanex.lib.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CameraActivity extends AppCompatActivity {
    /**
     * Request code that links pickPhotoForFace to its branch in onActivityResult.
     */
    private static final int SELECT_PHOTO = 100;
    FrameLayout layoutRoot;
    /**
     * Screen size in pixels, written in onCreate and read by every layout method here; being
     * static, it keeps the last value written by any instance.
     */
    public static int witdhScreen, heightScreen;
    FrameLayout titleLayout;
    /**
     * layoytCamera is the square band under the title, and layoutBottom fills the rest of the
     * screen below it.
     */
    FrameLayout layoutBottom, layoytCamera;
    /**
     * layoutContent holds the movable photo and is the only view TaskCreateMask captures;
     * layoutMark is added after it, so its overlays draw on top but stay out of the saved image.
     */
    FrameLayout layoutContent, layoutMark;
    SandboxView sanBox;
    /**
     * Grid overlay created in intiCamera and shown or hidden by the grid button.
     */
    ImageView imageMask_grid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Appends this screen's marker to the shared AppConst.messe_error string on every
        // creation.
        AppConst.messe_error += ">CameraAc";
        // Example on 1080x1920: the title band covers y 0 to 172, the square band 172 to 1252, and
        // the bottom band 1252 to 1920.
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        // intiCamera must run before initBottom, because the grid button's listener reads
        // imageMask_grid, which intiCamera creates.
        intiCamera();
        initTitle();
        initBottom();
    }

    public void pickPhotoForFace() {
        // Accepts any image MIME type; the chosen URI comes back in onActivityResult under
        // SELECT_PHOTO.
        Intent photoPicker = new Intent(Intent.ACTION_GET_CONTENT);
        photoPicker.setType("image/*");
        startActivityForResult(photoPicker, SELECT_PHOTO);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MenuActivity and closes this screen; after a crop relaunch with
        // CLEAR_TASK, nothing is left below it in the task.
        Intent intent = new Intent(CameraActivity.this, MenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        String filePath;
        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick or a result with no data does nothing; otherwise the crop is
                // locked to 1:1 so it fits the square band.
                if (resultCode == RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        Uri selectedImage = imageReturnedIntent.getData();
                        CropImage.activity(selectedImage).setGuidelines(CropImageView.Guidelines.ON)
                                .setAspectRatio(1, 1)
                                .start(this);

                    }
                }
                break;
            // The crop library reports under this code after start(this); a successful crop
            // restarts this screen with the cropped file in key_photo.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                if (resultCode == RESULT_OK) {
                    filePath = result.getUri().getPath();
                    if (filePath != null) {
                        Intent intent = new Intent(CameraActivity.this, CameraActivity.class);
                        // CLEAR_TASK with NEW_TASK drops this instance and the rest of its task,
                        // so only the relaunched screen, now holding the cropped photo, remains.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("key_photo", filePath);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
    public void initBottom() {
        // Example on 1080x1920: 0.09*1920 = 172.8, plus 1080 gives 1252.8, so the band starts at
        // 1252 and is 1920 - 1252 = 668 tall.
        int heightBottom = heightScreen - (int) (heightScreen * 0.09 + witdhScreen);
        layoutBottom = Util.createLayerTop(this, 0, (int) (witdhScreen + heightScreen * 0.09), witdhScreen, heightBottom);
        layoutBottom.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(layoutBottom);

        //// btn ok
        ImageView btn_ok = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_ok.png")).into(btn_ok);
        // The OK button is the largest control, a square of 14% of screen height (268 on a 1920
        // screen), centred near the band's bottom.
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams((int) (heightScreen * 0.14), (int) (heightScreen * 0.14));
        param1.gravity = Gravity.CENTER | Gravity.BOTTOM;
        param1.bottomMargin = (int) (heightScreen * 0.03);

        btn_ok.setLayoutParams(param1);
        layoutBottom.addView(btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               new TaskCreateMask().execute();
            }
        });

        //// btn photo
        ImageView btn_photo = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_photo.png")).into(btn_photo);
        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams((int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
        param2.gravity = Gravity.CENTER | Gravity.BOTTOM;
        param2.bottomMargin = (int) (heightScreen * 0.07);
        // Under centre gravity a negative left margin moves the view left of centre, 288 px on a
        // 1920 screen; the grid button uses the same amount positive to sit to the right.
        param2.leftMargin = -(int) (heightScreen * 0.15);
        btn_photo.setLayoutParams(param2);
        layoutBottom.addView(btn_photo);
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhotoForFace();
            }
        });

        //// btn grid
        ImageView btn_grid = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_grid.png")).into(btn_grid);
        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams((int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
        param3.gravity = Gravity.CENTER | Gravity.BOTTOM;
        param3.bottomMargin = (int) (heightScreen * 0.07);
        param3.leftMargin = (int) (heightScreen * 0.15);
        btn_grid.setLayoutParams(param3);
        layoutBottom.addView(btn_grid);
        btn_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay starts VISIBLE, so the first tap hides it and shows the disabled
                // grid icon; the next tap restores both.
                if (imageMask_grid.getVisibility() == View.INVISIBLE) {
                    Glide.with(CameraActivity.this).load(Uri.parse("file:///android_asset/icon_menu/icon_grid.png")).into(btn_grid);
                    imageMask_grid.setVisibility(View.VISIBLE);
                }else {
                    Glide.with(CameraActivity.this).load(Uri.parse("file:///android_asset/icon_menu/icon_grid_dis.png")).into(btn_grid);
                    imageMask_grid.setVisibility(View.INVISIBLE);
                }
            }
        });

        //// Text

        ImageView text = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_text.png")).into(text);
        // The caption image is 55% of screen width with height from its content, placed above the
        // buttons at 19% of screen height from the band's bottom.
        FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams((int) (witdhScreen*0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        param4.gravity = Gravity.CENTER | Gravity.BOTTOM;
        param4.bottomMargin = (int) (heightScreen * 0.19);
        text.setLayoutParams(param4);
        layoutBottom.addView(text);
    }

    public void intiCamera() {
        // The band is width by width pixels and starts right under the title band.
        layoytCamera = Util.createLayerTop(this, 0, (int) (heightScreen * 0.09), witdhScreen, witdhScreen);
        layoytCamera.setBackgroundColor(Color.parseColor("#21394c"));
        layoutRoot.addView(layoytCamera);

        // A factor of 0.00 yields y = 0, so both layers exactly cover the square band.
        layoutContent = Util.createLayerTop(this, 0, (int) (heightScreen * 0.00), witdhScreen, witdhScreen);
        layoutMark = Util.createLayerTop(this, 0, (int) (heightScreen * 0.00), witdhScreen, witdhScreen);

        layoytCamera.addView(layoutContent);
        layoytCamera.addView(layoutMark);

        Intent intent = getIntent();
        String path = intent.getStringExtra("key_photo");
        Bitmap bitmap = null;
        // With no key_photo or a failed decode, sanBox stays null and layoutContent stays empty.
        if (path != null) {
            bitmap = com.garlanex.collagephoto.Util.decodeFile(new File(path), witdhScreen);

        }
        if (bitmap != null) {
            // Resized to exactly width by width so the photo starts out filling the square.
            bitmap = com.garlanex.collagephoto.Util.getResizedBitmap(bitmap, witdhScreen, witdhScreen);
            sanBox = new SandboxView(this, bitmap);
            layoutContent.addView(sanBox);
        }
        ImageView mark = new ImageView(this);
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(witdhScreen, witdhScreen);
        param1.gravity = Gravity.CENTER;
        mark.setLayoutParams(param1);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/mark_photo.png")).into(mark);
        layoutMark.addView(mark);

        imageMask_grid = new ImageView(this);
        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(witdhScreen, witdhScreen);
        param2.gravity = Gravity.CENTER;
        imageMask_grid.setLayoutParams(param2);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_show_grid.png")).into(imageMask_grid);
        layoutMark.addView(imageMask_grid);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initTitle() {
        // The title band spans the full width and 9% of screen height.
        titleLayout = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        titleLayout.setBackgroundColor(Color.parseColor("#3fc8c8"));
        layoutRoot.addView(titleLayout);

        // back icon
        ImageView back = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_cirle.png")).into(back);
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams((int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
        param1.gravity = Gravity.CENTER | Gravity.LEFT;
        // Example: a 1080 px wide screen gives a 36 px left margin.
        param1.leftMargin = witdhScreen / 30;
        back.setLayoutParams(param1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        titleLayout.addView(back);
    }
    /**
     * Runs the save on a background thread between a loading dialog and navigation;
     * face_mask_string carries the result from doInBackground to onPostExecute.
     */
    public class TaskCreateMask extends AsyncTask<Void, Void,Void>{

        /**
         * Set only when a save finishes; null means no face was saved.
         */
        String face_mask_string;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is dismissed in onPostExecute on every outcome.
            DialogLoading.getNewIntast(CameraActivity.this, "Creating..", false).show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            // No face was saved: the fitting screen stays open.
            if (face_mask_string == null) {
                return;
            }
            // A caller that sets request_result gets the new path back as a result; otherwise the
            // path becomes the current face and the design list opens.
            if (!getIntent().getBooleanExtra("request_result", false)){
                AppConst.link_current_face1 =  AppUtil.getFaceSource()+"/"+face_mask_string;

                Intent intent = new Intent(CameraActivity.this, ListDesignFaceActivity.class);
                intent.putExtra("link_face",AppConst.link_current_face1);
                startActivity(intent);
            }else {
                // The launching intent is reused as the result intent, so its extras go back to
                // the caller along with link_new_face.
                Intent intent = getIntent();
                intent.putExtra("link_new_face", AppUtil.getFaceSource()+"/"+face_mask_string);
                setResult(RESULT_OK,intent);
                finish();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Glide's submit().get() blocks until the asset is loaded, which is why it runs
                // here and not on the main thread.
                Bitmap out_mask =  Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(Uri.parse("file:///android_asset/mask/face.png"))
                        .submit()
                        .get();

                // Captures only the photo layer as positioned by the user, without the outline or
                // grid overlays.
                Bitmap bitmap = com.garlanex.collagephoto.Util.getBitmapFromView(layoutContent);
                if (bitmap == null){
                    return null;
                }
                // The output is always 640x640, whatever the screen size.
                bitmap = com.garlanex.collagephoto.Util.getResizedBitmap(bitmap, 640, 640);
                bitmap = Util.stackMaskingProcess(bitmap, out_mask);
                // The file name is a time-based string followed by face.png, saved under
                // AppUtil.getFaceSource().
                face_mask_string = Util.createNameTime()+"face.png";
                Util.savePhotoBitmap(bitmap, AppUtil.getFaceSource(), face_mask_string);

            }catch (Exception e){
                // Any failure, even after the name was set, clears the name, so onPostExecute
                // skips navigation.
                face_mask_string = null;
            }

            return null;
        }
    }
}
