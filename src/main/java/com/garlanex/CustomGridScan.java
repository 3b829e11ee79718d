/*
 * Adapter that shows a list of files, one row each with the file name and a folder icon only for
 * directories. Rows are inflated once and reused through the ViewHolder stored as the view's tag,
 * and each getView call rewrites both the text and the icon, so a reused row never shows stale
 * content. Icon size comes from the static ScanMusicActivity.width, which must be set before any
 * row is drawn.
 */
package com.garlanex;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class CustomGridScan extends BaseAdapter {
    private final ArrayList<File> imageLink;
    private Context mContext;
    private LayoutInflater mInflater;
    AssetManager manager;
    ViewHolder holder;
    boolean change;

    public CustomGridScan(Context c, ArrayList<File> listFile, boolean change) {
        mContext = c;
        this.change = change;
        this.imageLink = listFile;
        manager = c.getAssets();
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return imageLink.size();
    }

    public Object getItem(int position) {
        return imageLink.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // holder is a shared field that only holds the current row for the rest of this call.
        holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_scan, parent, false);
            holder = new ViewHolder();
            holder.textGrid = (TextView) convertView.findViewById(R.id.name_folder);
            holder.icon_folder = (ImageView) convertView.findViewById(R.id.icon_folder);
            holder.textGrid.setText(imageLink.get(position).getName());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.textGrid.setText(imageLink.get(position).getName());
        }
        // Icon size is a tenth of ScanMusicActivity.width, e.g. 108 for 1080, on new and recycled
        // rows alike.
        holder.icon_folder.getLayoutParams().width= ScanMusicActivity.width/10;
        holder.icon_folder.getLayoutParams().height= ScanMusicActivity.width/10;
        // Files get background 0, which clears a folder icon left on a recycled row.
        if (imageLink.get(position).isDirectory())
            holder.icon_folder.setBackgroundResource(R.drawable.icon_folder);
        else holder.icon_folder.setBackgroundResource(0);
        return convertView;
    }

    protected class ViewHolder {
        public TextView textGrid;
        public ImageView icon_folder;
    }

    /**
     * Tints the view's current drawable light gray with SRC_ATOP and sets it as the background; a
     * view with no drawable causes a NullPointerException.
     */
    public void changeColor(ImageView v, Bitmap p_SetView) {
        Drawable d = v.getDrawable();
        Drawable dc = d.getCurrent();
        dc.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
        v.setBackgroundDrawable(dc);
    }
}
