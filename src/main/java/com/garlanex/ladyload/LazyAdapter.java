/*
 * Builds grid cells for the ads list, each an inflated frame holding an icon loaded by Glide from
 * a URL and a name label below it. Sizes come from AllProductsActivity.witdhScreen rather than the
 * sizeX and sizeY passed in. A cell is first laid out at full stored width with the icon at the
 * right; when the image is ready the listener shrinks the cell to half width and centers the icon.
 */
package com.garlanex.ladyload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garlanex.R;

public class LazyAdapter extends BaseAdapter {
    private String[] link;
    private String[] name;
    private Context activity;
    private static LayoutInflater inflater=null;
    /**
     * Stored from the constructor, but getView derives its sizes from the static screen width
     * instead.
     */
    int sizex;
    int sizey;

    public LazyAdapter(Context cont, String[] listurl,String[] name2, int sizeX, int sizeY){
        this.activity = cont;
        this.link = listurl;
        this.sizex = sizeX;
        this.sizey = sizeY;
        this.name = name2;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.link.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
	// Inflates a new view each call and ignores convertView, so every call adds a fresh icon and
	// title.
	View vi = inflater.inflate(R.layout.item_frame, null);
        
	
	// With witdhScreen 972, sizeImg is 486 (integer division) and sizeY is (int) 588.06 = 588.
	int sizeImg = AllProductsActivity.witdhScreen/2;
	int sizeY = (int) (AllProductsActivity.witdhScreen/2*1.21);
	
	FrameLayout layRoot = (FrameLayout) vi.findViewById(R.id.layout_item);
        // Before the image loads the cell spans the whole stored width.
        LinearLayout.LayoutParams layIconP = new LinearLayout.LayoutParams(AllProductsActivity.witdhScreen, sizeY);
        layIconP.gravity = Gravity.CENTER;
	layRoot.setLayoutParams(layIconP);
	
	 ImageView icon = new ImageView(activity);
         // Icon is 80% of sizeImg with a 15% top margin: 388 px and 72 px for sizeImg 486.
         FrameLayout.LayoutParams lpImg = new FrameLayout.LayoutParams((int) (sizeImg*0.8), (int) (sizeImg*0.8));
	 lpImg.topMargin = (int) (sizeImg*0.15);
         lpImg.gravity = Gravity.TOP | Gravity.RIGHT;
	 icon.setLayoutParams(lpImg);
	 layRoot.addView(icon);
	 
         Glide.with(activity)
	    .load(link[position])
	    .listener(new RequestListener<Drawable>() {
                
                // Runs once the drawable is ready: the cell becomes sizeImg wide and the icon
                // moves up to a 12% margin, 58 px for sizeImg 486, centered horizontally.
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> listener, DataSource dataSource, boolean isFirstResource) {
		    // Shrink the item to its loaded size and center the icon
		    LinearLayout.LayoutParams layIconP = new LinearLayout.LayoutParams(sizeImg, sizeY);
		    layRoot.setLayoutParams(layIconP);
		    
		    FrameLayout.LayoutParams lpImg = new FrameLayout.LayoutParams((int) (sizeImg*0.8), (int) (sizeImg*0.8));
		    lpImg.topMargin = (int) (sizeImg*0.12);
                    lpImg.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		    icon.setLayoutParams(lpImg);
		    
                    // Returning false lets Glide still set the drawable into icon.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the cell keeps its full-width layout with an empty icon.
                    return false;
                }
            })
	     .into(icon);

	TextView title = new TextView(activity);
        title.setText(name[position]);
        title.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams lpTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        title.setGravity(Gravity.CENTER);
        // Title starts at 94% of sizeImg, 456 px for 486; after the load the icon ends at 58 + 388
        // = 446, so the label sits below it.
        lpTitle.topMargin = (int) (sizeImg*0.94);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setLayoutParams(lpTitle);
        layRoot.addView(title);
	
	
	
        return vi;
    }
}
