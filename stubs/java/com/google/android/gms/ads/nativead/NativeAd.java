package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' NativeAd: a type only (no native ad ever loads). */
public abstract class NativeAd {
    /**
     * There are no asset getters, unlike the real NativeAd.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
