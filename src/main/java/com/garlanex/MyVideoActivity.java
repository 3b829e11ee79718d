/*
 * Shows saved .mp4 and .gif files from one app folder in a two-column grid, between a title bar
 * and an adaptive banner ad. onCreate records portrait screen sizes in the static width and
 * height. It builds the ad strip first so its height is known, then the title bar, then a grid
 * sized from both. onResume and update start a LoadFile task that lists a folder off the main
 * thread and pushes each matching file into listDirectionCurrent, the list the grid's adapter
 * reads. Tapping a cell opens one of two SaveActivity screens chosen by file type, and the back
 * icon or the title closes the screen.
 */
package com.garlanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlanex.fragment.AdapterVideo;
import com.garlanex.lib.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyVideoActivity extends Activity {
    /**
     * Screen size in pixels, swapped in onCreate so width is the shorter side whatever the
     * orientation; being static, each onCreate overwrites them.
     */
    public static int width;
    public static int height;

    FrameLayout layoutRoot;
    GridView gridView;
    /**
     * Ad strip height in pixels, set by loadAdViewButtomLayout; initGrid subtracts it from the
     * grid height, so it must be set before initGrid runs.
     */
    int HIGHT_ADMOB;
    AdView adView;
    FrameLayout layoutTitle;

    /**
     * Files shown in the grid, filled by LoadFile on the main thread and cleared before each
     * reload.
     */
    public ArrayList<File> listDirectionCurrent = new ArrayList<>();
    public AdapterVideo adapter;


    /**
     * Determine the adaptive (fit to width) ad size given the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Ad width in dp, truncated: 1080 px at density 2.75 gives 392.7, stored as 392.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature come before setContentView, because requesting a
        // feature after content is set throws.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Failures while colouring the system bars are ignored, so the screen still opens.
        try {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#151618"));
            window.setNavigationBarColor(Color.parseColor("#151618"));
        } catch (Exception e) {

        }
        setContentView(R.layout.myvideo_layout);
        // Portrait is requested on every API level except 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // Swap so width is the short side: a 1920x1080 landscape report becomes width 1080 and
        // height 1920.
        if (width > height) {
            int t = width;
            width = height;
            height = t;
        }
        listDirectionCurrent.clear();
        layoutRoot = (FrameLayout) findViewById(R.id.layout_grid);
        // Create the adView.
        loadAdViewButtomLayout();
        // The title bar is 6% of the screen height and must exist before init adds its icon and
        // text. The ad strip is built above, before initGrid, because initGrid reads HIGHT_ADMOB.
        layoutTitle = Util.createLayerTop(this, 0, 0, width, (int) (0.06 * height));
        layoutRoot.addView(layoutTitle);
        init();
        initGrid();
        layoutRoot.setBackgroundColor(Color.parseColor("#151618"));
    }


    /**
     * Builds a grey strip sized to the adaptive banner plus 0.5% of the screen height, for example
     * 165 px + 9 px = 174 px on a screen 1920 px high. The placeholder label is added before the
     * banner, so the FrameLayout draws the banner over it once the banner is loaded.
     */
    public void loadAdViewButtomLayout() {
        AdSize adSize = getAdSize();
        FrameLayout frameADbottom = Util.createFrameBottom(
                this,
                0,
                0 * height,
                width,
                adSize.getHeightInPixels(this) + (int) (height * 0.005)
        );

        layoutRoot.addView(frameADbottom);
        // Same formula as the strip height, so the grid leaves exactly the room the strip takes.
        HIGHT_ADMOB = adSize.getHeightInPixels(this) + (int) (height * 0.005);
        TextView txt = Util.createTextViewTopCener(this, 0, (int) (0.020 * height), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTextAppearance(txt, this, android.R.style.TextAppearance_Small);
        txt.setTextColor(Color.WHITE);
        txt.setText("Space for Ad");
        frameADbottom.addView(txt);

        AdView adBanner = adView = new AdView(this);
        FrameLayout.LayoutParams lpParamBanner = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lpParamBanner.gravity = Gravity.TOP;
        lpParamBanner.topMargin = (int) (0.005 * height);
        adBanner.setLayoutParams(lpParamBanner);
        // The ad unit id and size are set before loadAd is called.
        adBanner.setAdUnitId(AppConst.id_baner_admob1);
        adBanner.setAdSize(adSize);
        frameADbottom.addView(adBanner);
        frameADbottom.setBackgroundColor(Color.parseColor("#414141"));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adBanner.loadAd(adRequest);

    }


    /**
     * Uses setTextAppearance(Context, int) below API 23 and the one-argument form from API 23 on.
     */
    public void setTextAppearance(TextView textView, Context context, int textAppearanceId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, textAppearanceId);
        } else {
            textView.setTextAppearance(textAppearanceId);
        }
    }


    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onPause() {

        // The banner is paused before the activity pauses, and in onDestroy it is destroyed before
        // the activity, following the activity lifecycle.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Each return to the screen reloads from the temp folder. LoadFile refills the cleared
        // list and notifies the adapter for each file and again at the end.
        if (listDirectionCurrent != null)
            listDirectionCurrent.clear();
        File root = new File(AppUtil.getPath_Out_Temp());
        new LoadFile(root).execute();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void init() {
        ImageView img_Back = Util.createImageViewLeft(this, (int) (0.030 * width), 0, (int) (0.035 * height), (int) (0.035 * height));
        img_Back.setBackgroundResource(R.drawable.back_change_white);
        layoutTitle.addView(img_Back);
        TextView txtTitle = Util.createTextViewCenter(this,
                (int) (0 * width),
                (int) (0 * height),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        txtTitle.setTextColor(Color.parseColor("#ffffff"));
        txtTitle.setText("MY VIDEO");
        layoutTitle.addView(txtTitle);

        // Returning true consumes ACTION_DOWN, so the view goes on to receive the ACTION_UP that
        // closes the screen.
        img_Back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    finish();
                return true;
            }
        });

        // The title turns yellow while pressed and closes the screen on release, so it acts as a
        // second back button.
        txtTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txtTitle.setTextColor(Color.parseColor("#e6f131"));
                        break;
                    case MotionEvent.ACTION_UP:
                        txtTitle.setTextColor(Color.parseColor("#ffffff"));
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }

        });


    }

    /**
     * Clears the grid at once, then reloads from AppUtil.getPath_Out_Put(), a different folder
     * from the one onResume reads.
     */
    public void update() {
        listDirectionCurrent.clear();
        adapter.notifyDataSetChanged();
        File root = new File(AppUtil.getPath_Out_Put());
        new LoadFile(root).execute();
    }

    /**
     * Closes the screen; the View parameter matches the signature of a click handler.
     */
    public void doThing(View vx) {
        finish();
    }

    /**
     * Releases drawables and child views of the given view tree.
     *
     * @param view
     */
    protected void unbindDrawables(View view) {
        // Walks the tree depth-first, detaching background callbacks and clearing image drawables.
        // AdapterView subclasses are neither descended into nor emptied, because AdapterView does
        // not support removeAllViews.
        if (view == null)
            return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            (((ImageView) view)).setImageDrawable(null);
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

    /**
     * Lists the folder given to the constructor off the main thread; any execute arguments are
     * ignored. Files are handed to the list only through onProgressUpdate and onPostExecute, which
     * run on the main thread.
     */
    public class LoadFile extends AsyncTask<File, File, Void> {
        File root;

        public LoadFile(File root) {
            this.root = root;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            // Inserting at index 0 leaves the list in reverse of the order the files were
            // published. A file an earlier, still running load has added is not added again.
            if (!listDirectionCurrent.contains(values[0]))
                listDirectionCurrent.add(0, values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(File... objects) {
            // listFiles gives null when root is not a readable directory; then nothing is
            // published, and onPostExecute still runs.
            File[] files = root.listFiles();
            if (files == null) return null;
            String names[] = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                names[i] = files[i].getPath();
            }
            // The entries are full paths that include the folder and a separator, so
            // Integer.valueOf fails and the catch falls back to plain string order. Within one
            // folder that is file-name order, so "a/10.mp4" sorts before "a/9.mp4".
            Arrays.sort(names, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    try {
                        Integer num1 = Integer.valueOf(s);
                        Integer num2 = Integer.valueOf(t1);
                        int sComp = num1.compareTo(num2);
                        return sComp;
                    } catch (Exception e) {
                        return s.compareTo(t1);
                    }
                }
            });
            // Published in name order (time-based names), so the newest ends up first.
            for (int i = 0; i < files.length; i++) {
                // Rebuilds the array in sorted order so the loop below walks the files in name
                // order.
                files[i] = new File(names[i]);
            }
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // A substring match, so a name containing .mp4 or .gif anywhere is published,
                    // not only one ending with it.
                    if (files[i].getName().contains(".mp4") || files[i].getName().contains(".gif"))
                        publishProgress(files[i]);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The toast shows only when the list is still empty at the end; files added by an
            // earlier overlapping load count as found.
            if (listDirectionCurrent.size() == 0) {
                Toast.makeText(MyVideoActivity.this, "No Video Create", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid height is the screen minus the 6% title and the ad strip: on a screen 1920 px high with
     * a 174 px strip, 1920 - 115.2 - 174 = 1630.8, stored as 1630. The top margin of 115 clears
     * the title.
     */
    public void initGrid() {

        gridView = new GridView(this);
        FrameLayout.LayoutParams fparams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (height - 0.06 * height - HIGHT_ADMOB)
        );
        fparams1.gravity = Gravity.TOP;
        fparams1.topMargin = (int) (0.06 * height);
        gridView.setLayoutParams(fparams1);
        gridView.setNumColumns(2);
        layoutRoot.addView(gridView);
        // The adapter gets listDirectionCurrent itself, so LoadFile's changes reach the grid after
        // each notifyDataSetChanged.
        adapter = new AdapterVideo(
                MyVideoActivity.this, listDirectionCurrent, true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // A .mp4 file goes to the video SaveActivity under KEY_LINK_VIDEO. Any other file,
                // which LoadFile admits only for containing .gif, goes to the collage SaveActivity
                // under linksave. If an activity fails to start, a toast is shown instead of a
                // crash.
                if (listDirectionCurrent.get(i).getName().contains(".mp4")) {
                    try {
                        Intent intent = new Intent(MyVideoActivity.this, SaveActivity.class);
                        intent.putExtra("KEY_LINK_VIDEO", listDirectionCurrent.get(i).getPath());
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(MyVideoActivity.this, "Can't open video ", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    try {
                        Intent intent = new Intent(MyVideoActivity.this, com.garlanex.collagephoto.SaveActivity.class);
                        intent.putExtra("linksave", listDirectionCurrent.get(i).getPath());
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(MyVideoActivity.this, "Can't open video ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
