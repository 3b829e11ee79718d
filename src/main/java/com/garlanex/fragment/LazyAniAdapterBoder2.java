/*
 * Builds grid cells for a list of InforBorder items, each a square light-gray frame holding an
 * ImageView and a circular loading spinner. The thumbnail is read from the app's assets by Glide
 * as a bitmap with center crop and rounded corners. The request listener posts the bitmap onto the
 * ImageView on the main thread and hides the spinner. Each getView call builds a new cell and
 * starts a new load.
 */
package com.garlanex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garlanex.AppUtil;
import com.garlanex.MenuActivity;
import com.garlanex.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The adapter reads the caller's list directly, so getCount follows whatever that list holds at
 * the time it is called.
 */
public class LazyAniAdapterBoder2 extends BaseAdapter {
	private ArrayList<InforBorder> listData;
	private Context activity;
	/**
	 * The inflater is static, so each new adapter replaces the one every instance uses.
	 */
	private static LayoutInflater inflater=null;
	/**
	 * sizex is the side length of each cell; getView uses it for both width and height.
	 */
	int sizex;
	int sizey;

	public LazyAniAdapterBoder2(Context cont, ArrayList<InforBorder> listData, int sizeX, int sizeY){
		this.activity = cont;
		this.listData = listData;
		sizex = sizeX;
		sizey = sizeY;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call and ignores convertView, so each visible cell gets new
		// children and its own Glide request.
		View vi = inflater.inflate(R.layout.item_frame1, null);
		
		FrameLayout content = (FrameLayout) vi.findViewById(R.id.layout_item);
		content.setBackgroundColor(Color.WHITE);
		// Width and height both come from sizex, so the cell is square; sizex 300 gives 300 by
		// 300.
		content.getLayoutParams().width = sizex;
		content.getLayoutParams().height = sizex;
		// This color replaces the white set two lines above.
		content.setBackgroundColor(Color.parseColor("#f0f2f5"));
		
		
		final ImageView image = new ImageView(activity);
		// The image is 94% of the side with a 6% top margin, so it reaches the bottom edge
		// exactly: sizex 300 gives a 282 px image under an 18 px margin, 18 + 282 = 300.
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams((int)(0.94*sizex), (int)(0.94*sizex));
		imageParams.topMargin= (int)(0.06*sizex);
		imageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		image.setLayoutParams(imageParams);
		
		content.addView(image);
		
		// Logs the server icon URL for this item; the image itself is loaded from assets further
		// down.
		Log.d("xxx", AppUtil.getURL_SEVER_ICON_LIB_THEME_ANIMATION(listData.get(position).source_link, listData.get(position).icon_link));
		final SpinKitView load = new SpinKitView(activity);
		// The spinner is 27% of the side and centered; sizex 300 gives 81 px.
		FrameLayout.LayoutParams loadParams = new FrameLayout.LayoutParams((int)(0.27*sizex), (int)(0.27*sizex));
		loadParams.gravity = Gravity.CENTER;
		load.setLayoutParams(loadParams);
		load.setIndeterminateDrawable(new Circle());
		content.addView(load);
		
		
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		options.priority(Priority.HIGH);
		options.dontAnimate();
		options.skipMemoryCache(false);
		options.centerCrop();
		// Corner radius is 2% of MenuActivity.witdhScreen with zero margin; a width of 1080 gives
		// a 21 px radius.
		options.transform(new RoundedCornersTransformation(
				(int)(MenuActivity.witdhScreen*0.02), (int)(MenuActivity.witdhScreen*0.0)));
		
        // submit() gives the request no view target, so the listener is the only code that puts
        // the bitmap on screen.
        Glide.with(activity)

            .asBitmap()
            .load(Uri.parse("file:///android_asset/thumb/"+listData.get(position).icon_link))
            .apply(options)

            .listener(new RequestListener<Bitmap>() {


                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) 
                {
                    // submit() calls back on a Glide thread; views change on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(resource);
                            load.setVisibility(View.INVISIBLE);
                        }
                    });
                    // Returning false leaves Glide's normal handling of the result in place.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure nothing is changed, so the spinner stays visible over an empty
                    // image.
                    return false;
                }
            })

            .submit();
		
		return vi;
	}
}
