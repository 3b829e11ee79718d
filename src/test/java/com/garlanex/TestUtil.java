/*
 * Helpers shared by the job tests. waitFor and finishAsyncTasks run Robolectric's main looper
 * while the real background threads finish their work. views and find walk view trees
 * breadth-first, and photo, png and write put single-colour pictures on disk. putTheme installs a
 * theme, allowGpuImage and field stand in where OpenGL can't run, and reset clears static state.
 * frames and shows check encoded video through JCodec.
 */
package com.garlanex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** What the job tests share: waiting, finding views, test pictures and themes, and resets. */
public class TestUtil {

    /** Runs the main looper until done holds (about 10 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier done) {
        // The condition is checked before each round; 500 rounds of 20 ms of sleep give the
        // roughly 10 s limit.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle and check after the loop, so callbacks posted during the final sleep still
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the AsyncTasks queued so far (the default executor runs them one by one). */
    public static void finishAsyncTasks() throws Exception {
        // An empty task put last on the serial executor; since that executor runs tasks in order,
        // its completion means all earlier tasks are done.
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        // Throws TimeoutException if the queue is not empty within 30 s.
        last.get(30, TimeUnit.SECONDS);
        // Runs the callbacks the finished tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view and all views under it. */
    public static List<View> views(View root) {
        // Breadth-first: the list grows while it is read, so the index loop also reaches children
        // added along the way.
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int k = 0; k < group.getChildCount(); k++) all.add(group.getChildAt(k));
            }
        }
        return all;
    }

    /** The first TextView under root that shows text; null when none. */
    public static TextView find(View root, String text) {
        // contentEquals compares the shown CharSequence, so styled text matches too; the first
        // match in breadth-first order wins.
        for (View v : views(root))
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        return null;
    }

    /** The first view of that type under root; null when none. */
    public static <T extends View> T find(View root, Class<T> type) {
        for (View v : views(root))
            if (type.isInstance(v)) return type.cast(v);
        return null;
    }

    /** A private field's value: what a screen holds but doesn't show here (no OpenGL, no video). */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass fails with NoSuchFieldException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Bitmap photo(int color, int w, int h) {
        // A w by h bitmap filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A 64x64 PNG of one colour. */
    public static byte[] png(int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels are exactly the given colour.
        photo(color, 64, 64).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static File write(File file, byte[] data) throws Exception {
        // Creates any missing parent folders; Files.write replaces an existing file's contents.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** A theme folder's files (e.g. the server's) copied where a download leaves the theme. */
    public static File putTheme(String from, String name) throws Exception {
        // The target folder follows CURRENT_STYLE, the same style folder the screens read.
        Path to = Path.of(AppUtil.getPath_Ani_Theme(name, "style" + AppConst.CURRENT_STYLE));
        Files.createDirectories(to);
        try (Stream<Path> files = Files.list(Path.of(from))) {
            // Only the top level is copied, and Files.copy without options throws if a file with
            // that name is already there.
            for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, to.resolve(p.getFileName()));
        }
        return to.toFile();
    }

    /** GPUImage asks for OpenGL ES 2 when it is made; it renders nothing here. */
    public static void allowGpuImage() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // The major version sits in the upper 16 bits, so this value reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /**
     * Closes the statically kept loading dialog while the test's window still exists, and empties
     * FileProvider's static cache of roots (each test has its own storage folder).
     */
    public static void reset() throws Exception {
        DialogLoading.dimissedDialog();
        // sCache is a private static of FileProvider, reached through reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The frames of a video, decoded and turned to RGB by JCodec alone. */
    public static List<Picture> frames(File video) throws Exception {
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        List<Picture> frames = new ArrayList<>();
        Picture yuv;
        // getNativeFrame returns null after the last frame.
        while ((yuv = grab.getNativeFrame()) != null) {
            Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
            // Converts from whatever colour space the frame was decoded in.
            ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
            frames.add(rgb);
        }
        return frames;
    }

    /** Whether the frame's pixel at (x, y) is the colour, give or take the encoding's loss. */
    public static boolean shows(Picture rgb, int x, int y, int color) {
        byte[] data = rgb.getPlaneData(0);
        // Pixels are packed row by row at 3 bytes each: at x=2, y=1 in a 64-wide frame, the offset
        // is (1*64 + 2)*3 = 198. Each channel must be within 40 (strictly less) of the colour.
        int o = (y * rgb.getWidth() + x) * 3;
        // JCodec keeps samples as signed bytes, value - 128.
        return Math.abs(data[o] + 128 - Color.red(color)) < 40 && Math.abs(data[o + 1] + 128 - Color.green(color)) < 40
                && Math.abs(data[o + 2] + 128 - Color.blue(color)) < 40;
    }
}
