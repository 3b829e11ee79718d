package com.garlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import androidx.core.content.FileProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Job 9 (generate the video) and job 10 (My Video), on the bundled theme1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest {
    static final File ASSET_THEME = new File("src/main/assets/theme/style1/theme1");

    static File copyTheme() throws Exception {
        File theme = new File(AppUtil.getPath_Ani_Theme("theme1", "style" + AppConst.CURRENT_STYLE));
        theme.mkdirs();
        for (File f : ASSET_THEME.listFiles())
            Files.copy(f.toPath(), new File(theme, f.getName()).toPath());
        return theme;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void closeLoadingDialog() {
        // The loading dialog is kept statically; close it while this test's window still exists.
        DialogLoading.dimissedDialog();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void generationDrawsTheFaceOnEveryFrame() throws Exception {
        File theme = copyTheme();
        // The state the first preview leaves for a one-face theme: its face and infor.txt's track.
        List<String> lines = Files.readAllLines(new File(theme, "infor.txt").toPath());
        String[] last = lines.get(lines.size() - 1).split(" ");
        MANAGER_VIDEO.TYPE_CREATE_VIDEO = AppConst.CREATE_NORMAL;
        MANAGER_VIDEO.video_size_X = Integer.parseInt(last[0].split("x")[0]);
        MANAGER_VIDEO.video_size_Y = Integer.parseInt(last[0].split("x")[1]);
        MANAGER_VIDEO.FPS = Integer.parseInt(last[6]);
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        MANAGER_VIDEO.list_face.clear();
        MANAGER_VIDEO.list_face.add(face);
        PreviewVideoActivity.listDataFace.clear();
        for (String line : lines.subList(0, lines.size() - 1)) {
            String[] d = line.split(" ");
            PreviewVideoActivity.listDataFace.add(new FaceData(Float.parseFloat(d[1]), Float.parseFloat(d[2]), Float.parseFloat(d[3]), Float.parseFloat(d[4])));
        }

        DesignFaceActivity3 activity = Robolectric.buildActivity(DesignFaceActivity3.class,
                new Intent().putExtra("linksource", "theme1")).setup().get();
        waitFor(activity::isFinishing);
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        File out = new File(save.getStringExtra("KEY_LINK_VIDEO"));
        assertEquals(AppUtil.getPath_Out_Temp(), out.getParent());

        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(out));
        Picture pic;
        int frames = 0;
        while ((pic = grab.getNativeFrame()) != null) {
            Bitmap frame = DesignFaceActivity3.toBitmap(pic, null);
            assertEquals(MANAGER_VIDEO.video_size_X, frame.getWidth());
            assertEquals(MANAGER_VIDEO.video_size_Y, frame.getHeight());
            FaceData d = PreviewVideoActivity.listDataFace.get(frames);
            assertTrue(isRed(frame.getPixel((int) d.pos_x, (int) d.pos_y)));
            // Outside the face's square (side 40% of 320) the theme shows through.
            assertTrue(!isRed(frame.getPixel((int) d.pos_x, (int) d.pos_y + 80)));
            frames++;
        }
        assertEquals(lines.size() - 1, frames);
    }

    static boolean isRed(int c) {
        return Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90;
    }

    @Test
    public void myVideoOpensAnOutputAndShares() throws Exception {
        File out = new File(AppUtil.getPath_Out_Temp(), "20240101_000000_000.mp4");
        out.getParentFile().mkdirs();
        Files.copy(new File(ASSET_THEME, "theme.mp4").toPath(), out.toPath());
        MyVideoActivity myVideo = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        waitFor(() -> myVideo.adapter.getCount() == 1);
        assertEquals(1, myVideo.adapter.getCount());
        myVideo.gridView.performItemClick(myVideo.adapter.getView(0, null, myVideo.gridView), 0, 0);
        Intent open = shadowOf(myVideo).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(out.getPath(), open.getStringExtra("KEY_LINK_VIDEO"));

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, open).setup().get();
        save.shareButton.performClick();
        Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(save.getString(R.string.file_provider_authority), stream.getAuthority());
    }

    @Test
    public void emptyOutputFolderShowsToast() throws Exception {
        MyVideoActivity myVideo = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Video Create", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myVideo.adapter.getCount());
    }
}
