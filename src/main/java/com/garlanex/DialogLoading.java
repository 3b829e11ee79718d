/*
 * Keeps at most one loading dialog in a static field. getNewIntast closes any earlier dialog
 * before building a spinner with a message on a transparent background, and the caller must call
 * show() itself. dimissedDialog closes and forgets it, so calling it twice, or with no dialog
 * open, does nothing.
 */
package com.garlanex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one loading dialog of the app: a spinner over a message. The caller shows it;
 * dimissedDialog() closes it.
 */
public class DialogLoading {
    private static Dialog dialog;

    /** Makes a new loading dialog (closing the previous one) and keeps it. */
    public static Dialog getNewIntast(Activity activity, String message, boolean cancelable) {
        dimissedDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        // The transparent window background leaves only the spinner and the text visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A 48dp spinner with the message under it.
        int spin = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout layout = new FrameLayout(activity);
        ProgressBar progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(spin, spin);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        progressBar.setLayoutParams(lp);
        layout.addView(progressBar);

        TextView text = new TextView(activity);
        FrameLayout.LayoutParams text_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text_lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // At density 2.0, spin is 96 px, so the message starts 96 px down, just under the spinner.
        text_lp.topMargin = spin;
        text.setLayoutParams(text_lp);
        text.setTextColor(Color.WHITE);
        text.setText(message);
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }

    /** Closes the kept dialog, if any. */
    public static void dimissedDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so a later call never acts on
        // a stale dialog.
        dialog = null;
    }
}
