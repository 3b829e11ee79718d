/*
 * Downloads and unzips one theme, then reports by result code whether its infor.txt now exists.
 * The dismiss listener is the single exit point: it runs whether the task dismisses the dialog or
 * the user backs out, cancels an unfinished download, checks the file and finishes.
 */
package com.garlanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garlanex.adapter.DownloadFileDataFace;
import com.garlanex.lib.Util;

/**
 * Downloads the theme named by the extra "linkvideo" from the content server and unzips it into
 * the style folder, with a progress dialog. Finishes RESULT_OK when the theme's infor.txt is there
 * afterwards, RESULT_CANCELED otherwise (failure, or Back on the dialog).
 */
public class DownloadActivity extends Activity {
    DownloadFileDataFace download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String name = getIntent().getStringExtra("linkvideo");
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Downloading...");
        dialog.setMax(100);
        dialog.setCanceledOnTouchOutside(false);
        // The task dismisses the dialog when it ends (after unzipping); Back dismisses it earlier.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only an unfinished download is cancelled; after a normal end the task is left
                // alone.
                if (!download.isFinish()) download.cancelDow();
                // Only the file's presence decides the result, so a theme already present from an
                // earlier download also yields RESULT_OK.
                boolean ok = Util.checkExitFile(AppUtil.getPath_Ani_Theme(name, "style" + AppConst.CURRENT_STYLE) + "/infor.txt");
                setResult(ok ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
        download = new DownloadFileDataFace(this, dialog, AppUtil.getURL_SEVER_DATA_THEME(name), name);
        download.execute();
    }
}
