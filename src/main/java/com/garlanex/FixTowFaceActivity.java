/*
 * Lets the user fill two face slots and stores each chosen image path in the shared AppConst
 * fields link_current_face_number1 and link_current_face_number2. onCreate fixes portrait screen
 * sizes, then builds a title bar, a design area holding the two slots with selection markers, and
 * a bottom strip of face thumbnails read from the face source folder. CURRENT_SELECT, set by
 * tapping a slot, decides which slot a tapped thumbnail or a newly added face fills. Adding a face
 * chains activities: camera or gallery, then a crop, then CameraActivity, whose returned path
 * fills the current slot and rebuilds the strip. The next button finishes with RESULT_OK only once
 * both paths are set.
 */
package com.garlanex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garlanex.collagephoto.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.Arrays;

public class FixTowFaceActivity extends AppCompatActivity {

    /**
     * Request code for the gallery pick; onActivityResult answers it by starting a crop of the
     * picked image.
     */
    private static final int SELECT_PHOTO = 100;

    FrameLayout layoutBottom, layoutRoot, layoutDesign, layoutTitle;
    LinearLayout layoutBoder;
    /**
     * Static, so these hold the sizes from the most recent onCreate of any instance; after the
     * swap in onCreate the width is always the shorter side.
     */
    public static int witdhScreen;
    public static int heightScreen;
    /**
     * Set by takePic and read when the camera returns; imageUri is the FileProvider address given
     * to the camera as its output and later handed to the crop.
     */
    String filename;
    Uri imageUri;
    /**
     * 1 targets the left slot and 2 the right; it starts at 1 to match the left marker shown and
     * the right one hidden in initDesign.
     */
    int CURRENT_SELECT = 1;
    ImageView IMAGE_FACE_ONE, IMAGE_FACE_TWO;
    ImageView leftChoice, rightChoice;

