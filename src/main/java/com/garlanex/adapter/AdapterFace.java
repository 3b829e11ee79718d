/*
 * Builds the cells of an adapter-backed list or grid of face images. Position 0 always shows a
 * bundled "add face" icon. Every later position loads the file named by that item's source_link
 * from the face source folder, with a bundled mark image laid over it. Each cell's root frame
 * takes the width and height passed to the constructor, while the images inside it are squares
 * sized from the width alone. Glide fills the image views asynchronously.
 */
package com.garlanex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlanex.AppUtil;
import com.garlanex.R;

import java.io.File;
import java.util.ArrayList;

public class AdapterFace extends BaseAdapter {
    private Context activity;

    ImageView imageDownload = null;

    /**
     * Element 0 only holds the slot for the add icon; its source_link is never read, because
     * getView handles position 0 separately.
     */
    ArrayList<InforFace> listArray;
    private static LayoutInflater inflater = null;
    int sizex, sizey;

    public AdapterFace(Context context, ArrayList<InforFace> listArray , int w, int h) {
        this.activity = context;
        sizex = w;
        sizey = h;
        this.listArray = listArray;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listArray.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View converView, ViewGroup arg2) {
        // A fresh cell is inflated on every call and converView is not reused, so no child views
        // from an earlier position carry over.
        View view = inflater.inflate(R.layout.item_list_frame, null);
        FrameLayout layoutRoot = (FrameLayout) view.findViewById(R.id.layoutRoot);
        layoutRoot.getLayoutParams().width = sizex;
        layoutRoot.getLayoutParams().height = sizey;
        ImageView imageFrame = new ImageView(activity);
        // The face image and its overlay are both 90% of the cell width, centred in the frame; for
        // example, sizex 200 gives 180x180.
        FrameLayout.LayoutParams lpChild = new FrameLayout.LayoutParams((int)(sizex*0.9),(int) (  sizex*0.9));
        lpChild.gravity = Gravity.CENTER;
        imageFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageFrame.setLayoutParams(lpChild);
        layoutRoot.addView(imageFrame);
        if(i==0){

            // The add icon is drawn smaller, at 70% of the width: 140x140 when sizex is 200.
            FrameLayout.LayoutParams lpChild1 = new FrameLayout.LayoutParams((int)(sizex*0.7), (int)(sizex*0.7));
            lpChild1.gravity = Gravity.CENTER;
            imageFrame.setLayoutParams(lpChild1);
            Glide.with(this.activity).load(Uri.parse("file:///android_asset/mask/icon_add_face.png")).into(imageFrame);
        }else {
            ImageView imagemark = new ImageView(activity);
            FrameLayout.LayoutParams lpChild2 = new FrameLayout.LayoutParams((int)(sizex*0.9), (int)(sizex*0.9));
            lpChild2.gravity = Gravity.CENTER;
            imagemark.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imagemark.setLayoutParams(lpChild2);
            // The mark is added after imageFrame, so the FrameLayout draws it on top of the face.
            layoutRoot.addView(imagemark);
            Glide.with(activity).load(Uri.fromFile(new File(AppUtil.getFaceSource() + "/" + listArray.get(i).source_link))).into(imageFrame);
            Glide.with(this.activity).load(android.net.Uri.parse("file:///android_asset/mask/show_mark.png")).into(imagemark);
        }
        return view;
    }
}
