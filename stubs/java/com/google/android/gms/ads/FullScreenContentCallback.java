package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback: callbacks, all empty (never called, no ad loads). */
public abstract class FullScreenContentCallback {
    /**
     * The real callback also has onAdClicked.
     */
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
