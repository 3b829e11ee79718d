/*
 * Shows a three-column grid of face images read from the folder returned by
 * AppUtil.getFaceSource(), with an "add" tile always at position 0. Tapping a stored face opens
 * ListDesignFaceActivity, and a long press offers to delete the file. Tapping the add tile offers
 * the camera or the gallery; either result goes through a square crop in the cropper library, and
 * the cropped file's path is then handed to CameraActivity. The whole layout is built in code: a
 * title band and a bottom band each take a tenth of the screen height, the grid sits between them,
 * and a banner ad sits just above the bottom band. The grid is shortened once an ad loads. The
 * capture fields imageUri and filename and the cropForFace flag carry state from the request
 * methods into onActivityResult.
 */
package com.garlanex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.garlanex.adapter.AdapterFace;
import com.garlanex.adapter.InforFace;
import com.garlanex.lib.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity has no XML for its content beyond the root frame, so every child view's size is
 * worked out from the screen size measured in onCreate.
 */
public class LibraryFaceActivity extends AppCompatActivity {
    GridView gridView;
    AdapterFace adapterFrame;
    /**
     * This list backs the grid adapter. Index 0 is the "faceadd" placeholder and every later entry
     * is a bare file name inside AppUtil.getFaceSource(), so the click handlers rebuild full paths
     * from it.
     */
    ArrayList<InforFace> listItem = new ArrayList<InforFace>();
    FrameLayout layoutRoot, layoutBottom, layoutTitle;
    /**
     * These are normalised so the width is the shorter side. They are public static, so any reader
     * sees the values from the most recent onCreate.
     */
    public static int witdhScreen, heightScreen;
    /**
     * Request code for the gallery pick; CAMERA_PIC_REQUEST plays the same role for the camera
     * capture.
     */
    private static final int SELECT_PHOTO = 100;
    Uri imageUri;
    final int CAMERA_PIC_REQUEST = 128;
    /**
     * Set only by takePic; onActivityResult starts the crop of a capture only when it is non-null.
     */
    String filename;
    AdView adView;
    /**
     * Set by both capture paths before their results arrive. It makes the gallery crop square and
     * is required before CameraActivity is opened.
     */
    boolean cropForFace = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_met1);
        // The activity is locked to portrait on every platform version except API 26, which keeps
        // the device's current orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display;
        display = this.getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // Swapping makes the measurement independent of the current orientation. For example, a
        // 1920x1080 landscape reading becomes width 1080 and height 1920.
        if (witdhScreen > heightScreen) {
            int temp = witdhScreen;
            witdhScreen = heightScreen;
            heightScreen = temp;
        }
        // The root must be found before the init calls, because each of them adds its views to it.
        layoutRoot = (FrameLayout) findViewById(R.id.main_content);
        AppConst.messe_error = AppConst.messe_error + ">ListFace";
        // The order of these calls sets the drawing order. The title goes in first, then the grid,
        // then the bottom band; the banner added afterwards draws above all three.
        initTitle();
        initGridview();
        initBottom();
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConst.id_baner_admob1);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The banner is lifted by one bottom-band height so it sits on top of that band. A height
        // of 1920 gives a 192px margin.
        layoutParams.bottomMargin = (int) (heightScreen * 0.1);
        adView.setLayoutParams(layoutParams);
        layoutRoot.addView(adView);

        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The grid loses both bands (20%), one standard banner height in pixels and the
                // status bar. With height 1920 and density 3 this is 1920 - 384 - 150 - status
                // bar.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        heightScreen - (int) (heightScreen * 0.2) - convertDipToPixels(AdSize.BANNER.getHeight()) - Util.getStatusBarHeight1(LibraryFaceActivity.this));
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = (int) (heightScreen * 0.1);
                gridView.setLayoutParams(layoutParams);

            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });

    }


    public int convertDipToPixels(float dips) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 50dp at density
        // 2.625 gives 131.25 + 0.5 = 131.75, which becomes 131.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is created unconditionally in onCreate, so it is always present here to
        // release.
        adView.destroy();
    }

    public void initBottom() {

        // The band spans the full width and is a tenth of the height, matching the 10% margins
        // used for the grid and the banner.
        layoutBottom = com.garlanex.collagephoto.Util.createFrameBottom(this, 0, 0, witdhScreen,
                (int) (heightScreen * 0.1));
        layoutBottom.setBackgroundColor(Color.parseColor("#303b6a"));
        layoutRoot.addView(layoutBottom);


        TextView tvInfo_herder = com.garlanex.collagephoto.Util.createTextViewCentral(this, witdhScreen * 0, 0,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tvInfo_herder.setTextColor(Color.WHITE);
        tvInfo_herder.setText("TAP AND HOLD FACE TO DELETE");
        layoutBottom.addView(tvInfo_herder);

    }

    public void initGridview() {
        gridView = new GridView(this);
        // Before any ad loads, the grid fills the space between the two bands minus the status
        // bar. The 10% top margin places it directly under the title band.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightScreen - (int) (heightScreen * 0.2) - Util.getStatusBarHeight1(LibraryFaceActivity.this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = (int) (heightScreen * 0.1);
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(3);
        layoutRoot.addView(gridView);
        // Each cell is a third of the width, which matches the three columns. A width of 1080
        // gives 360x360 cells.
        adapterFrame = new AdapterFace(this, listItem, witdhScreen / 3, witdhScreen / 3);
        gridView.setAdapter(adapterFrame);
        // Loading runs after setAdapter, so the notifyDataSetChanged calls made while loading
        // refresh the adapter that is already attached.
        loadBorderFromSdcard();
        layoutRoot.setBackgroundColor(Color.parseColor("#3a4975"));


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long arg3) {
                // Position 0 is the add tile, so only later positions refer to stored files.
                if (position != 0) {
                    // The path is stored in the static field before the existence check. It
                    // therefore stays set even when the file turns out to be missing.
                    AppConst.link_current_face1 = AppUtil.getFaceSource() + "/" + listItem.get(position).source_link;
                    if (Util.checkExitFile(AppConst.link_current_face1)) {
                        Intent intent = new Intent(LibraryFaceActivity.this, ListDesignFaceActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts a fresh task and discards this
                        // activity's, so Back does not return to this grid.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(LibraryFaceActivity.this, "Can't pick this face", Toast.LENGTH_SHORT).show();
                        new UpdateError("can't pic this face").execute();
                    }
                } else {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    try {
                                        // Any exception from preparing the capture, such as
                                        // FileProvider rejecting the path, is turned into a toast
                                        // here.
                                        takePic();
                                    } catch (Exception e) {
                                        Toast.makeText(LibraryFaceActivity.this, "Can't open camera", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    pickPhotoForFace();
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(LibraryFaceActivity.this);
                    builder.setMessage("Select photo from?").setPositiveButton("Camera", dialogClickListener)
                            .setNegativeButton("Photo", dialogClickListener).show();
                }

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The add tile cannot be deleted, so its long press is left unconsumed.
                if (position == 0) {
                    return false;
                } else {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    try {
                                        // The path is rebuilt from the position captured when the
                                        // dialog opened. If deleteDir throws, the list entry is
                                        // not removed.
                                        String source_link_temp=AppUtil.getFaceSource() + "/" + listItem.get(position).source_link;
                                        File file_temp = new File(source_link_temp);
                                        Util.deleteDir(file_temp);
                                        listItem.remove(position);
                                        adapterFrame.notifyDataSetChanged();
                                    }
                                    catch (Exception e)
                                    {

                                    }


                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(LibraryFaceActivity.this);
                    builder.setMessage("Delete this face?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                    // Returning true consumes the long press once the confirmation dialog is
                    // shown.
                    return true;
                }


            }
        });

    }

    public void loadBorderFromSdcard() {
        String temp = AppUtil.getFaceSource();
        File folder = new File(temp);
        // mkdir creates only the last folder level and returns false if it already exists. If the
        // folder still cannot be listed, listFiles returns null, and the check below skips the
        // loop.
        folder.mkdir();
        File[] listFile = folder.listFiles();
        // The decode size is capped at 1080px before the 0.2 factor is applied. A 1440px width
        // therefore gives a 216px target rather than 288px.
        int witdhScreen2 = witdhScreen;
        if (witdhScreen2 > 1080) {
            witdhScreen2 = 1080;
        }

        // Adding the placeholder before any file guarantees it stays at index 0.
        listItem.add(new InforFace("faceadd"));
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                String tempName = listFile[i].getName();
                // The match is by substring and is case-sensitive, so a name such as "a.png.bak"
                // is included and "A.JPG" is skipped.
                if (tempName.contains(".png") || tempName.contains(".jpg")) {
                    // Undecodable images are removed from the library
                    if (com.garlanex.collagephoto.Util.decodeFile(new File(listFile[i].getPath()), (int) (witdhScreen2 * 0.2)) != null) {
                        listItem.add(new InforFace(listFile[i].getName()));
                        adapterFrame.notifyDataSetChanged();

                    } else {
                        Util.deleteDir(new File(listFile[i].getPath()));
                    }

                }
            }
        }
    }

    public void initTitle() {
        layoutTitle = com.garlanex.collagephoto.Util.createFrameTop(this, 0, 0, witdhScreen,
                (int) (heightScreen * 0.1));
        layoutTitle.setBackgroundColor(Color.parseColor("#0e3179"));
        layoutRoot.addView(layoutTitle);

        ImageView imgBack = new ImageView(this);

        Glide.with(this)
                .load(Uri.parse("file:///android_asset/icon/icon_back_cirle.png"))
                .into(imgBack);
        // The back icon is a square 5% of the height with a left margin of 1/30 of the width. At
        // 1920x1080 that is 96px and 36px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (0.05 * heightScreen), (int) (0.05 * heightScreen));
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams.leftMargin = witdhScreen / 30;
        imgBack.setLayoutParams(layoutParams);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        layoutTitle.addView(imgBack);

        // The title text starts at 28% of the width, to the right of the back icon.
        TextView tvInfo = com.garlanex.collagephoto.Util.createTextViewLeft(this, (int) (witdhScreen * 0.28), 0,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        setTextAppearance(tvInfo, this, android.R.style.TextAppearance_Large);
        tvInfo.setTextColor(Color.WHITE);
        tvInfo.setText("Face Library");
        layoutTitle.addView(tvInfo);
    }

    public void setTextAppearance(TextView tv, Context context, int idStyle) {
        // The single-argument setTextAppearance exists only from API 23. Older versions need the
        // overload that takes a Context.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            tv.setTextAppearance(context, idStyle);
        } else {
            tv.setTextAppearance(idStyle);
        }
    }

    public void pickPhotoForFace() {

        // The picked image comes back as the data URI of the SELECT_PHOTO result.
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        // The flag is set after the picker is launched, but the result is delivered later, so
        // onActivityResult always sees it set.
        cropForFace = true;
    }

    private void takePic() {
        // Clearing the temp folder before each capture leaves only the newest capture there. The
        // folder tree is then recreated.
        Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
        AppUtil.createAllFolderIfNotExit();
        String name = Util.createNameTime() + ".jpg";
        filename = AppUtil.getPath_DataTemp() + "/" + name;
        File newfile = new File(filename);
        // The camera app receives a content URI from FileProvider, because passing a plain file
        // URI to another app fails on API 24 and above.
        imageUri = FileProvider.getUriForFile(this,
                getString(R.string.file_provider_authority),
                newfile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The URI travels in an extra rather than as the intent data, so write and read access are
        // granted explicitly to every package that can handle the capture.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The camera writes the full image to imageUri, so the result handler crops that URI
        // instead of reading the returned intent.
        startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_PIC_REQUEST && filename != null) {
                cropForFace = true;
                // The captured file is cropped to a 1:1 square. The crop result comes back to this
                // same method under the cropper's request code.
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1, 1)
                        .start(this);
            }
        }
        // Crop results from both the camera and the gallery paths arrive here. CameraActivity
        // opens only when cropForFace is set and the result has a file path.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before resultCode is checked. The path is used only after a
            // successful crop.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The crop output's file path, not its URI, is passed under "key_photo".
                String url_image = resultUri.getPath();
                if (url_image != null && cropForFace) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("key_photo", url_image);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

        }

        // Without cropForFace the crop has a free aspect ratio; with it, the crop is square.
        if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (!cropForFace) {
                if (data != null) {
                    CropImage.activity(data.getData())
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } else {
                    Toast.makeText(this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (data != null) {
                    CropImage.activity(data.getData())
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setAspectRatio(1, 1)
                            .start(this);
                } else {
                    Toast.makeText(this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The call to super is made after the request codes are handled here, so results for other
        // request codes are still forwarded.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
