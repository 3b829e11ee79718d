/*
 * Drives the make-up and preview screens end to end under Robolectric, from a red face written in
 * setUp and themes copied into storage the way a download leaves them. Each test builds activities
 * from intents, passes results back with receiveResult, and checks the static MANAGER_VIDEO and
 * PreviewVideoActivity lists that the previews fill. Work that finishes later is waited for with
 * TestUtil.waitFor, which idles the main looper between checks. setUp sets the chosen face and
 * clears link_current_face_apply_effect, and tearDown runs TestUtil.reset after every test.
 */
package com.garlanex;

import static com.garlanex.TestUtil.field;
import static com.garlanex.TestUtil.png;
import static com.garlanex.TestUtil.putTheme;
import static com.garlanex.TestUtil.waitFor;
import static com.garlanex.TestUtil.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ramotion.fluidslider.FluidSlider;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Make-up on the theme photo, and the one-face and two-face previews. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewJobsTest {
    /**
     * The application context, used only to build the intents that start screens.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * A 64x64 red PNG written fresh for each test; its path and file name reappear in the expected
     * temp and result paths.
     */
    File face;

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so a dialog or cached FileProvider roots from one test
        // never reach the next.
        TestUtil.reset();
    }

    @Before
    public void setUp() throws Exception {
        // Must run before any edit screen is built, because that is when GPUImage checks the
        // device's GL configuration.
        TestUtil.allowGpuImage();
        // Creates the app's storage folders before any screen reads them.
        AppUtil.createAllFolderIfNotExit();
        face = write(new File(AppUtil.getFaceSource(), "face_red.png"), png(Color.RED));
        // The screens read the chosen face from this static, so it points at the face just
        // written.
        AppConst.link_current_face1 = face.getPath();
        // Cleared so that no edited face left in the static by an earlier test is picked up
        // instead of the plain one.
        AppConst.link_current_face_apply_effect = null;
    }

    @Test
    public void themeWithThumbGoesListEditPreview() throws Exception {
        // theme2 is installed before the list loads, and the tap below is expected to open the
        // edit screen.
        putTheme("stubs/server/data/themes/theme2", "theme2");
        Intent toPreview;
        // The server lives only while the list loads and the theme is edited, so the preview built
        // after the block works from local files alone.
        try (TestServer server = new TestServer()) {
            ListDesignFaceActivity list = Robolectric.buildActivity(ListDesignFaceActivity.class).setup().get();
            // The list first holds the "color" placeholder row; real server rows replace it once
            // the load has finished.
            waitFor(() -> list.dataAdapter.size() > 0 && !"color".equals(list.dataAdapter.get(0).source_link));
            // theme2's row is found by its source_link rather than a fixed position, because the
            // row order follows the server's sort.
            int row = 0;
            while (!"theme2".equals(list.dataAdapter.get(row).source_link)) row++;
            // Measuring and laying out the RecyclerView creates its view holders; before that,
            // findViewHolderForAdapterPosition has no row to return.
            list.recyclerView.measure(1080, 1920);
            list.recyclerView.layout(0, 0, 1080, 1920);
            list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
            // The list starts editing for a result, so the same intent builds the edit screen here
            // and is handed back with the result later.
            Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;

            // The theme photo, the face placed from edit_thumb.txt (size_thumb 20) and sub.png over it.
            EditNewPhotoActivity edit = Robolectric.buildActivity(EditNewPhotoActivity.class, toEdit).setup().get();
            // Waits until all four layers have been added to layoutSave.
            waitFor(() -> edit.layoutSave.getChildCount() == 4);
            // The expected width follows the screen's own formula, truncated to int: with
            // wightSave at 320, 20 * 640 * 320 / 320 / 100 = 128 px.
            assertEquals((int) (20 * 640 * edit.wightSave / 320f / 100), edit.showFaceImage.getLayoutParams().width);
            edit.saveBtn.performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
            // No filter was applied, so the result hands back the original face's path unchanged.
            assertEquals(face.getPath(), shadowOf(edit).getResultIntent().getStringExtra("face_edit"));
            // Passing the edit result back to the list is what makes the list start the preview.
            shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
            toPreview = shadowOf(list).getNextStartedActivity();
        }
        assertEquals("theme2", toPreview.getStringExtra("linksource"));
        assertNotNull(toPreview.getStringExtra("linkicon"));
        // Only setup is needed: building the preview copies the face into the temp folder and
        // fills link_face.
        Robolectric.buildActivity(PreviewVideoActivity.class, toPreview).setup();
        // The prepared face keeps the original file name (face_red.png) but sits in the FACE_TEMP
        // folder.
        assertEquals(new File(AppUtil.getPath_FACE_TEMP(), face.getName()).getPath(), MANAGER_VIDEO.link_face.get(0));
    }

    @Test
    public void filterButtonOpensSliderAndHoldsSave() throws Exception {
        putTheme("stubs/server/data/themes/theme2", "theme2");
        Intent intent = new Intent(app, EditNewPhotoActivity.class).putExtra("source", "theme2")
                .putExtra("body", AppUtil.getPath_Ani_Theme("theme2", "style1") + "/thumb.jpg").putExtra("face", face.getPath());
        EditNewPhotoActivity edit = Robolectric.buildActivity(EditNewPhotoActivity.class, intent).setup().get();
        // The face view exists only after the screen has finished loading, so clicks wait for it.
        waitFor(() -> edit.showFaceImage != null);
        ((FrameLayout) edit.layoutBoder.getChildAt(4)).getChildAt(0).performClick(); // white balance
        // Opening a filter puts a slider in layoutbar and shows the apply/cancel bar.
        assertTrue(edit.layoutbar.getChildAt(0) instanceof FluidSlider);
        assertEquals(View.VISIBLE, edit.layoutApplyCanel.getVisibility());
        // While a filter is open and not applied, save shows a toast and the screen stays open.
        edit.saveBtn.performClick();
        assertEquals("Please apply filter", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The filter starts where its slider shows (50: unchanged, 5000 K), not at the slider's 0.
        waitFor(() -> field(edit, "mFilter") instanceof GPUImageWhiteBalanceFilter);
        assertEquals(5000f, (float) field(field(edit, "mFilter"), "temperature"), 0f);
    }


    @Test
    public void downloadedThemeEditedThenOneFacePreview() throws Exception {
        // theme2 is not on storage yet, so building the preview at once starts a download for a
        // result.
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent(app, PreviewVideoActivity.class).putExtra("linksource", "theme2").putExtra("linkicon", "icon_theme.jpg")).setup().get();
        Intent toDownload = shadowOf(preview).getNextStartedActivityForResult().intent;
        // The download screen gets the theme name under the "linkvideo" extra.
        assertEquals("theme2", toDownload.getStringExtra("linkvideo"));
        putTheme("stubs/server/data/themes/theme2", "theme2"); // what the download leaves
        // A finished download returns no data; RESULT_OK alone is what makes the preview move on
        // to editing.
        shadowOf(preview).receiveResult(toDownload, Activity.RESULT_OK, null);
        Intent toEdit = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(EditNewPhotoActivity.class.getName(), toEdit.getComponent().getClassName());
        // The edit screen is given the freshly installed theme's thumb.jpg as its body.
        assertTrue(toEdit.getStringExtra("body").endsWith("theme2/thumb.jpg"));
        // The edited face is written to the folder used for applied effects, as the edit screen
        // would leave it.
        File edited = write(new File(AppUtil.pathFaceApplyEffect(), "edited.png"), png(Color.BLUE));
        shadowOf(preview).receiveResult(toEdit, Activity.RESULT_OK, new Intent().putExtra("face_edit", edited.getPath()));
        // Runs the work the preview posted after the result, so the merged face and the track
        // lists exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The edited face merged with sub.png, and one track entry per frame of infor.txt.
        File merged = new File(AppUtil.getPath_FACE_TEMP(), "edited.png");
        assertTrue(merged.isFile());
        assertEquals(merged.getPath(), MANAGER_VIDEO.link_face.get(0));
        // Both numbers come from the theme2 stub data.
        assertEquals(12, PreviewVideoActivity.listDataFace.size());
        assertEquals(10, MANAGER_VIDEO.FPS);
        // The overlay is built once the video surface exists.
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        ImageView overlay = (ImageView) preview.layoutAni.getChildAt(0);
        // The identity check shows the overlay draws the very Bitmap held in list_face, not a
        // copy.
        assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap() == MANAGER_VIDEO.list_face.get(0));
        // Back from the background: the texture is made again, the overlay is not doubled.
        preview.onSurfaceTextureDestroyed(new SurfaceTexture(0));
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // A single child after the second callback shows the overlay was not added again.
        assertEquals(1, preview.layoutAni.getChildCount());
        // mediaPlayer is private, so reflection shows that playback was set up again after the
        // surface came back.
        assertNotNull(field(preview, "mediaPlayer"));
        preview.confirm.performClick();
        // Confirm starts DesignFaceActivity3 directly, not for a result, and passes the theme name
        // on.
        Intent making = shadowOf(preview).getNextStartedActivity();
        assertEquals(DesignFaceActivity3.class.getName(), making.getComponent().getClassName());
        assertEquals("theme2", making.getStringExtra("linksource"));
    }

    @Test
    public void twoFacePreviewAfterChooser() throws Exception {
        // twoface1 is installed first, so the preview asks for the two faces straight away instead
        // of starting a download.
        putTheme("stubs/server/data/themes/twoface1", "twoface1");
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent(app, PreviewVideoActivity.class).putExtra("linksource", "twoface1").putExtra("linkicon", "icon_theme.jpg")).setup().get();
        Intent toChooser = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(FixTowFaceActivity.class.getName(), toChooser.getComponent().getClassName());
        File second = write(new File(AppUtil.getFaceSource(), "face_blue.png"), png(Color.BLUE));
        // The chooser's choice is read from these two statics, which is why the result below
        // carries no data.
        AppConst.link_current_face_number1 = face.getPath();
        AppConst.link_current_face_number2 = second.getPath();
        shadowOf(preview).receiveResult(toChooser, Activity.RESULT_OK, null);
        waitFor(() -> preview.layoutAni != null);
        // Each merged file name joins its overlay's name and its face's name, for example
        // "sub1.png" + "face_red.png".
        assertTrue(new File(AppUtil.getPath_FACE_TEMP(), "sub1.pngface_red.png").isFile());
        assertTrue(new File(AppUtil.getPath_FACE_TEMP(), "sub2.pngface_blue.png").isFile());
        assertEquals(2, MANAGER_VIDEO.list_face.size());
        // Each face gets its own track list, 12 entries each from the twoface1 stub data.
        assertEquals(12, PreviewVideoActivity.listDataFace.size());
        assertEquals(12, PreviewVideoActivity.listDataFace2.size());
    }

    @Test
    public void twoFaceThemeWithoutSecondOverlayUsesThatFaceAsItIs() throws Exception {
        File theme = putTheme("stubs/server/data/themes/twoface1", "twoface1");
        // delete returning true also confirms that the stub theme shipped a sub2.png.
        assertTrue(new File(theme, "sub2.png").delete());
        // listDataFace2 is static, so it is emptied first to make the count below come from this
        // preview alone.
        PreviewVideoActivity.listDataFace2.clear();
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent(app, PreviewVideoActivity.class).putExtra("linksource", "twoface1").putExtra("linkicon", "icon_theme.jpg")).setup().get();
        Intent toChooser = shadowOf(preview).getNextStartedActivityForResult().intent;
        File second = write(new File(AppUtil.getFaceSource(), "face_blue.png"), png(Color.BLUE));
        AppConst.link_current_face_number1 = face.getPath();
        AppConst.link_current_face_number2 = second.getPath();
        shadowOf(preview).receiveResult(toChooser, Activity.RESULT_OK, null);
        waitFor(() -> preview.layoutAni != null);
        // With no sub2.png to merge, the second face's original path is used as it is.
        assertEquals(second.getPath(), MANAGER_VIDEO.link_face.get(1));
        assertEquals(12, PreviewVideoActivity.listDataFace2.size());
    }
}
