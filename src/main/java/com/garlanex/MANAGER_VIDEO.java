/*
 * App-wide static fields that the previews fill and DesignFaceActivity3 reads when rendering:
 * frame rate, theme type, the coordinate space of face tracks, and the face bitmaps.
 */
package com.garlanex;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * State of the theme being previewed by either preview, shared with the video maker.
 */
public class MANAGER_VIDEO {
    public static int FPS;
    public static String TYPE_CREATE_VIDEO;
    /**
     * drawFace divides FaceData positions by these, so zero gives infinite or NaN positions.
     */
    public static int video_size_X;
    public static int video_size_Y;
    /** The faces placed on the theme, and the file each came from (same indices). */
    public static ArrayList<Bitmap> list_face = new ArrayList<Bitmap>();
    public static ArrayList<String> link_face = new ArrayList<String>();
}
