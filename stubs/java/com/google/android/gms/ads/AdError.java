package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdError: an error that says nothing more. */
public class AdError {
}
