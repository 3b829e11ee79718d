/*
 * Static readers for a line-based project info text file, plus boolean flags stored in the MyPref
 * shared preferences. Each text reader loads the whole file through Util.readFileText, splits it
 * into lines and takes the first line containing its key. It splits that line on single spaces and
 * returns one token, so "size_video 720x1280" yields "720x1280". A missing key or any exception
 * gives null, except that read_TypeCreate falls back to AppConst.CREATE_NORMAL and the two ratio
 * readers return numbers.
 */
package com.garlanex;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlanex.lib.Util;

public class ReadInfor {


    /**
     * Width over height from the size_video entry at the given path: 720x1280 gives 0.5625. A
     * missing entry, a bad number or any other exception returns 0, while a height of 0 gives
     * Infinity through float division.
     */
    public static float readRatioNoChild(String path_Pro_Video) {
        try {
            String[] a = read_SizeVideo(path_Pro_Video).split("x");
            return Float.parseFloat(a[0]) / Float.parseFloat(a[1]);
        } catch (Exception e) {
            return 0;
        }
    }

     /**
      * Reads infor.txt inside the project folder, starting from 1.0. For CREATE_NORMAL it takes
      * the first token of the last line, so "1080x1920 ..." gives 0.5625; split drops trailing
      * empty lines, so the last line with text is used. A null text skips this step. For
      * CREATE_ANI it uses the size_video entry instead, and other types keep 1.0. A parse failure
      * reports the folder through UpdateError and also returns 1.0.
      */
     public static float readRatio(String TYPE_CREATE_VIDEO, String path_Pro_Video) {
        String infor = Util.readFileText(path_Pro_Video + "/infor.txt");
        float result = 1.0f;
        try {

            if (TYPE_CREATE_VIDEO.equals(AppConst.CREATE_NORMAL) && infor != null) {
                String listData[] = infor.split("\n");
                String lastLine = listData[listData.length - 1];
                String[] aData = lastLine.split(" ");
                String[] size_Video = aData[0].split("x");
                result = Float.parseFloat(size_Video[0]) / Float.parseFloat(size_Video[1]);
            }

            if (TYPE_CREATE_VIDEO.equals(AppConst.CREATE_ANI)) {
                String[] a = read_SizeVideo(path_Pro_Video + "/infor.txt").split("x");
                result = Float.parseFloat(a[0]) / Float.parseFloat(a[1]);
            }
        } catch (Exception e) {
            new UpdateError("can't get ratio video " + path_Pro_Video).execute();
        }
        return result;
    }

    /**
     * Stores one boolean per key and commits synchronously, so the write is done before returning.
     */
    public static void write_Data_Like(Context mActivity, String name_link, boolean vals) {
        SharedPreferences settings = mActivity.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name_link, vals);
        editor.commit();
    }

    /**
     * Returns false for a key that was never written.
     */
    public static boolean read_Data_Like(Context mActivity, String name_link) {
        SharedPreferences settings = mActivity.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        boolean vals = settings.getBoolean(name_link, false);
        editor.commit();
        return vals;
    }

    /**
     * Returns the second token of the first rotate_sub line, so "rotate_sub 90" gives "90". A line
     * with no second token throws inside the try and gives null.
     */
    public static String read_Rotate_SUB(String path) {
        try {
            String infor = Util.readFileText(path);
            String lisData[] = infor.split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("rotate_sub")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * X and Y both come from the first pos_sub line as tokens 1 and 2, so "pos_sub 10 20" gives
     * "10" here and "20" from read_Pos_Y_SUB.
     */
    public static String read_Pos_X_SUB(String path) {
        try {
            String infor = Util.readFileText(path);
            String lisData[] = infor.split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("pos_sub")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * If the pos_sub line holds only one value, the caught index error returns null.
     */
    public static String read_Pos_Y_SUB(String path) {
        try {
            String infor = Util.readFileText(path);
            String lisData[] = infor.split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("pos_sub")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[2];
                }
            }
        }catch (Exception e){
            return null;
        }

        return null;
    }

    /**
     * Matching uses contains, so the first line holding size_sub anywhere, not only at its start,
     * is used.
     */
    public static String read_Size_SUB(String path) {
        try {
            String infor = Util.readFileText(path);
            String lisData[] = infor.split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("size_sub")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }


    /**
     * The size_thumb token is returned as text, unparsed.
     */
    public static String read_SizeThumnail(String path) {
        try {
            String infor = Util.readFileText(path);
            String lisData[] = infor.split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("size_thumb")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }
        }catch (Exception e){
            return null;
        }

        return null;
    }


    /**
     * Unlike the other text readers, a missing type_create line or any failure yields
     * AppConst.CREATE_NORMAL, never null.
     */
    public static String read_TypeCreate(String path) {
        try {
            String infor = Util.readFileText(path);

            String lisData[] = infor.split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("type_create")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }
            return AppConst.CREATE_NORMAL;
        } catch (Exception e) {
            return AppConst.CREATE_NORMAL;
        }

    }

    /**
     * Returns the raw dur_video token, with no unit or number check.
     */
    public static String read_Duration(String path) {
        try{
            String infor = Util.readFileText(path);

            String lisData[] = infor.split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("dur_video")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }

        }catch (Exception e){
            return null;
        }

        return null;
    }


    /**
     * Errors are swallowed and null is returned; readRatioNoChild turns that null into 0 through
     * its own catch.
     */
    public static String read_SizeVideo(String path) {
        try {
            String lisData[] = Util.readFileText(path).split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("size_video")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * The token is split on x: "720x1280" gives "720" here and "1280" from read_SizeVideoY.
     */
    public static String read_SizeVideoX(String path) {
        try {
            String lisData[] = Util.readFileText(path).split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("size_video")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1].split("x")[0];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * A size_video token without an x makes index 1 fail, so this returns null.
     */
    public static String read_SizeVideoY(String path) {
        try {
            String lisData[] = Util.readFileText(path).split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("size_video")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1].split("x")[1];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the raw frame_video token, or null when the key is absent.
     */
    public static String read_FrameVideo(String path) {
        try {
            String lisData[] = Util.readFileText(path).split("\n");
            for (int i = 0; i < lisData.length; i++) {
                if (lisData[i].contains("frame_video")) {
                    String line = lisData[i];
                    String data[] = line.split(" ");
                    return data[1];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
