/*
 * doInBackground streams the response into a temporary .ip archive in the border folder.
 * onPostExecute, on the main thread, unzips the archive, deletes it and closes the dialog, showing
 * a toast on any failure. cancelDow instead sets a flag the copy loop checks per chunk and cancels
 * the task. onCancelled then runs in place of onPostExecute and only deletes the archive.
 */
package com.garlanex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlanex.AppUtil;
import com.garlanex.lib.Util;
import com.garlanex.libbarcirle.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads a border archive from url, drives the progress bar (0..100) while it comes in, unzips
 * it into AppUtil.get_Path_Border_Theme() (its entries are under name/) and dismisses the dialog.
 * The list, position and image of the tapped row are part of the caller's call and not needed here.
 */
public class DownloadFileBorder2 extends AsyncTask<Void, Integer, Boolean> {
    Context context;
    Dialog dialog;
    CircularProgressBar progressBar;
    String url;
    String name;
    /**
     * Written and read on different threads (the download thread and the main thread), hence
     * volatile.
     */
    volatile boolean finish;
    volatile boolean cancelDownload;

    public DownloadFileBorder2(Context context, ArrayList<InforBorder> list, int index, ImageView image, Dialog dialog,
                               CircularProgressBar progressBar, String url, String name) {
        this.context = context;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.url = url;
        this.name = name;
    }

    /** True once the download ended by itself, well or not; false while running or after cancelDow. */
    public boolean isFinish() {
        return finish;
    }

    /** Stops the download after the current chunk; the partial archive is deleted. */
    public void cancelDow() {
        cancelDownload = true;
        cancel(true);
    }

    String archive() {
        return AppUtil.get_Path_Border_Theme() + "/" + name + ".ip";
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            new File(AppUtil.get_Path_Border_Theme()).mkdirs();
            // Only spaces are escaped; other characters pass as they are.
            URLConnection connection = new URL(url.replace(" ", "%20")).openConnection();
            // This is -1 when the server sends no length; then no progress is published and the
            // bar doesn't move.
            int length = connection.getContentLength();
            long total = 0;
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(archive())) {
                byte data[] = new byte[8192];
                int count;
                while ((count = input.read(data)) != -1) {
                    if (cancelDownload) return false;
                    output.write(data, 0, count);
                    total += count;
                    // Example: 50000 of 200000 bytes gives 25. total is a long, so total*100 can't
                    // overflow for any int length.
                    if (length > 0) publishProgress((int) (total * 100 / length));
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        try {
            if (ok) Util.unzip(archive(), AppUtil.get_Path_Border_Theme());
        } catch (Exception e) {
            ok = false;
        }
        // The archive is deleted whether or not the unzip worked, leaving only the extracted
        // folder.
        Util.deleteDir(new File(archive()));
        if (!ok) Toast.makeText(context, "Can't download", Toast.LENGTH_SHORT).show();
        finish = true;
        // The dialog may already be gone, so dismiss runs only while it shows.
        if (dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onCancelled(Boolean ok) {
        Util.deleteDir(new File(archive()));
    }
}
