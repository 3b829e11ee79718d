package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' AdapterStatus: one ad adapter's state (the stand-ins report none). */
public interface AdapterStatus {
    /**
     * The real AdapterStatus also has getInitializationState.
     */
    String getDescription();

    int getLatency();
}
