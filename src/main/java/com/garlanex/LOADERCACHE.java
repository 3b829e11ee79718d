/*
 * Lazily creates one shared holder of the application context, used to clear Glide's in-memory
 * image cache.
 */
package com.garlanex;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The image loader's cache, one for the app.
 */
public class LOADERCACHE {
    private static LOADERCACHE instance;
    private final Context context;

    private LOADERCACHE(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static LOADERCACHE getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is used; later calls ignore their argument.
            instance = new LOADERCACHE(context);
        }
        return instance;
    }

    /** Empties Glide's memory cache (main thread only). */
    public void clearCache() {
        Glide.get(context).clearMemory();
    }
}
