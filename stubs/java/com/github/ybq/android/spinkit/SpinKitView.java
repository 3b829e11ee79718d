package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

/** Stand-in for SpinKit's SpinKitView: an indeterminate ProgressBar; the app gives it a style drawable. */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
        // SpinKit sets its default style's sprite as the indeterminate drawable here; this stub
        // keeps ProgressBar's own drawable.
        setIndeterminate(true);
    }
}
