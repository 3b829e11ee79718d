/*
 * getView builds each cell from scratch: it inflates item_frame1, makes its layout_item square,
 * then adds the thumbnail and the optional name label on top. The file list is held by reference,
 * not copied, so the grid counts whatever the activity's list holds at the time.
 */
package com.garlanex.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlanex.MyVideoActivity;
import com.garlanex.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells of My Video: a square thumbnail of each output file (Glide takes a video's frame or a
 * GIF's first frame) with the file's name across its foot when showName is set.
 */
public class AdapterVideo extends BaseAdapter {
    MyVideoActivity activity;
    ArrayList<File> listFile;
    boolean showName;

    public AdapterVideo(MyVideoActivity activity, ArrayList<File> listFile, boolean showName) {
        this.activity = activity;
        this.listFile = listFile;
        this.showName = showName;
    }

    public int getCount() {
        return listFile.size();
    }

    public Object getItem(int position) {
        return listFile.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        // convertView is never reused, so every cell shown inflates a new layout and starts a new
        // Glide load.
        View vi = LayoutInflater.from(activity).inflate(R.layout.item_frame1, null);
        FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layout_item);
        // Two columns: each cell is half the screen width, square.
        int size = MyVideoActivity.width / 2;
        // Example: a width of 1080 gives 540-pixel cells.
        layout.getLayoutParams().width = size;
        layout.getLayoutParams().height = size;

        ImageView image = new ImageView(activity);
        // The image is 95% of the cell and centred, leaving a thin border; a 540 cell gives a 513
        // image.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (size * 0.95), (int) (size * 0.95));
        params.gravity = Gravity.CENTER;
        image.setLayoutParams(params);
        // CENTER_CROP fills the square and cuts off whatever overhangs a non-square frame.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image);
        Glide.with(activity).load(Uri.fromFile(listFile.get(index))).into(image);

        if (showName) {
            TextView name = new TextView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            name.setLayoutParams(lp);
            // White text with no background, so the label sits directly on the thumbnail.
            name.setTextColor(Color.WHITE);
            name.setText(listFile.get(index).getName());
            layout.addView(name);
        }
        return vi;
    }
}
