/*
 * Builds the app's full-screen portrait start menu and sends the user on to the face library,
 * saved videos, the store page or a privacy page. onCreate sizes every view from the display size
 * stored in the static witdhScreen and heightScreen, starts the theme asset copy (gated on the
 * storage permission from Android M up), then calls setUpMenu to add the icons. Getting a face
 * photo is split across calls: takePic, pickPhotoForFace and the other pick methods set filename,
 * imageUri and cropForFace before the picker or camera returns. onActivityResult then reads that
 * state to send a square crop on to CameraActivity. A two-page fragment adapter over two drawables
 * is also defined here.
 */
package com.garlanex;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.garlanex.ladyload.AllProductsActivity;
import com.garlanex.lib.Util;
import com.google.ads.consent.ConsentForm;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class MenuActivity extends Activity {
    static final int KEY_DOWNLOAD_BORTHER_ANI_MENU = 69889;
    /**
     * Two drawable ids shown by SectionsPagerAdapter; its getCount returns a fixed 2, so this
     * array must keep at least two entries or getItem goes out of bounds.
     */
    private int[] images = new int[]{
            R.drawable.top_photo,
            R.drawable.top_photo2
    };

    /**
     * Decodes an image from the APK assets by relative name; returns null when the asset cannot be
     * opened (the IOException is swallowed) or when BitmapFactory cannot decode it.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }


    ConsentForm form;
    int currentPage = 0;
    private Timer _timer;
    private int _index;
    FrameLayout layoutRoot;
    /**
     * Static, so every instance and other classes share the last size measured in onCreate; until
     * the first onCreate runs they are both zero.
     */
    public static int witdhScreen, heightScreen;
    FrameLayout layoutFeature, layoutAd;
    LinearLayout layoutCotain;
    FrameLayout layoutMenu;
    public static ThemeAnInfor themeAnInforMenu;
    /**
     * Only tempStore is used in the code shown: it becomes true once the storage permission is
     * granted and stops checkPermisson from asking again.
     */
    boolean tempStore, tempCa, tempFLA, tempMirc;
    Bitmap bmBG;

    MediaPlayer mediaPlayer;
    ImageView icon_pip;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title feature must both be set before setContentView,
        // because requestWindowFeature throws once content has been added to the window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_menu);
        // Portrait is locked on every API level except 26 (Android O), where the orientation is
        // left as the manifest declares it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Appends a marker to a shared static string on each creation, so recreating the activity
        // appends it again.
        AppConst.messe_error += ">MenuActivity";

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Raw display pixels, captured before any view is built, because the layout sizes below
        // and in setUpMenu are fractions of these two values.
        Display d = getWindowManager().getDefaultDisplay();
        witdhScreen = d.getWidth();
        heightScreen = d.getHeight();
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.parseColor("#dfe6f6"));

        // Full-screen background image drawn at 20% opacity under the scroll view that is added
        // next.
        ImageView rec = Util.createImageViewCenter(MenuActivity.this, 0, 0, witdhScreen, heightScreen);
        rec.setBackgroundResource(R.drawable.bg);
        layoutRoot.addView(rec);
        rec.setAlpha(0.2f);
        // Below Android M, storage permission is granted at install time, so the theme copy starts
        // at once; from M on it waits for checkPermisson's runtime request to succeed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SetupCopy setupCopy = new SetupCopy();
            setupCopy.execute();
        } else {
            checkPermisson();
        }

        // View tree: layoutRoot holds the faded background and a screen-sized ScrollView, which
        // holds a vertical LinearLayout stacking layoutMenu above layoutAd; both rows are
        // full-width and wrap their content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, heightScreen);
        scrollView = new ScrollView(MenuActivity.this);
        scrollView.setLayoutParams(params);
        layoutRoot.addView(scrollView);

        layoutCotain = new LinearLayout(this);
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutCotain.setLayoutParams(p2);
        scrollView.addView(layoutCotain);
        layoutCotain.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams params_cotain = new FrameLayout.LayoutParams(witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutMenu = new FrameLayout(MenuActivity.this);
        layoutAd = new FrameLayout(MenuActivity.this);
        layoutMenu.setLayoutParams(params_cotain);
        layoutAd.setLayoutParams(params_cotain);
        layoutCotain.addView(layoutMenu);
        layoutCotain.addView(layoutAd);
        // Must run after layoutMenu and layoutAd exist, because setUpMenu adds its icons straight
        // into layoutMenu.
        setUpMenu();

        // The root background is set three times during creation; this last assignment, white, is
        // the one that shows.
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Adds four tappable images to layoutMenu: a small privacy badge at the top right and a row of
     * three square icons lower down. All icons are loaded from assets through Glide with the same
     * high-priority, non-animated options.
     */
    public void setUpMenu() {
        layoutRoot.setBackgroundColor(Color.parseColor("#f1f2f2"));
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.priority(Priority.HIGH);
        layoutMenu.setBackgroundColor(Color.parseColor("#ffff11"));

        // The badge is 20% of the screen width wide, with its height taken from a 224:58 aspect;
        // at width 1080 that gives 216 by (216*58/224)=55 px, set 1% of the height from the top.
        int top = (int) (heightScreen * 0.01);
        int h = (int) ((witdhScreen * 0.2) * 58 / 224);
        ImageView me1 = com.garlanex.collagephoto.Util.createImageViewRightTOP(MenuActivity.this, 0, top, (int) (witdhScreen * 0.2), h);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_private.png")).apply(options).into(me1);
        layoutMenu.addView(me1);
        layoutMenu.setBackgroundColor(Color.parseColor("#ffffff"));

        me1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the privacy page in whatever app handles ACTION_VIEW; if no such app
                // exists, the exception is swallowed and the tap does nothing.
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://203.0.113.10/policy/policy.html"));
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });

        // Ensures the face folder exists (mkdir creates one level only) and removes a .nomedia
        // entry inside it. flag becomes true if any file name contains ".png" anywhere, so a name
        // such as a.png.tmp also counts.
        String path = AppUtil.getFaceSource();
        File file = new File(path);
        file.mkdir();
        Util.deleteDir(new File(AppUtil.getFaceSource() + "/" + ".nomedia"));
        File[] files = file.listFiles();
        if ((files != null)) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".png")) {
                    flag = true;
                }
            }
        }

        // Three icons of 25% width each share a top margin of 43% of the height. With
        // CENTER_HORIZONTAL gravity, the left margin shifts each icon from the centre, so at width
        // 1080 the 270 px icons sit 324 px left of centre, at the centre, and 324 px right of
        // centre.
        icon_pip = new ImageView(MenuActivity.this);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (witdhScreen * 0.25), (int) (witdhScreen * 0.25));
        param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        param.topMargin = (int) (heightScreen * 0.43);
        param.leftMargin = -(int) (witdhScreen * 0.30);
        icon_pip.setLayoutParams(param);
        layoutMenu.addView(icon_pip);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_mirorr.png")).apply(options).into(icon_pip);

        // Returning true for every event keeps the gesture on this view; the action runs only on
        // ACTION_UP, which also resets the scale to 1.
        icon_pip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    icon_pip.setScaleX(1.0f);
                    icon_pip.setScaleY(1.0f);
                    try {
                        String path = AppUtil.getFaceSource();
                        File file = new File(path);
                        file.mkdir();
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].getName().contains(".png")) {
                                    flag = true;
                                }
                            }
                        }
                        // The folder is scanned again on each tap, so a face saved after the menu
                        // was built is found. With at least one PNG, the library opens; otherwise
                        // the user picks a source for a new face.
                        if (flag) {
                            Intent intent = new Intent(MenuActivity.this, LibraryFaceActivity.class);
                            startActivity(intent);
                        } else {

                            // Positive (Camera) goes to takePic and shows a toast if it throws;
                            // negative (Photo) goes to pickPhotoForFace. Both lead to the
                            // square-crop path in onActivityResult.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            try {
                                                takePic();
                                            } catch (Exception e) {
                                                Toast.makeText(MenuActivity.this, "Can't open camera", Toast.LENGTH_SHORT).show();
                                            }
                                            //Camera button clicked
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //Photo button clicked
                                            pickPhotoForFace();
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                            builder.setMessage("Select photo from?").setPositiveButton("Camera", dialogClickListener).setNegativeButton("Photo", dialogClickListener).show();
                        }


                    } catch (Exception e) {

                    }
                }
                return true;
            }
        });


        // Middle icon: on release it opens MyVideoActivity with no extras.
        ImageView icon_my_photo = new ImageView(MenuActivity.this);
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams((int) (witdhScreen * 0.25), (int) (witdhScreen * 0.25));
        param1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        param1.topMargin = (int) (heightScreen * 0.43);
        param1.leftMargin = (int) (witdhScreen * 0.00);
        icon_my_photo.setLayoutParams(param1);
        layoutMenu.addView(icon_my_photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_gallery.png")).apply(options).into(icon_my_photo);
        icon_my_photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    icon_my_photo.setScaleX(1.0f);
                    icon_my_photo.setScaleY(1.0f);
                    Intent i = new Intent(MenuActivity.this, MyVideoActivity.class);
                    startActivity(i);
                }
                return true;
            }
        });

        ImageView icon_rate = new ImageView(MenuActivity.this);
        FrameLayout.LayoutParams param_rate = new FrameLayout.LayoutParams((int) (witdhScreen * 0.25), (int) (witdhScreen * 0.25));
        param_rate.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        param_rate.topMargin = (int) (heightScreen * 0.43);
        param_rate.leftMargin = (int) (witdhScreen * 0.30);
        icon_rate.setLayoutParams(param_rate);
        layoutMenu.addView(icon_rate);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon_menu/icon_rate.png")).apply(options).into(icon_rate);
        icon_rate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    try {
                        icon_rate.setScaleX(1.0f);
                        icon_rate.setScaleY(1.0f);
                        // Builds the store listing URL from this app's package name; if no app can
                        // view it, a long toast appears instead.
                        String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(MenuActivity.this, "No activity found", Toast.LENGTH_LONG).show();
                    }

                }
                return true;
            }
        });
    }


    /**
     * Camera output Uri, kept between takePic and the CAMERA_PIC_REQUEST result so it can be
     * handed to the cropper.
     */
    Uri imageUri;
    private static final int SELECT_PHOTO = 100;
    private static final int SELECT_PHOTO1 = 8481;

    private FirebaseAnalytics mFirebaseAnalytics;

    final int CAMERA_PIC_REQUEST = 128;
    String filename;

    /**
     * Empties the temp data folder, recreates the app folders, then points the camera at a new
     * time-named .jpg there. filename and imageUri are kept in fields because the photo only
     * exists once onActivityResult is called.
     */
    private void takePic() {
        Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
        AppUtil.createAllFolderIfNotExit();
        filename = AppUtil.getPath_DataTemp() + "/" +Util.createNameTime()+ ".jpg";
        final File file = new File(filename);
        imageUri = FileProvider.getUriForFile(
                this,
                getString(R.string.file_provider_authority),
                file);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        //we will handle the returned data in onActivityResult
        startActivityForResult(captureIntent, CAMERA_PIC_REQUEST);
    }

    /**
     * Worked out once when the instance is built, from whatever the static screen fields hold at
     * that moment; at 720 by 1280, hL = 1280 - 85 - 626 = 569.
     */
    int wL = witdhScreen, hL = heightScreen - heightScreen / 15 - wL * 626 / 720;

    /**
     * Scales by the display density and rounds half up by adding 0.5 before truncating; 10 dips at
     * density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * this.getResources().getDisplayMetrics().density + 0.5f);
    }

    ProgressDialog progressStatus;

    final int REQUEST_CODE_ASK_PERMISSIONS_STORE = 289;
    final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 290;
    final int REQUEST_CODE_ASK_PERMISSIONS_RECORD = 291;
    final int REQUEST_CODE_ASK_PERMISSIONS_FLA = 292;
    ScrollView scrollView;

    int count = 0;

    /**
     * Returns false after asking for the write-storage permission; the answer arrives in
     * onRequestPermissionsResult. If the permission is already held, it starts SetupCopy here.
     * Below M it does nothing and returns true.
     */
    public boolean checkPermissonStore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int read = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (read != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS_STORE);
                return false;
            }
            SetupCopy setupCopy = new SetupCopy();
            setupCopy.execute();
        }
        return true;
    }

    /**
     * Calls clearCache on the LOADERCACHE singleton for this context when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOADERCACHE.getInstance(MenuActivity.this).clearCache();
    }

    /**
     * Skips the request once tempStore is true, so a grant is not asked for twice within this
     * instance.
     */
    public void checkPermisson() {
        if (!tempStore) {
            checkPermissonStore();
        }
    }

    /**
     * Copies the bundled theme assets to storage off the main thread; the pre- and post-execute
     * hooks only call super, so nothing on screen waits for the copy.
     */
    public class SetupCopy extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AppUtil.createAllFolderIfNotExit();
                // Checks for one marker file under the current style's folder; when the check
                // returns false, the whole "theme" asset tree is copied to the theme root. Any
                // Exception or NoSuchMethodError is swallowed, so a failed copy is silent.
                boolean p = Util.checkExitFile(AppUtil.getPath_Ani_Theme("theme1/icon_theme.jpg", "style" + AppConst.CURRENT_STYLE));
                if (!p) {
                    com.garlanex.collagephoto.Util.doCopyAssets(MenuActivity.this, getAssets(), "theme", AppUtil.getPath_Ani_Theme_Root());
                }

            } catch (NoSuchMethodError ex) {

            } catch (Exception ex) {
            }
            return null;
        }

    }

    /**
     * Shows a toast, then opens this package's system settings page so the user can grant the
     * permission by hand.
     */
    public void openAppSettings() {
        Toast.makeText(this, "Please grant Permission to use app", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which is
        // why it is added above.
        getApplicationContext().startActivity(intent);
    }

    /**
     * An empty result array (an interrupted request) is ignored entirely, including the super
     * call. Only the storage request code is handled; others fall through to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            switch (requestCode) {
                case REQUEST_CODE_ASK_PERMISSIONS_STORE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        tempStore = true;
                        SetupCopy setupCopy = new SetupCopy();
                        setupCopy.execute();
                    } else {
                        // count is checked before it is increased: denials one to eleven (count 0
                        // to 10) show a toast and ask again; the twelfth, with count 11, opens the
                        // settings page and does not ask again.
                        if (count > 10) {
                            openAppSettings();
                        } else {
                            Toast.makeText(this, "Storege Permission Denied", Toast.LENGTH_SHORT).show();
                            checkPermisson();
                        }
                        count++;
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Pager adapter over the images array, one PlaceholderFragment per drawable, with no page
     * titles.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(images[position]);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    public static class PlaceholderFragment extends Fragment {

        /**
         * Stores the drawable id in the fragment's arguments bundle under "index", which the
         * framework restores when it recreates the fragment, unlike a constructor field.
         */
        public static PlaceholderFragment newInstance(Integer pic) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt("index", pic);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main3, container, false);
            // Falls back to 0 when "index" is missing, which setImageResource treats as no image.
            int index = getArguments().getInt("index", 0);

            ImageView img = (ImageView) rootView.findViewById(R.id.image);
            img.setImageResource(index);
            return rootView;
        }
    }

    /**
     * Set by the face-folder scans and never set back to false in this class, so once a PNG has
     * been seen, the mirror icon keeps opening the library.
     */
    boolean flag = false;

    /**
     * super is not called, so Back does not close this menu: it opens AllProductsActivity on top
     * and leaves this activity on the stack.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(MenuActivity.this, AllProductsActivity.class);
        startActivity(i);

    }


    /**
     * Each request code is tested in a separate if, not else-if, and super is always called at the
     * end. The flow is: camera or gallery result, then a CropImage crop, then the crop result sent
     * on to CameraActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            if (requestCode != CAMERA_PIC_REQUEST || filename == null) {
                return;
            }
            // A camera photo is always cropped as a face: cropForFace is forced true and the
            // aspect is locked to 1:1 before the cropper starts on imageUri.
            cropForFace =true;
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(this);

        }



        // Crops from both camera and gallery arrive here. They are forwarded only while cropForFace
        // is set; otherwise the cropped image is dropped.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                String origPath = result.getUri().getPath();
                if(origPath!=null) {
                    if (cropForFace) {
                        Intent i = new Intent(MenuActivity.this, CameraActivity.class);
                        i.putExtra("key_photo", origPath);
                        startActivity(i);
                    }
                }
            }
        }
        // A gallery pick made for a face (cropForFace true) is cropped square; a plain pick is
        // cropped freely. A null result Intent shows a toast instead.
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {

                if (!cropForFace) {
                    if (intent != null) {
                        CropImage.activity(intent.getData())
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    } else {
                        Toast.makeText(this, "Can't pick phot", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (intent != null) {
                        CropImage.activity(intent.getData())
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setAspectRatio(1, 1)
                                .start(this);
                    } else {
                        Toast.makeText(this, "Can't pick phot", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        // This pick skips cropping and passes the content Uri string, not a file path, to
        // CameraActivity under the same "key_photo" key.
        if (requestCode == SELECT_PHOTO1) {
            if (resultCode == RESULT_OK) {

                Intent i = new Intent(MenuActivity.this, CameraActivity.class);
                i.putExtra("key_photo", intent.getData().toString());
                startActivity(i);
            }
        }

        // Turns the picked audio Uri into a file path and opens CutMusicActivity with it; any
        // failure in that conversion is swallowed.
        if (requestCode == RQS_OPEN_AUDIO_MP3) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();
                try {
                    String path = Util.getPathFromUri(this, uri);
                    Intent i = new Intent(MenuActivity.this, CutMusicActivity.class);
                    i.putExtra("audio", path);
                    startActivity(i);
                } catch (Exception ex) {

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Request code for the audio picker; it is compared in onActivityResult, so it must not equal
     * the other request codes.
     */
    int RQS_OPEN_AUDIO_MP3 = 3;
    /**
     * Marks whether the next crop result is a face: pickPhotoForFace and the camera path set it
     * true, pickPhotoToCrop and pickPhoto set it false.
     */
    boolean cropForFace = false;

    public void pickPhotoToCrop() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, SELECT_PHOTO);
        // cropForFace is set after the request is sent. That is still in time, because the result
        // reaches onActivityResult later on the main thread. False means the crop result is not
        // forwarded.
        cropForFace = false;
    }

    /**
     * Gallery pick whose result goes straight to CameraActivity through the SELECT_PHOTO1 branch
     * with no crop.
     */
    public void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, SELECT_PHOTO1);
        cropForFace = false;
    }

    /**
     * Same gallery request code as pickPhotoToCrop; only the cropForFace value set here makes
     * onActivityResult lock the crop to 1:1 and forward it.
     */
    public void pickPhotoForFace() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, SELECT_PHOTO);
        cropForFace = true;
    }

    /**
     * Recursively mirrors an asset folder to a directory on disk; for path "theme" and entry
     * "a.png", it copies "theme/a.png" to toPath/a.png. An empty asset folder lists nothing, so
     * only its directory is created.
     */
    public void doCopyAsset(String path, String toPath) throws IOException {
        String[] files = getAssets().list(path);
        for (String file : files) {
            String p = toPath + File.separator + file;
            String fromAssetPath = path + File.separator + file;

            // At the asset root (empty path) entries are opened by bare name, because prefixing a
            // separator would give a path the asset manager cannot open.
            if (path.equals("")) fromAssetPath = file;

            try {
                Util.copyAndClose(getAssets().open(fromAssetPath), new FileOutputStream(p));
            } catch (IOException e) {
                // entries that can't be opened as files are treated as folders and copied recursively
                (new File(p)).mkdir();
                doCopyAsset(fromAssetPath, p);
            }
        }
    }

    public void doThing(View view) {
    }
}
