/*
 * Builds, but doesn't show, a fixed-size white dialog that holds the given progress circle; the
 * caller chooses the box size and keeps driving the bar.
 */
package com.garlanex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

import com.garlanex.libbarcirle.CircularProgressBar;

/**
 * The download dialog: a w x h white box with the progress circle in its middle.
 */
public class DialogMessageDown {
    public static Dialog createDialogDownload(Context context, CircularProgressBar bar, int w, int h) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        // The circle is 60% of the box's smaller side, e.g. 389 for a 972 x 648 box.
        int size = (int) (Math.min(w, h) * 0.6);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        // The bar must not already sit in another layout, because addView throws for a view that
        // has a parent.
        bar.setLayoutParams(lp);
        layout.addView(bar);
        dialog.setContentView(layout, new FrameLayout.LayoutParams(w, h));
        // Setting the window's layout as well makes the dialog window itself w x h.
        dialog.getWindow().setLayout(w, h);
        return dialog;
    }
}
