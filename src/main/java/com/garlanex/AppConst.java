/*
 * Holds the settings and mutable static state the screens share: URL_SEVER prefixes every server
 * URL AppUtil builds, and CURRENT_STYLE picks the style folder that themes are unzipped into and
 * read from.
 */
package com.garlanex;

/**
 * Constants and state shared by the screens.
 */
public class AppConst {
    /** The content server. A test or a run may point it elsewhere; it defaults to this machine. */
    public static String URL_SEVER = System.getProperty("garlanex.server", "http://127.0.0.1:8080");

    /** The words written after "type_create" in a theme's infor.txt. */
    public static final String CREATE_NORMAL = "normal";
    public static final String CREATE_TWO_FACE = "two_face";
    public static final String CREATE_ANI = "ani";

    /**
     * With 1, themes sit under Theme/style1; DownloadActivity and DesignFaceActivity3 both build
     * "style" + this value, so changing it moves the download target and the video source
     * together.
     */
    public static final int CURRENT_STYLE = 1;
    /** Theme list kind: 1 Home, 2 Popular, 3 Favorite. */
    public static int KIND_LOAD = 1;

    public static final String id_baner_admob1 = "banner-1";
    public static final String id_full_admob = "interstitial-1";
    public static final String id_NATIVE_admob2 = "native-2";

    public static String link_current_face1;
    public static String link_current_face_apply_effect;
    public static String link_current_face_number1;
    public static String link_current_face_number2;
    public static String messe_error = "";
}
