/*
 * Starts the manifest's launcher activity from getLaunchIntentForPackage, just as the system
 * launcher would. The test then waits for four ImageViews to get drawables, for about 5 s at most
 * (200 rounds of idle plus 25 ms sleep). It draws the decor view into a bitmap and writes it out
 * as a PNG. The assert comes only after the file is written, so a picture is saved even when the
 * icons never load.
 */
package com.garlanex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (android/start.sh): launches the manifest's launcher activity as Android does
 * and writes a picture of its first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void startScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View decor = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        // Glide loads the four menu icons from the assets on its own threads.
        for (int i = 0; i < 200 && loadedIcons(decor) < 4; i++) {
            // Idling the main looper lets the image-loading callbacks from other threads set the
            // drawables.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The bitmap takes the decor's size from the layout pass done by setup; a zero width or
        // height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(loadedIcons(decor) >= 4);
    }

    /**
     * Counts every ImageView in the tree that has a drawable, not just the menu icons, which is
     * why the check is at least 4 rather than exactly 4.
     */
    static int loadedIcons(View v) {
        int n = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += loadedIcons(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }
}
