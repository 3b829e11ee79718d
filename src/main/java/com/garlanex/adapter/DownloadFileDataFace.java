/*
 * Downloads an archive from a URL on a background thread into <theme folder>/<name>.ip and shows
 * percent progress in the given ProgressDialog. Then, on the UI thread, it unzips the archive into
 * the same folder and deletes it. The theme folder is looked up from AppConst.CURRENT_STYLE in
 * both doInBackground and onPostExecute, so that value must stay the same for the whole download.
 * flag records success and finishdownload records that the transfer ended; cancelDownload is set
 * by cancelDow and polled by the read loop. On failure a toast is shown and the folder from
 * get_Path_Border_Theme(name) is deleted.
 */
package com.garlanex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.garlanex.AppConst;
import com.garlanex.AppUtil;
import com.garlanex.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileDataFace extends AsyncTask<Void, String, Void> {

    String urlString;
    ProgressDialog dialog;
    boolean flag = true;
    boolean finishdownload;
    boolean cancelDownload;
    Context mContext;
    String name;

    public DownloadFileDataFace(Context context, ProgressDialog dialogDownload,String data, String nameDownload) {
        super();
        this.dialog = dialogDownload;
        this.urlString = data;
        this.mContext = context;
        name = nameDownload;
        AppUtil.createAllFolderIfNotExit();
        cancelDownload = false;
        finishdownload = false;
    }

    public boolean isFinish() {
        return finishdownload;
    }

    /**
     * cancel(true) also makes AsyncTask call onCancelled instead of onPostExecute, so a cancelled
     * task neither unzips nor shows the failure toast.
     */
    public void cancelDow() {
        cancelDownload = true;
        this.cancel(true);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        flag = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            // Only spaces are escaped; any other character that needs encoding is passed through
            // as is.
            urlString = urlString.replace(" ", "%20");
            URL url = new URL(urlString);

            URLConnection conection = url.openConnection();
            conection.connect();
            int lenghtOfFile = conection.getContentLength();

            // The bytes come from url.openStream(), which is a second request; conection above is
            // used only for the length.
            InputStream input = new BufferedInputStream(url.openStream(),8192);
            String pathFolder = AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE);
            Util.createDirIfNotExistsFullPaht( pathFolder);

            String filePathDownload = pathFolder
                    + "/" + name + ".ip";

            OutputStream output = new FileOutputStream(
                    filePathDownload);

            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                if (cancelDownload)
                    break;
                total += count;

                // For example, 512 of 2048 bytes gives 25. A content length of 0 throws
                // ArithmeticException here, and the catch reports that as a failed download.
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                output.write(data, 0, count);
            }

            if (!cancelDownload)
                finishdownload = true;

            output.flush();
            output.close();
            input.close();

            // A cancelled transfer leaves a partial archive, which is removed here.
            if (cancelDownload) {
                Util.deleteDir(new File(filePathDownload));
            }

        } catch (Exception e) {
            Log.e("Error: ", "" + e.getMessage());
            flag = false;
            // finishdownload is set even on error, so isFinish() reports the task as done unless
            // it was cancelled.
            if (!cancelDownload)
                finishdownload = true;

        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
        dialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (flag) {
                if (finishdownload) {

                    String filePathDownload = AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE)
                            + "/" + name + ".ip";
                    String pathFolder = AppUtil.getPath_Ani_Theme(AppConst.CURRENT_STYLE);
                    Util.unzip(filePathDownload, pathFolder);
                    // delete file zip
                    Util.deleteDir(new File(filePathDownload));
                }

            }
        } catch (Exception e) {
            Log.e("xx", "" + e.getMessage());
            // An archive that can't be unzipped is a failed download.
            flag = false;

        }

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }finally{
            dialog = null;
        }

        if (!flag) {

            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
                    .show();

            String filePathDownload = AppUtil.get_Path_Border_Theme(name);
            Util.deleteDir(new File(filePathDownload));
        }

    }

}
