/*
 * Reads the display height once, from system resources, when the class loads.
 */
package com.garlanex.newupdate;

import android.content.res.Resources;

/**
 * Holds the screen height that the newer preview reads.
 */
public class ListDesignSlideshowActivity {
    static int heightScreen = Resources.getSystem().getDisplayMetrics().heightPixels;
}
