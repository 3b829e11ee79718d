/*
 * Builds grid cells that show border icons from a list of InforBorder entries, each cell sized to
 * the width and height given to the constructor. getView inflates a cell, centres an image view
 * with a wave spinner over it, and fetches the icon from the server through a hand-written Glide
 * target that shows the bitmap and hides the spinner. Tapping the icon opens a dialog with a
 * circular progress bar, starts DownloadFileBorder2 for that entry, and writes a metadata file and
 * the shown icon beside it. On dismissal the download is cancelled and its files removed if it had
 * not finished; otherwise the list is refreshed.
 */
package com.garlanex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.AppUtil;
import com.garlanex.DialogMessageDown;
import com.garlanex.MenuActivity;
import com.garlanex.R;
import com.garlanex.lib.Util;
import com.garlanex.libbarcirle.CircularProgressBar;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;

import java.io.File;
import java.util.ArrayList;

public class LazyAdapterBoder extends BaseAdapter {
    private Context activity ;
    private ArrayList<InforBorder> listData;
    /**
     * Static, so every instance of this adapter shares the inflater set by the most recent
     * constructor.
     */
    private static LayoutInflater inflater = null;

    /**
     * Cell width and height in pixels; sizex also sets the sizes of the icon and the spinner, so
     * both stay square even when sizey differs.
     */
    int sizex , sizey;
    public LazyAdapterBoder(Context a, ArrayList<InforBorder> dataCutPhoto2, int sizeX, int sizeY) {
        activity = a;
        this.listData = dataCutPhoto2;
        this.sizex = sizeX ;
        this.sizey = sizeY ;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return listData.size();
    }

    /**
     * Returns the position itself, not the InforBorder entry, so callers must index the list
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        // convertView is not reused: every call inflates a new cell and starts a new Glide load.
        View vi = inflater.inflate(R.layout.item_frame1, null);
        final FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layout_item);
        layout.setBackgroundColor(Color.WHITE);
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height = sizey;
        // This background resource replaces the plain white set just above.
        layout.setBackgroundResource(R.drawable.item_background_photo);

        final ImageView image = new ImageView(activity);
        // The icon is a square 85% of the cell width, e.g. sizex 200 gives 170 by 170.
        LayoutParams params = new LayoutParams((int) (sizex * 0.85), (int) (sizex * 0.85));
        params.gravity = Gravity.CENTER;
        image.setLayoutParams(params);

        layout.addView(image);
        final String url_SEVER_ICON_THEME = AppUtil.getURL_SEVER_ICON_THEME(listData.get(index).icon_link) ;
        final SpinKitView load = new SpinKitView(activity);
        // Spinner side is 27% of the cell width, e.g. 200 gives 54; it is added after the image,
        // so the FrameLayout draws it on top.
        LayoutParams lp = new LayoutParams((int)(sizex*0.27), (int)(sizex*0.27));
        lp.gravity = Gravity.CENTER;
        load.setLayoutParams(lp);
        load.setIndeterminateDrawable(new Wave());
        layout.addView(load);
        // Only onResourceReady acts, so on a failed load the spinner keeps spinning over an empty
        // image; setRequest drops the request and getRequest returns null, so this target holds no
        // handle on it.
        Glide.with(activity).asBitmap().load(url_SEVER_ICON_THEME).into(new Target<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                image.setImageBitmap(resource);
                load.setVisibility(View.INVISIBLE);
            }

            @Override
            public Request getRequest() {
                return null;
            }

            // SIZE_ORIGINAL asks Glide for the bitmap at its full decoded size rather than scaled
            // to the image view.
            @Override
            public void getSize(SizeReadyCallback cb) {
                // the request only starts once a size is reported
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            @Override
            public void onDestroy() {}

            @Override
            public void onLoadCleared(Drawable placeholder) {}

            @Override
            public void onLoadFailed(Drawable errorDrawable) {}

            @Override
            public void onLoadStarted(Drawable placeholder) {}

            @Override
            public void onStart() {}

            @Override
            public void onStop() {}

            @Override
            public void removeCallback(SizeReadyCallback cb) {}

            @Override
            public void setRequest(Request request) {}
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircularProgressBar circularProgressBar = new CircularProgressBar(activity);
                // Dialog is 90% of the screen width, and its height is that width times 3/4.5,
                // e.g. 1080 gives 972 by 648.
                Dialog dialog = DialogMessageDown.createDialogDownload(activity, circularProgressBar, (int) (MenuActivity.witdhScreen * 0.9), (int) ((MenuActivity.witdhScreen * 0.9 * 3) / 4.5));
                dialog.show();
                circularProgressBar.setProgress(0.0F);
                final String linkTheme = AppUtil.getURL_SEVER_DATA_THEME(listData.get(index).source_link);
                // The task gets the whole list with the index, the image view, the dialog and the
                // progress bar, plus both the server URL and the raw source_link.
                final DownloadFileBorder2 d = new DownloadFileBorder2(activity, listData, index, image, dialog, circularProgressBar,linkTheme, listData.get(index).source_link);
                d.execute();
                String id = listData.get(index).icon_link;
                // Metadata file name comes from the icon name, e.g. "b1.png" becomes "b1_tst".
                String path = id.replace(".png", "_tst");
                // Colon-joined width, height and padding values, e.g. "300:400:10:20".
                String text = listData.get(index).SIZE_W+":"+listData.get(index).SIZE_H+":"+listData.get(index).PAD_X+":"+listData.get(index).PAD_Y ;
                // Removes any existing entry at that path before writing the new metadata.
                Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(path)));
                Util.writeToFile(activity,AppUtil.get_Path_Border_Theme(path),text);
                // Saves the server icon the ImageView shows at click time; none before it has
                // loaded.
                if (image.getDrawable() != null)
                    Util.savePhotoBitmapFullPaht(Util.getBitmapFromView(image),AppUtil.get_Path_Border_Theme(),listData.get(index).icon_link) ;

                // The listener is attached after the dialog is shown and the download started;
                // d.isFinish() decides between the two outcomes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // If the download has not finished, it is cancelled and the theme path and
                        // the icon path are deleted; if it has finished, notifyDataSetChanged
                        // rebuilds the cells.
                        if (!d.isFinish()) {
                            d.cancelDow();
                            Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                            Util.deleteDir(new File(linkTheme));
                            Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listData.get(index).icon_link)));
                        } else notifyDataSetChanged();
                    }
                });
            }
        });
        return vi;
    }

}
