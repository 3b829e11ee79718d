package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: callbacks, all empty by default. */
public abstract class AdListener {
    /**
     * The real AdListener also has onAdClicked and onAdImpression.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
