/*
 * Screen width in pixels, read once from the system's resources when the class loads.
 */
package com.garlanex;

import android.content.res.Resources;

/**
 * Holds the screen width that the folder list sizes its icons from.
 */
public class ScanMusicActivity {
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
}
