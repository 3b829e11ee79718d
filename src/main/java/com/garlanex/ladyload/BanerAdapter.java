/*
 * Adapter that shows one image per URL in its link array, each cell sized sizex by sizey with the
 * image filling it. Glide loads each image with a placeholder and center crop, and views are
 * reused when convertView is supplied.
 */
package com.garlanex.ladyload;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garlanex.R;

public class BanerAdapter extends BaseAdapter {
    private String[] link;
    private String[] name;
    private Context activity;
    private static LayoutInflater inflater=null;
    int sizex;
    int sizey;

    public BanerAdapter(Context cont, String[] listurl,String[] name2, int sizeX, int sizeY){
        this.activity = cont;
        this.link = listurl;
        this.sizex = sizeX;
        this.sizey = sizeY;
        this.name = name2;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the link array alone; name is indexed by nothing in getView.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses a recycled row when one is passed in; Glide's into() on the same ImageView
        // replaces any earlier request for it, so a reused cell does not show a stale image.
        if (vi == null) vi = inflater.inflate(R.layout.item_frame, null);

        FrameLayout layRoot = (FrameLayout) vi.findViewById(R.id.layout_item);
        layRoot.getLayoutParams().width = sizex;
        layRoot.getLayoutParams().height = sizey;
        ImageView icon = (ImageView) vi.findViewById(R.id.icon);
        // The icon gets the full cell size, so it covers the whole frame.
        FrameLayout.LayoutParams layIconP = new FrameLayout.LayoutParams(sizex, sizey);
        layIconP.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(layIconP);
        
        
        
        RequestOptions options = new RequestOptions();
        // The placeholder shows until the image arrives or the load fails.
        options.placeholder(R.drawable.image_placeholder2);
        options.centerCrop();
        Glide.with(activity).load(link[position]).apply(options).into(icon);

        return vi;
    }
}
