/*
 * Drives the face-video job end to end under Robolectric with native graphics. The first test sets
 * a red face through static AppConst fields and presses the preview's confirm button. It then
 * builds DesignFaceActivity3 from the intent that was started and waits for it to finish. Next it
 * decodes the video passed on to SaveActivity and checks every frame against the face track in
 * PreviewVideoActivity.listDataFace. The other tests seed or leave empty the output folder that
 * MyVideoActivity lists, then check the open-and-share path or the empty toast. tearDown calls
 * TestUtil.reset after every test, including failed ones.
 */
package com.garlanex;

import static com.garlanex.TestUtil.frames;
import static com.garlanex.TestUtil.png;
import static com.garlanex.TestUtil.putTheme;
import static com.garlanex.TestUtil.shows;
import static com.garlanex.TestUtil.waitFor;
import static com.garlanex.TestUtil.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Generating the video and My Video, on the bundled theme1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest {
    /**
     * The path is relative to the module folder. It is the theme source for putTheme and also
     * supplies the theme.mp4 copied as a finished video.
     */
    static final String ASSET_THEME = "src/main/assets/theme/style1/theme1";

    @After
    public void tearDown() throws Exception {
        TestUtil.reset();
    }

    @Test
    public void generationFromThePreviewDrawsTheFaceOnEveryFrame() throws Exception {
        // The preview of the bundled theme1 with a red face, then its ✓.
        putTheme(ASSET_THEME, "theme1");
        // The face reaches the preview only through AppConst.link_current_face1, never through the
        // intent, so these statics must be set before the activity is built.
        File face = write(new File(AppUtil.getFaceSource(), "face_red.png"), png(Color.RED));
        AppConst.link_current_face1 = face.getPath();
        AppConst.link_current_face_apply_effect = null;
        // linksource names the theme folder that putTheme installed as "theme1", and linkicon
        // names the icon file inside it.
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent().putExtra("linksource", "theme1").putExtra("linkicon", "icon_theme.jpg")).setup().get();
        preview.confirm.performClick();
        // The started intent is reused unchanged to build DesignFaceActivity3, so the maker sees
        // exactly the extras the preview gave it.
        Intent making = shadowOf(preview).getNextStartedActivity();
        assertEquals(DesignFaceActivity3.class.getName(), making.getComponent().getClassName());

        DesignFaceActivity3 activity = Robolectric.buildActivity(DesignFaceActivity3.class, making).setup().get();
        // Rendering runs off the main thread. The activity finishes itself only after starting
        // SaveActivity, so waiting for isFinishing means the file is complete.
        waitFor(activity::isFinishing);
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        File out = new File(save.getStringExtra("KEY_LINK_VIDEO"));
        assertEquals(AppUtil.getPath_Out_Temp(), out.getParent());

        List<Picture> frames = frames(out);
        // There are 12 frames, and frame i is checked against listDataFace entry i. The track
        // therefore needs at least 12 points, or get(i) throws.
        assertEquals(12, frames.size());
        for (int i = 0; i < frames.size(); i++) {
            FaceData d = PreviewVideoActivity.listDataFace.get(i);
            // Positions are cast to int, which truncates fractional track points toward zero
            // before sampling.
            assertTrue(shows(frames.get(i), (int) d.pos_x, (int) d.pos_y, Color.RED));
            // Outside the face's square (side 40% of 320) theme.mp4's own blue shows through.
            assertTrue(shows(frames.get(i), (int) d.pos_x, (int) d.pos_y + 80, 0xFF3366CC));
        }
    }

    @Test
    public void myVideoOpensAnOutputAndShares() throws Exception {
        // One finished video is seeded by copying theme.mp4 into the output folder. mkdirs is
        // needed because a fresh sandbox may not have the folder yet.
        File out = new File(AppUtil.getPath_Out_Temp(), "20240101_000000_000.mp4");
        out.getParentFile().mkdirs();
        Files.copy(new File(ASSET_THEME, "theme.mp4").toPath(), out.toPath());
        MyVideoActivity myVideo = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // The adapter is filled in the background, so the test polls until it holds one item
        // before asserting the exact count.
        waitFor(() -> myVideo.adapter.getCount() == 1);
        assertEquals(1, myVideo.adapter.getCount());
        // The item view comes from the adapter itself, so the grid's item click listener receives
        // position 0, the only video.
        myVideo.gridView.performItemClick(myVideo.adapter.getView(0, null, myVideo.gridView), 0, 0);
        Intent open = shadowOf(myVideo).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(out.getPath(), open.getStringExtra("KEY_LINK_VIDEO"));

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, open).setup().get();
        save.shareButton.performClick();
        // Share starts a chooser, and the real send intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri must carry the app's file provider authority, so the video is shared as a
        // content Uri from that provider.
        assertEquals(save.getString(R.string.file_provider_authority), stream.getAuthority());
    }

    @Test
    public void emptyOutputFolderShowsToast() throws Exception {
        MyVideoActivity myVideo = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // The toast appears only after the background listing finds no videos, so the test waits
        // for any toast text before checking it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Video Create", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myVideo.adapter.getCount());
    }
}
