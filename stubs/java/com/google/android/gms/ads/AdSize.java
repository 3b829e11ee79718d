package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Google Mobile Ads' AdSize: a banner's height in dp. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** A banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Activity activity, int width) {
        // The width is ignored and the height is fixed at 50 dp; the real size follows the device
        // and the width.
        return new AdSize(50);
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
