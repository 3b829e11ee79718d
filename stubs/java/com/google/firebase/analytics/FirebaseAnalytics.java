package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics: an instance that records nothing. */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    /**
     * It lacks logEvent and the real class's other recording methods.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
