/*
 * Keeps the preview's theme name, its photo count and the fitted faces in static fields, so every
 * screen that uses them shares one copy for the whole process.
 */
package com.garlanex.newupdate;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * State of the newer preview, shared with the face fitting screen and the video maker.
 */
public class MANAGER_DATA {
    /** The theme being previewed. */
    public static String name_effect;
    /** How many photos the theme takes (1 or 2). */
    public static int number_image;
    /** The fitted faces and the photo each came from (same indices). */
    public static ArrayList<Bitmap> list_bitmap_face_link = new ArrayList<Bitmap>();
    public static ArrayList<String> list_photo_face_link = new ArrayList<String>();
}
