/*
 * Builds a portrait list screen entirely in code: a Home/Popular/Favorite tab bar across the top,
 * a RecyclerView of designs below it, a face thumbnail button at the bottom and a hidden retry
 * banner. fillAdapter1 fills the staging list dataContain with ten placeholder "color" rows, and
 * refreshList copies them into dataAdapter, the list the adapter holds. It then hands dataContain
 * and the banner to LoadInforFaceAni. Tapping a tab sets AppConst.KIND_LOAD to 1, 2 or 3 and
 * reloads. Tapping a row either opens EditNewPhotoActivity for a result and then the preview, or
 * opens the preview directly, depending on whether the row's thumb.jpg exists on disk.
 */
package com.garlanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.adapter.LoadInforFaceAni;
import com.garlanex.adapter.RecyleViewAdapter;
import com.garlanex.collagephoto.Util;
import com.garlanex.fragment.InforBorder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ListDesignFaceActivity extends AppCompatActivity {
	/**
	 * Screen width in pixels, set in onCreate to the shorter display side; every size on this
	 * screen is a fraction of it or of heightScreen.
	 */
	public static int witdhScreen;
	public static int heightScreen;
	ListView lv;
	FrameLayout layoutRoot;
	FrameLayout layoutGridView;
	FrameLayout layoutLostConnect;// khi ko load dc internet
	FrameLayout layoutType;
	FrameLayout layoutTitle;
	ArrayList<FrameLayout> listStyleButton = new ArrayList<>();
	private static final int FETCH_DATA_TASK_DURATION = 500;
	/**
	 * Request code that links the editor started in onClickItem to the check in onActivityResult.
	 */
	final int KEY_EDIT_FACE = 291;
	TextView emtyText;
	ImageView camera;

	/**
	 * Must stay the same instance, because RecyleViewAdapter was built with it; refreshList clears
	 * and refills it rather than reassigning it.
	 */
	ArrayList<InforBorder> dataAdapter = new ArrayList<>();
	/**
	 * Staging list: filled with placeholders by fillAdapter1, handed to LoadInforFaceAni, and
	 * copied into dataAdapter by refreshList.
	 */
	ArrayList<InforBorder> dataContain = new ArrayList<>();
	AdLoader adLoader;
	/**
	 * source_link and icon_link remember the tapped row while the editor is open, so
	 * onActivityResult can pass them to the preview.
	 */
	String source_link;
	String icon_link;
	RecyclerView recyclerView;
	RecyleViewAdapter mAdapter;
	/**
	 * Static, so a loaded native ad is kept across instances of this activity, and loadNativeAds
	 * makes no new request while it is non-null.
	 */
	public static NativeAd mNativeAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_met1);
		// Orientation is forced to portrait on every API level except 26.
		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// choy thong tin man hinh
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();

		// Swap so width is always the shorter side, e.g. a 1920x1080 landscape reading becomes
		// width 1080, height 1920.
		if (witdhScreen > heightScreen) {
			int temp = heightScreen;
			heightScreen = witdhScreen;
			witdhScreen = temp;
		}
		layoutRoot = (FrameLayout) findViewById(R.id.main_content);
		AppConst.messe_error = AppConst.messe_error + ">ListDesign";
		// 1 selects the Home tab, matching the tab initTitleType highlights first.
		AppConst.KIND_LOAD = 1;

		// Order matters: the grid is added first, so the later tab bar, camera button and banner
		// draw above it in the FrameLayout. layoutLostConnect must exist before fillAdapter1
		// passes it to the loader.
		initGridview();
		initTitleType();
		addPhotoMash();
		initLostConection();

		fillAdapter1();
		layoutRoot.setBackgroundColor(Color.WHITE);

		// Registers this device id as a test device before the SDK starts, so ad requests from it
		// get test ads.
		List<String> testDeviceIds = Arrays.asList("54E1F68F7C506D7B3ABE9F76A3BAE31D");
		RequestConfiguration configuration =
				new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		// The callback only logs each adapter's description and latency; fillAdapter1 requests the
		// native ad without waiting for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyApp", String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(), status.getLatency()));
				}
			}
		});
	}

	public void initLostConection() {
		// Banner sits just under the tab bar (top at 8% of height) and is 10% tall; it starts
		// GONE.
		layoutLostConnect = Util.createFrameTop(this, 0,
				(int) (heightScreen * 0.08), witdhScreen,
				(int) (heightScreen * 0.1));
		layoutRoot.addView(layoutLostConnect);
		FrameLayout layoutBlack = Util.createFrameTop(this, 0, 0, witdhScreen,
				(int) (heightScreen * 0.1));
		layoutBlack.setBackgroundColor(Color.parseColor("#fa2b3b"));
		layoutBlack.setAlpha(0.8f);
		layoutLostConnect.addView(layoutBlack);
		layoutLostConnect.setVisibility(View.GONE);
		TextView txtInfor = Util.createTextViewCentral(this, 0, 0,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		setTextAppearance(txtInfor, this, android.R.style.TextAppearance_Small);
		txtInfor.setTextColor(Color.WHITE);
		txtInfor.setText("No Internet! Press to load again");
		layoutLostConnect.addView(txtInfor);
		// The listener is on the red layer; the plain TextView on top has no click listener, so
		// taps on the text reach it too. A tap hides the banner and reloads the current tab.
		layoutBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutLostConnect.setVisibility(View.GONE);
				fillAdapter1();
			}
		});
	}



	public int convertDipToPixels(float dips) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	public void initTitleType() {
		// The 8%-tall background strip sits behind the 7.5%-tall white tab row, so 0.5% of the
		// strip shows below the tabs.
		FrameLayout layoutKind = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				witdhScreen, (int) (heightScreen * 0.08));
		params.gravity = Gravity.TOP;
		layoutKind.setLayoutParams(params);
		layoutRoot.addView(layoutKind);
		layoutKind.setBackgroundResource(R.drawable.title_list);

		layoutType = Util.createFrameTop(this, 0,
				(int) (heightScreen * 0.0), witdhScreen,
				(int) (heightScreen * 0.075));
		layoutType.setBackgroundColor(Color.parseColor("#ffffff"));
		layoutRoot.addView(layoutType);

		FrameLayout layout1 = new FrameLayout(this);
		// Each tab cell is a third of the width, pinned left, centre and right to split the row
		// evenly.
		params = new FrameLayout.LayoutParams(witdhScreen / 3,
				(int) (heightScreen * 0.08));
		params.gravity = Gravity.LEFT;
		layout1.setLayoutParams(params);
		layoutType.addView(layout1);

		TextView newest = new TextView(this);
		FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsText.gravity = Gravity.CENTER;
		newest.setText("Home");
		newest.setLayoutParams(paramsText);
		newest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		newest.setTextColor(Color.parseColor("#aaaaaa"));
		layout1.addView(newest);

		FrameLayout layout2 = new FrameLayout(this);
		params = new FrameLayout.LayoutParams(witdhScreen / 3,
				(int) (heightScreen * 0.08));
		params.gravity = Gravity.CENTER;
		layout2.setLayoutParams(params);
		layoutType.addView(layout2);

		TextView Popular = new TextView(this);
		Popular.setText("Popular");
		Popular.setLayoutParams(paramsText);
		Popular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		Popular.setTextColor(Color.parseColor("#aaaaaa"));
		layout2.addView(Popular);

		FrameLayout layout3 = new FrameLayout(this);
		params = new FrameLayout.LayoutParams(witdhScreen / 3,
				(int) (heightScreen * 0.08));
		params.gravity = Gravity.RIGHT;
		layout3.setLayoutParams(params);
		layoutType.addView(layout3);

		TextView Favorite = new TextView(this);
		Favorite.setText("Favorite");
		Favorite.setLayoutParams(paramsText);
		Favorite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		Favorite.setTextColor(Color.parseColor("#aaaaaa"));
		layout3.addView(Favorite);

		// --- them 2 line bien ngan cach
		FrameLayout layout_mid1 = new FrameLayout(this);
		// Divider sizes come from MenuActivity.witdhScreen, not this activity's width.
		params = new FrameLayout.LayoutParams((int) (MenuActivity.witdhScreen * 0.006),
				(int) (MenuActivity.witdhScreen * 0.04));
		layout_mid1.setBackgroundColor(Color.parseColor("#c8c8c8"));
		// The margin centres the line on the first third: with a width of 1080 the line is 6 px
		// wide and leftMargin is (int)(360 - 3.24) = 356, so it spans about 356 to 362.
		params.leftMargin = (int) (witdhScreen / 3 - MenuActivity.witdhScreen * 0.003);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		layout_mid1.setLayoutParams(params);
		layoutType.addView(layout_mid1);

		FrameLayout layout_mid2 = new FrameLayout(this);
		params = new FrameLayout.LayoutParams((int) (MenuActivity.witdhScreen * 0.006),
				(int) (MenuActivity.witdhScreen * 0.04));
		layout_mid2.setBackgroundColor(Color.parseColor("#c8c8c8"));
		params.rightMargin = (int) (witdhScreen / 3 - MenuActivity.witdhScreen * 0.003);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		layout_mid2.setLayoutParams(params);
		layoutType.addView(layout_mid2);

		// Home starts highlighted to match KIND_LOAD = 1 from onCreate.
		newest.setTextColor(Color.parseColor("#3fc8c8"));
		newest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				newest.setTextColor(Color.parseColor("#3fc8c8"));
				Popular.setTextColor(Color.parseColor("#aaaaaa"));
				Favorite.setTextColor(Color.parseColor("#aaaaaa"));
				// Clearing dataContain and refreshing empties the visible list at once; KIND_LOAD
				// is set before fillAdapter1, so it already holds the new tab's value when the
				// loader starts.
				dataContain.clear();
				refreshList();
				mAdapter.notifyDataSetChanged();
				AppConst.KIND_LOAD = 1;
				fillAdapter1();
			}
		});
		Popular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				newest.setTextColor(Color.parseColor("#aaaaaa"));
				Popular.setTextColor(Color.parseColor("#3fc8c8"));
				Favorite.setTextColor(Color.parseColor("#aaaaaa"));
				dataContain.clear();
				refreshList();
				mAdapter.notifyDataSetChanged();
				AppConst.KIND_LOAD = 2;
				fillAdapter1();
			}
		});

		Favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				newest.setTextColor(Color.parseColor("#aaaaaa"));
				Popular.setTextColor(Color.parseColor("#aaaaaa"));
				Favorite.setTextColor(Color.parseColor("#3fc8c8"));
				dataContain.clear();
				refreshList();
				mAdapter.notifyDataSetChanged();
				AppConst.KIND_LOAD = 3;
				fillAdapter1();
			}
		});

	}



	public void setTextAppearance(TextView textView, Context mContext,
								  int style) {// ham thay doi font cho textview
		// API 23 replaced the (Context, int) overload with a single-argument one, so older devices
		// take the older call.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			textView.setTextAppearance(mContext, style);
		} else {
			textView.setTextAppearance(style);
		}
	};

	@Override
	public void onBackPressed() {
		// Clearing the task and starting MenuActivity fresh makes back always lead to the menu,
		// whatever screens were opened before.
		Intent main = new Intent(ListDesignFaceActivity.this,
				MenuActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(main);
		finish();
	}



	public void addPhotoMash() {
		try {
			// The current face (AppConst.link_current_face1) is loaded at size 300 and merged with
			// the mask asset into one bitmap for the button.
			Bitmap mash = com.garlanex.lib.Util.getBitmapFromAsset(this, "mask/show_mark.png",
					300);
			Bitmap bmFaceCanBo = com.garlanex.lib.Util.getBitmapGallery(
					AppConst.link_current_face1, 300);

			bmFaceCanBo = com.garlanex.lib.Util.createSingleImageFromMultipleImages(bmFaceCanBo, mash);
			camera = new ImageView(this);
			camera.setImageBitmap(bmFaceCanBo);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int) (heightScreen * .28), (int) (heightScreen * .28));
			params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			params.bottomMargin = (int) (heightScreen * 0.01);
			camera.setLayoutParams(params);
			layoutRoot.addView(camera);
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ListDesignFaceActivity.this,
							LibraryFaceActivity.class);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	public void initGridview() {
		// The list area starts below the 8% tab bar and fills the rest of the height.
		layoutGridView = Util.createFrameTop(this, 0,
				(int) (heightScreen * 0.08), witdhScreen, heightScreen
						- (int) (heightScreen * 0.08));
		layoutGridView.setBackgroundColor(Color.parseColor("#ffffff"));
		layoutRoot.addView(layoutGridView);

		recyclerView = new RecyclerView(this);
		FrameLayout.LayoutParams params =
				new FrameLayout.LayoutParams(witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER;
		recyclerView.setLayoutParams(params);
		layoutGridView.addView(recyclerView);

		mAdapter = new RecyleViewAdapter(this, dataAdapter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);
		recyclerView.setClipToPadding(false);
		recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		recyclerView.setHasFixedSize(true);

		// A second divider using my_custom_diver is added after the default one, and RecyclerView
		// draws both.
		DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
		itemDecorator.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.my_custom_diver));
		recyclerView.addItemDecoration(itemDecorator);
	}

	public void onClickItem(int index_click) {
		// Taps past the end of the list do nothing.
		if (index_click >= dataAdapter.size()) {

		} else {
			// The local thumbnail path is the theme path for this row and style "style" +
			// CURRENT_STYLE, plus "/thumb.jpg". Its existence on disk picks the branch below.
			String body_link = AppUtil.getPath_Ani_Theme(dataAdapter
					.get(index_click).source_link, "style"
					+ AppConst.CURRENT_STYLE)
					+ "/thumb.jpg";
			if (com.garlanex.lib.Util.checkExitFile(body_link)) {
				// "color" marks the placeholder rows from fillAdapter1, so a tap before real data
				// arrives only shows a toast.
				if (!dataAdapter.get(index_click).source_link.equals("color")) {
					source_link = dataAdapter.get(index_click).source_link;
					icon_link = dataAdapter.get(index_click).icon_link;
					Intent intent = new Intent(ListDesignFaceActivity.this,
							EditNewPhotoActivity.class);
					intent.putExtra("body", body_link);
					intent.putExtra("source", dataAdapter.get(index_click).source_link);
					intent.putExtra("face", AppConst.link_current_face1);
					// The editor's result is handled in onActivityResult, which uses the saved
					// source_link and icon_link.
					startActivityForResult(intent, KEY_EDIT_FACE);
				} else {
					Toast.makeText(
							ListDesignFaceActivity.this,
							"Can't connect! Please check you connect internet",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!dataAdapter.get(index_click).source_link.equals("color")) {
					// The direct path skips the editor, so the preview gets the unedited current
					// face.
					AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
					Intent intent = new Intent(ListDesignFaceActivity.this,
							PreviewVideoActivity.class);
					intent.putExtra("linksource", dataAdapter.get(index_click).source_link);
					intent.putExtra("linkicon", dataAdapter.get(index_click).icon_link);

					startActivity(intent);
				} else {
					Toast.makeText(
							ListDesignFaceActivity.this,
							"Can't connect! Please check you connect internet",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Same flow as onClickItem, except that the direct path opens the newer preview,
	 * newupdate.PreviewVideoActivity.
	 */
	public void onClickItem2(int index_click) {
		if (index_click >= dataAdapter.size()) {

		} else {
			String body_link = AppUtil.getPath_Ani_Theme(dataAdapter
					.get(index_click).source_link, "style"
					+ AppConst.CURRENT_STYLE)
					+ "/thumb.jpg";
			if (com.garlanex.lib.Util.checkExitFile(body_link)) {
				if (!dataAdapter.get(index_click).source_link.equals("color")) {
					source_link = dataAdapter.get(index_click).source_link;
					icon_link = dataAdapter.get(index_click).icon_link;
					Intent intent = new Intent(ListDesignFaceActivity.this,
							EditNewPhotoActivity.class);
					intent.putExtra("body", body_link);
					intent.putExtra("source", dataAdapter.get(index_click).source_link);
					intent.putExtra("face", AppConst.link_current_face1);
					startActivityForResult(intent, KEY_EDIT_FACE);
				} else {
					Toast.makeText(
							ListDesignFaceActivity.this,
							"Can't connect! Please check you connect internet",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!dataAdapter.get(index_click).source_link.equals("color")) {
					AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
					Intent intent = new Intent(ListDesignFaceActivity.this,
							com.garlanex.newupdate.PreviewVideoActivity.class);
					intent.putExtra("linksource", dataAdapter.get(index_click).source_link);
					intent.putExtra("linkicon", dataAdapter.get(index_click).icon_link);

					startActivity(intent);
				} else {
					Toast.makeText(
							ListDesignFaceActivity.this,
							"Can't connect! Please check you connect internet",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the editor started with KEY_EDIT_FACE is handled.
		if (requestCode == KEY_EDIT_FACE && resultCode == Activity.RESULT_OK) {
			String face_edit = data.getStringExtra("face_edit");
			// An edited face that exists on disk is used; otherwise the preview falls back to the
			// original face.
			if (com.garlanex.lib.Util.checkExitFile(face_edit)) {
				AppConst.link_current_face_apply_effect = face_edit;
			} else {
				AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
			}
			Intent intent = new Intent(ListDesignFaceActivity.this,
					PreviewVideoActivity.class);
			intent.putExtra("linksource", source_link);
			intent.putExtra("linkicon", icon_link);
			startActivity(intent);
		}
	}

	/**
	 * Not an override, so it runs only when called directly; it matches onActivityResult but opens
	 * newupdate.PreviewVideoActivity.
	 */
	protected void onActivityResult2(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == KEY_EDIT_FACE && resultCode == Activity.RESULT_OK) {
			String face_edit = data.getStringExtra("face_edit");
			if (com.garlanex.lib.Util.checkExitFile(face_edit)) {
				AppConst.link_current_face_apply_effect = face_edit;
			} else {
				AppConst.link_current_face_apply_effect = AppConst.link_current_face1;
			}
			Intent intent = new Intent(ListDesignFaceActivity.this,
					com.garlanex.newupdate.PreviewVideoActivity.class);
			intent.putExtra("linksource", source_link);
			intent.putExtra("linkicon", icon_link);
			startActivity(intent);
		}
	}

	private void fillAdapter1() {
		if (dataContain != null) {
			dataContain.clear();
		}
		// placeholder rows shown until the real list is loaded
		for (int i=0;i<10;i++){
			// Ten placeholder rows keep the list populated; their "color" links make onClickItem
			// show a toast instead of opening anything.
			dataContain.add(new InforBorder("color", "color"));
		}
		refreshList();
		// The loader receives the staging list and the retry banner.
		LoadInforFaceAni loadData =new LoadInforFaceAni(this, dataContain, layoutLostConnect,true);
		loadData.execute();
		// Called on every reload, but no new request is made once an ad is cached in mNativeAd.
		loadNativeAds();
		// Copies whatever dataContain holds at this moment into the adapter's list.
		refreshList();
	}

	public void loadNativeAds() {
		if (mNativeAd == null) {
			// The request uses the unit id in AppConst.id_NATIVE_admob2, and the loaded ad is
			// stored only in the static mNativeAd.
			AdLoader.Builder builder = new AdLoader.Builder(this, AppConst.id_NATIVE_admob2);
			builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
				@Override
				public void onNativeAdLoaded(NativeAd NativeAd) {
					try {
						ListDesignFaceActivity.mNativeAd = NativeAd;
					} catch (Exception e) {
					}
				}
			});

			// Video in the native ad starts muted.
			VideoOptions videoOptions = new VideoOptions.Builder()
					.setStartMuted(true)
					.build();

			NativeAdOptions adOptions = new NativeAdOptions.Builder()
					.setVideoOptions(videoOptions)
					.build();

			builder.withNativeAdOptions(adOptions);

			// A local loader with an empty AdListener; the adLoader field is not assigned.
			com.google.android.gms.ads.AdLoader adLoader = builder
					.withAdListener(new AdListener() {
					}).build();

			adLoader.loadAd(new AdRequest.Builder().build());

		}
	}

	public void refreshList() {
		// Posted to the UI thread so the loader can call it from another thread; on the UI thread
		// it runs at once. Any exception, such as mAdapter still being null, is ignored.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					dataAdapter.clear();
					dataAdapter.addAll(dataContain);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

			}
		});
	}
}
