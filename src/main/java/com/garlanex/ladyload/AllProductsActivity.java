/*
 * Full-screen portrait screen that lists other apps in a two-column grid, with a title, an Exit
 * button and a Rate button. onCreate stores 90% of the display size in static fields that
 * LazyAdapter and LoadInforAds read when sizing cells, so it must run before they lay anything
 * out. If LoadInforAds.adsList already has entries, the grid adapter is built at once; otherwise
 * the list is reset and a LoadInforAds task fills the grid and hides the loading frame when it
 * finishes. Tapping a cell opens the store page of the app at that position in adsList.
 */
package com.garlanex.ladyload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlanex.AppConst;
import com.garlanex.R;
import com.garlanex.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class AllProductsActivity extends Activity {

    GridView lv;
    /**
     * Static and shared: LazyAdapter.getView and LoadInforAds.onPostExecute read these values to
     * size cells.
     */
    public static int witdhScreen = 0, heightScreen = 0;
    FrameLayout layoutRoot, layoutLoad;
    LazyAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	//Set layout  
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.all_products);
	// Portrait is requested on every SDK level except Android O (API 26).
	if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	//Set size 
	Display display = getWindowManager().getDefaultDisplay();
	// Uses 90% of the display; 1080 by 1920 gives 972 by 1728.
	AllProductsActivity.witdhScreen = (int) (display.getWidth()*0.9);
	AllProductsActivity.heightScreen = (int) (display.getHeight()*0.9);
	// Swaps the values so width is the smaller side even if the display reports landscape; 1920 by
	// 1080 also ends as 972 by 1728.
	if(AllProductsActivity.witdhScreen>AllProductsActivity.heightScreen){
		int temp = AllProductsActivity.heightScreen;
		AllProductsActivity.heightScreen = AllProductsActivity.witdhScreen;
		AllProductsActivity.witdhScreen = temp;
	}

        //Add layout root
        layoutRoot = (FrameLayout) findViewById(R.id.frameRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#747474"));

        // This white replaces the gray set two lines above.
        layoutRoot.setBackgroundColor(Color.WHITE);
        // The root frame is the full stored width and 80% of the stored height, centered;
        // heightScreen 1728 gives 1382.
        FrameLayout.LayoutParams framet = new FrameLayout.LayoutParams(
                AllProductsActivity.witdhScreen, (int) (AllProductsActivity.heightScreen*0.8));
        framet.gravity = Gravity.CENTER;
        layoutRoot.setLayoutParams(framet);

        // The height argument is 0.8h minus 0.17h; with h 1728 that is 1382 - 293.76, cast to
        // 1088, and the second argument is (int) 120.96 = 120.
        FrameLayout layerTop = Util.createLayerTop_Center2(this,
                0, (int) (AllProductsActivity.heightScreen*0.07), LayoutParams.MATCH_PARENT, (int) ((int) (AllProductsActivity.heightScreen*0.8) - AllProductsActivity.heightScreen*0.17));
        layoutRoot.addView(layerTop);


	lv = new GridView(this);
	FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(AllProductsActivity.witdhScreen, LayoutParams.FILL_PARENT);
	frame.gravity = Gravity.CENTER;
	lv.setVerticalScrollBarEnabled(false);
        // Two columns, each taking half of the grid's width.
        lv.setNumColumns(2);
	lv.setLayoutParams(frame);



	
        layerTop.addView(lv);

        // Title strip across the top, 6% of the stored height.
        FrameLayout laytitle = new FrameLayout(this);
        FrameLayout.LayoutParams lpLayTitle = new FrameLayout.LayoutParams(
                AllProductsActivity.witdhScreen, (int) (AllProductsActivity.heightScreen*0.06));
        lpLayTitle.gravity = Gravity.TOP;
        laytitle.setLayoutParams(lpLayTitle);
        layoutRoot.addView(laytitle);


        FrameLayout.LayoutParams lpTitle = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.gravity = Gravity.CENTER;

        TextView title = new TextView(this);
        title.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setLayoutParams(lpTitle);
        title.setText("App Trending");
        title.setTextColor(Color.parseColor("#b807e4"));

        laytitle.addView(title);







	lv.setOnItemClickListener(new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long idx) {
	    try{
                // Taps do nothing while the list is null or still empty, as it is before a load
                // completes.
                if(LoadInforAds.adsList==null||LoadInforAds.adsList.size()==0){
                    return;
                }
		// The position indexes adsList directly; this holds because the adapter's arrays were
		// built from adsList in the same order.
		String link = "https://play.google.com/store/apps/details?id="+LoadInforAds.adsList.get(position).get("link");
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(link));
		startActivity(i);
	    }catch (Exception e) {
		// Any failure while building or starting the intent, such as no app to handle it, ends in
		// this toast.
		Toast.makeText(AllProductsActivity.this, "Can't open Google Play", Toast.LENGTH_SHORT).show();
	    } 
		}
	});
	
	//Add loading layout
	lv.setVisibility(View.INVISIBLE);
            layoutLoad = new FrameLayout(this);
	FrameLayout.LayoutParams frameload = new FrameLayout.LayoutParams(AllProductsActivity.witdhScreen, AllProductsActivity.heightScreen);
	layoutLoad.setLayoutParams(frameload);
            layoutRoot.addView(layoutLoad);
	ImageView img = new ImageView(this);
            layoutLoad.addView(img);
	// The loading image is 30% of the stored width on each side; 972 gives 291 px.
	img.getLayoutParams().width = (int) (AllProductsActivity.witdhScreen*0.3);
	img.getLayoutParams().height = (int) (AllProductsActivity.witdhScreen*0.3);
	
	
	FrameLayout layoutBaner = new FrameLayout(this);
	FrameLayout.LayoutParams layBanerP = new FrameLayout.LayoutParams(
		AllProductsActivity.witdhScreen, (int) (AllProductsActivity.heightScreen*0.1));
	// The banner frame is 10% of the height with a top margin of 88%.
	layBanerP.topMargin = (int) (AllProductsActivity.heightScreen*0.88);
	layBanerP.leftMargin = 0;
        layBanerP.gravity = Gravity.BOTTOM;
	layoutBaner.setLayoutParams(layBanerP);
        layoutRoot.addView(layoutBaner);
	
	//Add frame button
	FrameLayout buttonExit = Util.createFrameBottomCenter(this, -(int) (AllProductsActivity.witdhScreen*0.2), (int) (AllProductsActivity.witdhScreen*0.03), (int) (AllProductsActivity.witdhScreen*0.33), (int) (AllProductsActivity.heightScreen*0.07));
	layoutRoot.addView(buttonExit);
	GradientDrawable backgroundButton = new GradientDrawable();
	backgroundButton.setColor(Color.parseColor("#f1f1f1"));
	backgroundButton.setCornerRadius((int) (AllProductsActivity.witdhScreen*0.01));
	buttonExit.setBackground(backgroundButton);
	FrameLayout buttonRate = Util.createFrameBottomCenter(this, (int) (AllProductsActivity.witdhScreen*0.2), (int) (AllProductsActivity.witdhScreen*0.03), (int) (AllProductsActivity.witdhScreen*0.33), (int) (AllProductsActivity.heightScreen*0.07));
	layoutRoot.addView(buttonRate);
	GradientDrawable backgroundButton2 = new GradientDrawable();
	backgroundButton2.setColor(Color.parseColor("#8338ec"));
	backgroundButton2.setCornerRadius((int) (AllProductsActivity.witdhScreen*0.01));
	buttonRate.setBackground(backgroundButton2);
	
	//Add Text Button
	FrameLayout.LayoutParams layTextButP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	layTextButP.gravity = Gravity.CENTER;
	
	TextView texExit = new TextView(this);
	texExit.setText("Exit");
	texExit.setLayoutParams(layTextButP);
		texExit.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		texExit.setTextColor(Color.parseColor("#494949"));
	buttonExit.addView(texExit);
	
	TextView texRate = new TextView(this);
        texRate.setLayoutParams(layTextButP);
        texRate.setText("Rate");
        texRate.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        texRate.setTextColor(Color.parseColor("#ffffff"));
	buttonRate.addView(texRate);
	
	buttonExit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // finishAffinity closes this activity and the activities below it in the task that
		    // share its affinity.
		    finishAffinity();
		}
	    });
	
	
	buttonRate.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
                    // Rate opens the store page for this app's own package.
                    final String appPackageName = AllProductsActivity.this.getPackageName();
		    String link = "https://play.google.com/store/apps/details?id="+appPackageName;
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(link));
		    startActivity(i);
		}
	    });
	
	// A list left by an earlier load is used right away without a network request.
	if(LoadInforAds.adsList!=null && LoadInforAds.adsList.size()!=0){
	    try{
		//Load fast
                    lv.setVisibility(View.VISIBLE);
                    layoutLoad.setVisibility(View.INVISIBLE);
                    img.clearAnimation();

                    // Parallel arrays: values[i] is the icon URL and name[i] the label of the same
                    // entry.
                    String[] values = new String[LoadInforAds.adsList.size()];
                    String[] name = new String[LoadInforAds.adsList.size()];

                    for(int i=0;i<LoadInforAds.adsList.size();++i){
                        values[i] = AppConst.URL_SEVER+"/public_html/android_ads/image/icon/"+LoadInforAds.adsList.get(i).get("image");
                        name[i] = LoadInforAds.adsList.get(i).get("name");
                    }
                    // LazyAdapter.getView computes its sizes from witdhScreen itself rather than
                    // from these two arguments.
                    adapter = new LazyAdapter(this, values, name, AllProductsActivity.witdhScreen/2, (int) (AllProductsActivity.witdhScreen/2*1.31));

                    lv.setAdapter(adapter);
	    }catch (Exception e) {
	    }
	}else{
		// Gives the click guard an empty list to see until the task runs and replaces it.
		LoadInforAds.adsList = new ArrayList<HashMap<String,String>>();
                // show is true, so the task's onPostExecute fills the grid; the adapter field is
                // still null on this path and the task builds its own LazyAdapter.
                new LoadInforAds(this, lv, layoutLoad, true, adapter).execute();
	}
	

}
}
