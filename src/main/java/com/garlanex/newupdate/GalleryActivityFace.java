/*
 * Starts the system image picker as soon as the activity is created. When the result arrives, each
 * returned URI is turned into a file path and a decoded bitmap, and at most limit_number of them
 * are kept in the two static lists. The lists are emptied on every result, so they only ever hold
 * the latest pick.
 */
package com.garlanex.newupdate;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.garlanex.lib.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to "limit_number" photos with the system picker. The chosen photos land in
 * list_photo_link (file paths) and list_bitmap_photo_link (same indices); RESULT_OK, or
 * RESULT_CANCELED when none was picked.
 */
public class GalleryActivityFace extends Activity {

    /**
     * Both lists are static, so they outlive this activity. They stay index-aligned because a path
     * and its bitmap are only ever added together, after the decode succeeds.
     */
    public static ArrayList<String> list_photo_link = new ArrayList<>();
    public static ArrayList<Bitmap> list_bitmap_photo_link = new ArrayList<>();
    static final int KEY_PICK = 1;
    int limit_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the caller sends no extra. Multiple selection is requested only when
        // the limit is above 1.
        limit_number = getIntent().getIntExtra("limit_number", 1);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit_number > 1);
        startActivityForResult(pick, KEY_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the result code is checked, so a cancelled pick also wipes the previous
        // one.
        list_photo_link.clear();
        list_bitmap_photo_link.clear();
        if (resultCode == RESULT_OK && data != null) {
            // Several photos come as ClipData, a single one as getData().
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Only kept photos count toward the limit. With limit 2 and three URIs where the first
            // can't be read, the second and third are kept.
            for (int i = 0; i < uris.size() && list_photo_link.size() < limit_number; i++) {
                try {
                    String path = Util.getPathFromUri(this, uris.get(i));
                    Bitmap bitmap = Util.decodeFile(new File(path), 640);
                    if (bitmap != null) {
                        list_photo_link.add(path);
                        list_bitmap_photo_link.add(bitmap);
                    }
                } catch (Exception e) {
                    // a photo that can't be read is left out
                }
            }
        }
        // RESULT_CANCELED also covers a pick where photos came back but none could be read.
        setResult(list_photo_link.isEmpty() ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
