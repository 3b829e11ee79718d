package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Google Mobile Ads' AdSize: a banner size in dp (width -1 = full width). */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked (dp), 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Activity activity, int width) {
        return new AdSize(width, 50);
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