    /**
     * Request code for CameraActivity; its result carries the new face path in the "link_new_face"
     * extra.
     */
    public static int KEY_ADD_MORE_FACE = 769;
    /**
     * Blocks repeated taps on the next button; it is cleared again when the check fails and in
     * onDestroy.
     */
    boolean flag = false;
    final int CAMERA_PIC_REQUEST = 128;
    ImageView next_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A window feature must be requested before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_met1);
        // Portrait is requested on every release except API 26, where this code requests no
        // orientation at all.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        // keep the portrait dimensions: width is always the shorter side
        if (witdhScreen > heightScreen) {
            // For example a 1920x1080 landscape display gives width 1080 and height 1920, so every
            // size below is computed from portrait values.
            int c = witdhScreen;
            witdhScreen = heightScreen;
            heightScreen = c;
        }

        layoutRoot = findViewById(R.id.main_content);
        // Each builder adds its frame to layoutRoot, so that view must be found first; handlers
        // made in initBottom later use the slot views and markers created by initDesign.
        initTitle();
        initDesign();
        initBottom();

    }

    public void initDesign() {
        // The top margin is 10% of the height, the same as the title bar height in initTitle, so
        // the design area starts right under the title.
        int margin = (int) (heightScreen * 0.1);
        // Full width with a 720:540 ratio; multiplying before dividing keeps integer precision, so
        // a width of 1080 gives 1080*540/720 = 810 px.
        layoutDesign = Util.createFrameTop(this, 0, margin, witdhScreen, witdhScreen * 540 / 720);
        layoutRoot.addView(layoutDesign);

        ImageView IMAGE_BG = Util.createImageView(this, 0, 0, witdhScreen, witdhScreen * 540 / 720);
        layoutDesign.addView(IMAGE_BG);

        // init gllide option
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate(); // no animation
        options.skipMemoryCache(false); // caching
        //init gllide option

        IMAGE_BG.setImageResource(R.drawable.mask_two_face);

        // Marker size is 5% of the width with a 40:45 shape; with width 1080 that is 54 x 60 px
        // (60.75 truncated).
        int with = (int) (witdhScreen * 0.05);
        int height = (int) (witdhScreen * 0.05 * 45.0 / 40.0);

        // Markers sit 24% and 26% of the width in from their sides and 1% of the height down, as
        // placed by the Util helpers.
        leftChoice = Util.createImageViewLeftTOP(this, (int) (witdhScreen * 0.24), (int) (heightScreen * 0.01), with, height);

        Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + "icon_menu/current.png"))
                .into(leftChoice);

        rightChoice = Util.createImageViewRightTOP(this, (int) (witdhScreen * 0.26), (int) (heightScreen * 0.01), with, height);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + "icon_menu/current.png"))
                .into(rightChoice);


        layoutDesign.addView(leftChoice);
        layoutDesign.addView(rightChoice);

        // Only the left marker starts visible, matching CURRENT_SELECT = 1.
        rightChoice.setVisibility(View.INVISIBLE);

        // Slot 1 starts from AppConst.link_current_face1, which may be null, while slot 2 is
        // always cleared, so a second face must be chosen on every visit.
        AppConst.link_current_face_number1 = AppConst.link_current_face1;
        AppConst.link_current_face_number2 = null;


        // Each slot is a square 60% of the width, offset by -2% of the width and 4% of the height;
        // width 1080 gives 648 px and an offset of -21 px.
        IMAGE_FACE_ONE = Util.createImageViewLeftTOP(this, (int) -(witdhScreen * 0.02), (int) (heightScreen * 0.04), (int) (witdhScreen * 0.6), (int) (witdhScreen * 0.6));

        layoutDesign.addView(IMAGE_FACE_ONE);
        if (AppConst.link_current_face_number1 != null) {
            Glide
                    .with(this)
                    .load(Uri.fromFile(new File(AppConst.link_current_face_number1)))
                    .apply(options)
                    .into(IMAGE_FACE_ONE);
        } else {
            Glide
                    .with(this)
                    .load(Uri.parse("file:///android_asset/" + "icon_menu/mask_none.png"))
                    .apply(options)
                    .into(IMAGE_FACE_ONE);
            AppConst.link_current_face_number1 = null;
        }
        IMAGE_FACE_TWO = Util.createImageViewRightTOP(this, (int) -(witdhScreen * 0.02), (int) (heightScreen * 0.04), (int) (witdhScreen * 0.6), (int) (witdhScreen * 0.6));

        layoutDesign.addView(IMAGE_FACE_TWO);

        Glide
                .with(this)
                .load(Uri.parse("file:///android_asset/" + "icon_menu/mask_none.png"))
                .apply(options)
                .into(IMAGE_FACE_TWO);


        // Tapping a slot only makes it the target for the next face chosen; it does not change the
        // image.
        IMAGE_FACE_ONE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CURRENT_SELECT = 1;
                leftChoice.setVisibility(View.VISIBLE);
                rightChoice.setVisibility(View.INVISIBLE);
            }
        });
        IMAGE_FACE_TWO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CURRENT_SELECT = 2;
                leftChoice.setVisibility(View.INVISIBLE);
                rightChoice.setVisibility(View.VISIBLE);
            }
        });


        // The "parent" extra names a folder; a sub1.png or sub2.png found there is laid over the
        // matching slot with the same position and size, and being added later it draws above the
        // face.
        String paths = getIntent().getStringExtra("parent");

        if (paths != null) {
            if (com.garlanex.lib.Util.checkExitFile(paths + "/sub1.png")) {
                // This overlay has no click listener, so as a non-clickable ImageView it does not
                // consume taps and the face slot below still receives them.
                ImageView IMAGE_TEMP1 = Util.createImageViewLeftTOP(this, (int) -(witdhScreen * 0.02), (int) (heightScreen * 0.04), (int) (witdhScreen * 0.6), (int) (witdhScreen * 0.6));

                layoutDesign.addView(IMAGE_TEMP1);

                Glide
                        .with(this)
                        .load(Uri.fromFile(new File(paths + "/sub1.png")))
                        .apply(options)
                        .into(IMAGE_TEMP1);

            }
            if (com.garlanex.lib.Util.checkExitFile(paths + "/sub2.png")) {
                ImageView IMAGE_TEMP2 = Util.createImageViewRightTOP(this, (int) -(witdhScreen * 0.02), (int) (heightScreen * 0.04), (int) (witdhScreen * 0.6), (int) (witdhScreen * 0.6));

                layoutDesign.addView(IMAGE_TEMP2);

                Glide
                        .with(this)
                        .load(Uri.fromFile(new File(paths + "/sub2.png")))
                        .apply(options)
                        .into(IMAGE_TEMP2);
            }

        }

    }

    public void initBottom() {

        // init gllide option
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate(); // no animation
        options.skipMemoryCache(false); // caching
        //init gllide option

        layoutBottom = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen - heightScreen * 0.1 - witdhScreen * 540 / 720));
        layoutBottom.setBackgroundColor(Color.parseColor("#303b6a"));
        layoutRoot.addView(layoutBottom);

        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setHorizontalScrollBarEnabled(false);

        layoutBoder = new LinearLayout(this);
        // The strip row is 22% of the height, the same size as each square tile placed in it.
        FrameLayout.LayoutParams par_LinearLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                (int) (heightScreen * 0.22));
        par_LinearLayout.gravity = Gravity.TOP | Gravity.LEFT;
        layoutBoder.setLayoutParams(par_LinearLayout);

        scroll.addView(layoutBoder);
        layoutBottom.addView(scroll);


        final String dir = AppUtil.getFaceSource();
        //load facesource
        File source = new File(dir);
        // mkdir creates only the last folder level if missing; listFiles returns null when the
        // path is not a readable folder, which the null check below covers.
        source.mkdir();
        File list[] = source.listFiles();

        // The add tile is added before any face tile, so it always stays first in the row.
        addButtonADD(layoutBoder);

        if (list != null && list.length > 0) {
            // Files are sorted by path, then walked from last to first, so face tiles appear in
            // descending path order after the add tile.
            Arrays.sort(list);
            for (int i = list.length - 1; i >= 0; i--) {
                // contains, not endsWith, is used, so any name holding ".png" or ".jpg" anywhere
                // passes this test.
                if (list[i].getName().contains(".png") || list[i].getName().contains(".jpg")) {
                    String name = list[i].getPath();
                    // Entries that fail checkExitFile are removed with deleteDir instead of being
                    // shown.
                    if (com.garlanex.lib.Util.checkExitFile(name))
                        addButtonFace(layoutBoder, name);
                    else
                        com.garlanex.lib.Util.deleteDir(new File(name));
                }
            }
        }

        int height = (int) (heightScreen * 0.08);
        // The button is 8% of the height tall with a 400:120 shape; height 1920 gives 153 x 512
        // px.
        int width = (int) (heightScreen * 0.08 * 400.0 / 120.0);

        next_btn = Util.createImageViewBottom(this, 0, (int) (heightScreen * 0.04), width, height);

        Glide
                .with(this)
                .load(Uri.parse("file:///android_asset/" + "icon_menu/icon_next.png"))
                .apply(options)
                .into(next_btn);

        layoutBottom.addView(next_btn);

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before any check so a second tap during finish is ignored.
                if (flag) return;
                flag = true;
                // Both paths are required; on failure the flag is cleared and the marker moves to
                // the first empty slot, slot 1 before slot 2.
                if (AppConst.link_current_face_number1 == null || AppConst.link_current_face_number2 == null) {
                    Toast.makeText(FixTowFaceActivity.this, "Please select 2 face!", Toast.LENGTH_SHORT).show();
                    flag = false;
                    if (AppConst.link_current_face_number1 == null) {
                        CURRENT_SELECT = 1;
                        leftChoice.setVisibility(View.VISIBLE);
                        rightChoice.setVisibility(View.INVISIBLE);
                    } else if (AppConst.link_current_face_number2 == null) {
                        CURRENT_SELECT = 2;
                        leftChoice.setVisibility(View.INVISIBLE);
                        rightChoice.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The result carries no extras; the chosen paths are left in the AppConst
                    // fields.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so no stale block remains once the activity is gone.
        flag = false;
    }

    public void addButtonADD(LinearLayout linearLayout) {

        // The tile keeps the 22% row size while the add icon inside is only 12% of the height.
        FrameLayout frameLayout = com.garlanex.lib.Util.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));

        ImageView imv_face = Util.createImageView(this, 0,
                0, (int) (heightScreen * 0.12),
                (int) (heightScreen * 0.12));

        Glide
                .with(this)
                .load(Uri.parse("file:///android_asset/" + "mask/icon_add_face.png"))
                .into(imv_face);
        frameLayout.addView(imv_face);

        linearLayout.addView(frameLayout);

        imv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button means camera and the negative one means gallery; any
                        // exception from takePic, such as no camera app or a bad FileProvider
                        // setup, becomes a toast instead of a crash.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: // camera
                                try {
                                    takePic();
                                } catch (Exception e) {
                                    Toast.makeText(FixTowFaceActivity.this, "Can't open camera", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE: // pick photo
                                pickPhotoForFace();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(FixTowFaceActivity.this);
                builder
                        .setMessage("Select photo from?")
                        .setPositiveButton("Camera", dialogClickListener)
                        .setNegativeButton("Photo", dialogClickListener).show();
            }
        });
    }

    /**
     * Opens a picker for any image type; cropForFace is set so the pick is cropped square.
     */
    public void pickPhotoForFace() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        // Setting this after starting the picker is enough, because the result is delivered to
        // onActivityResult later on the main thread.
        cropForFace = true;
    }

    private void takePic() {
        // The temp folder is wiped and createAllFolderIfNotExit runs before the capture path is
        // built inside it, so the new file name is time based in a fresh folder.
        com.garlanex.lib.Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
        AppUtil.createAllFolderIfNotExit();

        filename = AppUtil.getPath_DataTemp() + "/" + com.garlanex.lib.Util.createNameTime() + ".jpg";

        File docsFolder = new File(filename);
        // The camera app writes to a content address from FileProvider, whose authority comes from
        // the string resource and must match the provider the app declares.
        imageUri = FileProvider.getUriForFile(
                FixTowFaceActivity.this, getString(R.string.file_provider_authority), docsFolder);

        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(pictureIntent, CAMERA_PIC_REQUEST);
    }

    /**
     * Set true by pickPhotoForFace and by the camera result; a finished crop goes on to
     * CameraActivity only when it is true.
     */
    boolean cropForFace = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Return from CameraActivity; the new path is used only if it is present and passes
        // checkExitFile, but the strip is rebuilt either way.
        if (requestCode == KEY_ADD_MORE_FACE && resultCode == RESULT_OK) {
            String link_select = data.getStringExtra("link_new_face");
            if (link_select != null && com.garlanex.lib.Util.checkExitFile(link_select)) {

                // The slot chosen by CURRENT_SELECT gets the new path, both in AppConst and on
                // screen.
                if (CURRENT_SELECT == 1) {
                    // init gllide option
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.priority(Priority.HIGH);
                    options.dontAnimate(); // no animation
                    options.skipMemoryCache(false); // caching
                    //init glide option
                    AppConst.link_current_face_number1 = link_select;
                    Glide
                            .with(this)
                            .load(Uri.fromFile(new File(AppConst.link_current_face_number1)))
                            .apply(options)
                            .into(IMAGE_FACE_ONE);
                }
                if (CURRENT_SELECT == 2) {
                    // init gllide option
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.priority(Priority.HIGH);
                    options.dontAnimate(); // no animation
                    options.skipMemoryCache(false); // caching
                    //init glide option
                    AppConst.link_current_face_number2 = link_select;
                    Glide
                            .with(this)
                            .load(Uri.fromFile(new File(AppConst.link_current_face_number2)))
                            .apply(options)
                            .into(IMAGE_FACE_TWO);
                }
            }
            //update add button
            final String dir = AppUtil.getFaceSource();
            // The row is cleared and rebuilt in the same order as in initBottom, add tile first,
            // so a newly saved face appears as a tile.
            layoutBoder.removeAllViews();
            addButtonADD(layoutBoder);
            //load facesource
            File source = new File(dir);
            source.mkdir();
            File list[] = source.listFiles();

            if (list != null && list.length > 0) {
                Arrays.sort(list);
                for (int i = list.length - 1; i >= 0; i--) {
                    if (list[i].getName().contains(".png") || list[i].getName().contains(".jpg")) {
                        String name = list[i].getPath();
                        if (com.garlanex.lib.Util.checkExitFile(name))
                            addButtonFace(layoutBoder, name);
                        else
                            com.garlanex.lib.Util.deleteDir(new File(name));
                    }
                }
            }
        }

        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            if (requestCode != CAMERA_PIC_REQUEST || filename == null) {
                return;
            }
            // A captured photo is cropped square from imageUri, the file the camera was told to
            // write.
            cropForFace = true;
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(FixTowFaceActivity.this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop library reads its result from the returned intent; the cropped image's file
            // path is taken from result.getUri().
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                final String data_name = resultUri.getPath();
                // The cropped file goes to CameraActivity as "key_photo" with "request_result"
                // true; its answer returns under KEY_ADD_MORE_FACE, which fills the current slot.
                if (data_name != null && cropForFace) {
                    Intent intent = new Intent(FixTowFaceActivity.this, CameraActivity.class);
                    intent.putExtra("key_photo", data_name);
                    intent.putExtra("request_result", true);
                    startActivityForResult(intent, KEY_ADD_MORE_FACE);
                }
            }
        }

        // Gallery result: the picked image is opened in the crop screen, whose answer comes back
        // under the crop request code handled above.
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
            Uri resultUri;
            // Without cropForFace the crop has a free aspect; with it the crop is square and a
            // missing intent shows a toast.
            if (!cropForFace) {
                resultUri = data.getData();
                CropImage.activity(resultUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            } else {
                final Uri selectedImage;
                if (data != null) {
                    selectedImage = data.getData();
                    CropImage.activity(selectedImage)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setAspectRatio(1, 1) //square
                            .start(this);
                } else {
                    Toast.makeText(FixTowFaceActivity.this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
                }

            }
        }

        // The superclass is called last so results meant for fragments are still dispatched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each face tile is a square 22% of the height; tapping it fills whichever slot CURRENT_SELECT
     * names without moving the marker.
     */
    public void addButtonFace(LinearLayout linearLayout, final String linkicon) {

        FrameLayout frameLayout = com.garlanex.lib.Util.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.22), (int) (heightScreen * 0.22));

        ImageView imv_face = Util.createImageView(this, 0,
                0, (int) (heightScreen * 0.22),
                (int) (heightScreen * 0.22));

        Glide
                .with(this)
                .load(Uri.fromFile(new File(linkicon)))
                .into(imv_face);

        frameLayout.addView(imv_face);

        linearLayout.addView(frameLayout);

        imv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CURRENT_SELECT == 1) {
                    // init gllide option
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.priority(Priority.HIGH);
                    options.dontAnimate(); // no animation
                    options.skipMemoryCache(false); // caching
                    //init glide option
                    AppConst.link_current_face_number1 = linkicon;
                    Glide
                            .with(FixTowFaceActivity.this)
                            .load(Uri.fromFile(new File(AppConst.link_current_face_number1)))
                            .apply(options)
                            .into(IMAGE_FACE_ONE);
                }
                if (CURRENT_SELECT == 2) {
                    // init gllide option
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.priority(Priority.HIGH);
                    options.dontAnimate(); // no animation
                    options.skipMemoryCache(false); // caching
                    //init glide option
                    AppConst.link_current_face_number2 = linkicon;
                    Glide
                            .with(FixTowFaceActivity.this)
                            .load(Uri.fromFile(new File(AppConst.link_current_face_number2)))
                            .apply(options)
                            .into(IMAGE_FACE_TWO);
                }
            }
        });
    }


    // init title
    public void initTitle() {
        // Title bar height is 10% of the screen height, which initDesign uses as its top margin.
        layoutTitle = Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
        layoutTitle.setBackgroundColor(Color.parseColor("#0e3179"));
        layoutRoot.addView(layoutTitle);

        ImageView iconBack = new ImageView(this);
        Glide
                .with(this)
                .load(Uri.parse("file:///android_asset/" + "icon_menu/icon_back_white.png"))
                .into(iconBack);
        // The back icon is a square 3% of the height; its left margin is a thirtieth of the width,
        // so 36 px at width 1080.
        FrameLayout.LayoutParams par_iconBack = new FrameLayout.LayoutParams(
                (int) (heightScreen * 0.03),
                (int) (heightScreen * 0.03));
        par_iconBack.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        par_iconBack.leftMargin = witdhScreen / 30;
        iconBack.setLayoutParams(par_iconBack);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with RESULT_CANCELED, and the AppConst paths stay as they were last set.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layoutTitle.addView(iconBack);


        TextView txtTitle = Util.createTextViewCentral(this, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        setTextAppearance(txtTitle, this, android.R.style.TextAppearance_Large);

        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setText("CHOICE FACE");
        layoutTitle.addView(txtTitle);
    }

    public void setTextAppearance(TextView tv, Context context, int resourceId) {
        // The (Context, int) form is deprecated from API 23 (M), so each version gets the overload
        // it supports.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tv.setTextAppearance(context, resourceId);
        } else {
            tv.setTextAppearance(resourceId);
        }
    }

}
