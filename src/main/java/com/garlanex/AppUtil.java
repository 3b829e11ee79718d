/*
 * Builds every local folder path from one root on external storage and every server URL from
 * AppConst.URL_SEVER, so all screens agree on where themes, faces and outputs live.
 * createAllFolderIfNotExit should run before anything is written into these folders; the video
 * maker and the audio cutter both call it just before they build their output paths.
 */
package com.garlanex;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app, all under one app folder on external storage, and the server's URLs.
 */
public class AppUtil {

    /**
     * Every other folder hangs off this root, so the whole tree moves with the storage root; a
     * root of /storage/emulated/0 gives /storage/emulated/0/Garlanex.
     */
    static String getRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Garlanex";
    }

    public static void createAllFolderIfNotExit() {
        String[] folders = {getRoot(), getFaceSource(), getPath_Ani_Theme_Root(), getPath_Ani_Theme(AppConst.CURRENT_STYLE),
                getPath_DataTemp(), getPath_FACE_TEMP(), getPath_Out_Put(), getPath_Out_Temp(), pathFaceApplyEffect(),
                pathFaceMaskt(), get_Path_Border_Theme()};
        for (String folder : folders) {
            // mkdirs also makes missing parents and returns false for a folder that already
            // exists. The result is ignored, so repeated calls are harmless, and a folder that
            // can't be made only shows up later, when writing into it fails.
            new File(folder).mkdirs();
        }
    }

    public static String getFaceSource() {
        return getRoot() + "/Face";
    }

    public static String getPath_Ani_Theme_Root() {
        return getRoot() + "/Theme";
    }

    public static String getPath_Ani_Theme(int style) {
        // Style 1 gives .../Garlanex/Theme/style1, the same folder the two-argument form reaches
        // with "style1".
        return getPath_Ani_Theme_Root() + "/style" + style;
    }

    /** The file or folder name inside a style folder, the style given as "style" + number. */
    public static String getPath_Ani_Theme(String name, String style) {
        return getPath_Ani_Theme_Root() + "/" + style + "/" + name;
    }

    /** The face of the newer preview before a photo is chosen: face.png, copied on first run. */
    public static String pathFaceMaskt() {
        return getPath_Ani_Theme_Root() + "/mask";
    }

    public static String get_Path_Border_Theme() {
        return getRoot() + "/Border";
    }

    public static String get_Path_Border_Theme(String name) {
        return get_Path_Border_Theme() + "/" + name;
    }

    public static String getPath_DataTemp() {
        return getRoot() + "/Temp";
    }

    public static String getPath_FACE_TEMP() {
        return getRoot() + "/FaceTemp";
    }

    public static String pathFaceApplyEffect() {
        return getRoot() + "/FaceEffect";
    }

    public static String getPath_Out_Put() {
        return getRoot() + "/Output";
    }

    public static String getPath_Out_Temp() {
        return getRoot() + "/MyVideo";
    }

    /** The theme archive: a zip of the theme's folder, its entries under the theme's name. */
    public static String getURL_SEVER_DATA_THEME(String name) {
        // The name goes into the path as it is, while the like and error URLs below escape their
        // values with Uri.encode.
        return AppConst.URL_SEVER + "/public_html/android_face/data/" + name + ".zip";
    }

    public static String getURL_SEVER_ICON_THEME(String icon) {
        return AppConst.URL_SEVER + "/public_html/android_face/icon/" + icon;
    }

    public static String getURL_SEVER_ICON_LIB_THEME_ANIMATION(String source, String icon) {
        return AppConst.URL_SEVER + "/public_html/android_face/icon/" + source + "/" + icon;
    }

    /** The theme list of a kind: 1 newest first, 2 most downloaded first, 3 all. */
    public static String getURL_SEVER_LIST_THEME(int kind) {
        return AppConst.URL_SEVER + "/public_html/android_face/get_all_theme.php?kind=" + kind;
    }

    /** Changes a theme's like count by value (+1 or -1). */
    public static String getURL_SEVER_UPDATE_LIKE(String source, int value) {
        // Uri.encode escapes characters such as & and =, so a source link that holds them can't
        // split the query into extra parameters.
        return AppConst.URL_SEVER + "/public_html/android_face/update_like.php?source_link=" + Uri.encode(source)
                + "&value=" + value;
    }

    /** Appends a message to the server's error log. */
    public static String getURL_SEVER_UPDATE_ERROR(String message) {
        return AppConst.URL_SEVER + "/public_html/android_face/update_error.php?message=" + Uri.encode(message);
    }
}
