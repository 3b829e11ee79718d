/*
 * Exercises the newer two-face flow on the server's twoface1 theme. ListDesignFaceActivity opens
 * PreviewVideoActivity, and the preview sends the user to GalleryActivityFace to pick two photos.
 * Each photo goes through CropFaceActivity, and the confirm button starts DesignFaceActivity3,
 * whose first frame must show each fitted face at its track point. Screens hand data to each other
 * through static lists on GalleryActivityFace, MANAGER_DATA and PreviewVideoActivity. setUp
 * therefore clears the gallery lists and seeds the starting face and theme, and tearDown calls
 * TestUtil.reset. Activity results are delivered by hand with receiveResult, in the order the
 * screens expect.
 */
package com.garlanex.newupdate;

import static com.garlanex.TestUtil.field;
import static com.garlanex.TestUtil.find;
import static com.garlanex.TestUtil.frames;
import static com.garlanex.TestUtil.png;
import static com.garlanex.TestUtil.putTheme;
import static com.garlanex.TestUtil.shows;
import static com.garlanex.TestUtil.views;
import static com.garlanex.TestUtil.waitFor;
import static com.garlanex.TestUtil.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.AppConst;
import com.garlanex.AppUtil;
import com.garlanex.DesignFaceActivity3;
import com.garlanex.FaceData;
import com.garlanex.ListDesignFaceActivity;
import com.garlanex.TestServer;
import com.garlanex.TestUtil;

import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** The newer preview with gallery photos, and fitting a face by hand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerPreviewJobsTest {
    /**
     * THEME is both the folder name under stubs/server/data/themes and the linksource extra the
     * preview receives.
     */
    static final String THEME = "twoface1";
    /**
     * The application context is used for explicit intents and for the content resolver that
     * serves the picked photos.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestUtil.reset();
    }

    @Before
    public void setUp() throws Exception {
        // It runs first in setUp, before any activity or folder is created.
        TestUtil.allowGpuImage();
        AppUtil.createAllFolderIfNotExit();
        // What the first run copies: the starting face.
        Files.copy(new File("src/main/assets/theme/mask/face.png").toPath(), new File(AppUtil.pathFaceMaskt(), "face.png").toPath());
        AppConst.link_current_face1 = AppUtil.pathFaceMaskt() + "/face.png";
        // The server's two-face theme, as downloaded.
        putTheme("stubs/server/data/themes/" + THEME, THEME);
        // These static lists hold the gallery's picks. They are cleared so photos from an earlier
        // test are not counted.
        GalleryActivityFace.list_photo_link.clear();
        GalleryActivityFace.list_bitmap_photo_link.clear();
    }

    @Test
    public void onClickItem2OpensNewerPreview() throws Exception {
        // The server is closed by try-with-resources even if an assertion fails. The list screen
        // loads its rows from it.
        try (TestServer server = new TestServer()) {
            ListDesignFaceActivity list = Robolectric.buildActivity(ListDesignFaceActivity.class).setup().get();
            RecyclerView rows = find(list.getWindow().getDecorView(), RecyclerView.class);
            // The RecyclerView is measured and laid out on every poll, so rows bound after the
            // data arrives become findable by the "#" + THEME key.
            waitFor(() -> {
                rows.measure(1080, 1920);
                rows.layout(0, 0, 1080, 1920);
                return find(rows, "#" + THEME) != null;
            });
            View row = find(rows, "#" + THEME);
            while (row.getParent() != rows) row = (View) row.getParent();
            list.onClickItem2(rows.getChildAdapterPosition(row));
            Intent toPreview = shadowOf(list).getNextStartedActivity();
            assertEquals(PreviewVideoActivity.class.getName(), toPreview.getComponent().getClassName());
            assertEquals(THEME, toPreview.getStringExtra("linksource"));
            assertNotNull(toPreview.getStringExtra("linkicon"));
            // The theme is on disk: the preview asks for photos and downloads nothing.
            PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, toPreview).setup().get();
            assertNotNull(find(preview.getWindow().getDecorView(), "Please select 2 photos"));
            // The theme is already on disk, so the preview starts no other activity, and the next
            // started intent is null.
            assertNull(shadowOf(preview).getNextStartedActivity());
        }
    }

    @Test
    public void twoPhotosFittedByHandThenMaking() throws Exception {
        PreviewVideoActivity preview = openPreview();
        find(preview.getWindow().getDecorView(), "Please select 2 photos").performClick();
        Intent toGallery = shadowOf(preview).getNextStartedActivityForResult().intent;
        // The two-face theme asks the gallery for exactly two photos.
        assertEquals(2, toGallery.getIntExtra("limit_number", 0));

        // The system picker answers with two content Uris.
        Activity gallery = Robolectric.buildActivity(GalleryActivityFace.class, toGallery).setup().get();
        // The gallery launches the system picker itself, for a result.
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri red = Uri.parse("content://media/external/images/media/1");
        Uri blue = Uri.parse("content://media/external/images/media/2");
        // The shadow resolver serves PNG bytes for each Uri, so the gallery decodes a red photo
        // and a blue one.
        shadowOf(app.getContentResolver()).registerInputStream(red, new ByteArrayInputStream(png(Color.RED)));
        shadowOf(app.getContentResolver()).registerInputStream(blue, new ByteArrayInputStream(png(Color.BLUE)));
        // Multiple picks arrive as ClipData items, not through the intent's data Uri, so the
        // gallery must read the clip.
        ClipData clip = new ClipData("photos", new String[]{"image/*"}, new ClipData.Item(red));
        clip.addItem(new ClipData.Item(blue));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // After the picker result, both photos are decoded, and the second is copied under the
        // DataTemp folder.
        assertEquals(2, GalleryActivityFace.list_bitmap_photo_link.size());
        assertTrue(GalleryActivityFace.list_photo_link.get(1).startsWith(AppUtil.getPath_DataTemp()));
        // The preview gets OK with null data and reads the picks from the static gallery lists.
        shadowOf(preview).receiveResult(toGallery, Activity.RESULT_OK, null);

        for (int i = 0; i < 2; i++) {
            // The preview starts one crop per photo, in order, passing the photo's index as
            // key_photo.
            Intent toCrop = shadowOf(preview).getNextStartedActivityForResult().intent;
            assertEquals(i, toCrop.getIntExtra("key_photo", -1));
            CropFaceActivity crop = Robolectric.buildActivity(CropFaceActivity.class, toCrop).setup().get();
            // Control panel: rotate right one degree, then ✓ in the title bar.
            ViewGroup frameControl = (ViewGroup) ((ViewGroup) crop.layoutControlSticker.getChildAt(1)).getChildAt(0);
            frameControl.getChildAt(1).performClick();
            assertEquals(1f, crop.sanBox.getRotation(), 0f);
            // The third child of the title bar is ✓. Saving finishes the activity asynchronously,
            // so the test waits for isFinishing.
            crop.titleLayout.getChildAt(2).performClick();
            waitFor(crop::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            String face = shadowOf(crop).getResultIntent().getStringExtra("link_new_face");
            assertTrue(new File(face).isFile());
            // The crop's output path replaces the photo's entry in list_photo_link, so later steps
            // use the fitted face.
            assertEquals(face, GalleryActivityFace.list_photo_link.get(i));
            // The crop's own result intent is forwarded to the preview, which merges the face into
            // its overlay.
            shadowOf(preview).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        }
        // Both overlays now hold the fitted faces merged with sub1.png and sub2.png.
        assertEquals(2, MANAGER_DATA.list_bitmap_face_link.size());
        assertNotNull(MANAGER_DATA.list_bitmap_face_link.get(0));
        assertNotNull(MANAGER_DATA.list_bitmap_face_link.get(1));
        assertTrue(MANAGER_DATA.list_photo_face_link.get(1).contains("sub2.png"));

        preview.confirm.performClick();
        Intent making = shadowOf(preview).getNextStartedActivity();
        assertEquals(DesignFaceActivity3.class.getName(), making.getComponent().getClassName());
        assertEquals(THEME, making.getStringExtra("linksource"));

        // The video: on its first frame each fitted face at its own track point.
        DesignFaceActivity3 maker = Robolectric.buildActivity(DesignFaceActivity3.class, making).setup().get();
        waitFor(maker::isFinishing);
        // The video path is the KEY_LINK_VIDEO extra of the intent the maker started, and only its
        // first frame is decoded.
        Picture first = frames(new File(shadowOf(maker).getNextStartedActivity().getStringExtra("KEY_LINK_VIDEO"))).get(0);
        // Face one follows listDataFace and face two follows listDataFace2, each at index 0 for
        // the first frame.
        FaceData one = PreviewVideoActivity.listDataFace.get(0);
        FaceData two = PreviewVideoActivity.listDataFace2.get(0);
        // The first photo was red and the second blue, so each colour must sit at its own track
        // point.
        assertTrue(shows(first, (int) one.pos_x, (int) one.pos_y, Color.RED));
        // 15 px off its track point is still the face: its side comes from 640 video pixels.
        assertTrue(shows(first, (int) one.pos_x + 15, (int) one.pos_y, Color.RED));
        assertTrue(shows(first, (int) two.pos_x, (int) two.pos_y, Color.BLUE));
    }

    @Test
    public void makingRefusedBeforeAnyPhoto() throws Exception {
        PreviewVideoActivity preview = openPreview();
        preview.confirm.performClick();
        // With no photo picked, confirm only shows this toast and starts nothing.
        assertEquals("Please select photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void backThenLeaveReturnsWithoutFace() throws Exception {
        // The state a one-photo pick leaves.
        File photo = new File(AppUtil.getPath_DataTemp(), "photo.jpg");
        // PNG bytes are written under a .jpg name in the DataTemp folder, as a picked photo would
        // be.
        write(photo, png(Color.RED));
        GalleryActivityFace.list_photo_link.add(photo.getPath());
        GalleryActivityFace.list_bitmap_photo_link.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // These MANAGER_DATA fields are set here as the preview would set them before opening the
        // crop.
        MANAGER_DATA.name_effect = THEME;
        MANAGER_DATA.number_image = 1;
        CropFaceActivity crop = Robolectric.buildActivity(CropFaceActivity.class,
                new Intent(app, CropFaceActivity.class).putExtra("key_photo", 0)).setup().get();
        // Back opens a confirmation dialog instead of finishing at once.
        crop.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, "Something Wrong?"));
        ((View) find(root, "Leave").getParent()).performClick();
        // Leaving cancels, keeps the original photo path in the list, and writes no face file. A
        // null listing from a missing folder also counts as zero.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(photo.getPath(), GalleryActivityFace.list_photo_link.get(0));
        String[] faces = new File(AppUtil.getFaceSource()).list();
        assertEquals(0, faces == null ? 0 : faces.length);
    }

    @Test
    public void previewIsBuiltOnceThroughACancelledPickAndABackgroundStay() throws Exception {
        // A cancelled pick must not rebuild the preview. After the pending async tasks finish,
        // there is still exactly one TextureView.
        PreviewVideoActivity preview = openPreview();
        find(preview.getWindow().getDecorView(), "Please select 2 photos").performClick();
        Intent toGallery = shadowOf(preview).getNextStartedActivityForResult().intent;
        shadowOf(preview).receiveResult(toGallery, Activity.RESULT_CANCELED, null);
        TestUtil.finishAsyncTasks();
        int textures = 0;
        for (View v : views(preview.getWindow().getDecorView())) if (v instanceof TextureView) textures++;
        assertEquals(1, textures);

        // The texture is made, dropped in the background and made again: two overlays, a player.
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // The surface callbacks are called directly with fresh textures. After available,
        // destroyed and available again, layoutAni has 2 children, not 4, and a player exists.
        preview.onSurfaceTextureDestroyed(new SurfaceTexture(0));
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        assertEquals(2, preview.layoutAni.getChildCount());
        assertNotNull(field(preview, "mediaPlayer"));
    }

    @Test
    public void themeWithoutFirstOverlayStartsOnThePlainFace() throws Exception {
        // Deleting sub1.png and clearing listDataFace2 checks that opening still refills the
        // track, as openPreview asserts 12 points, and that face one falls back to the plain
        // starting face.
        assertTrue(new File(AppUtil.getPath_Ani_Theme(THEME, "style1"), "sub1.png").delete());
        PreviewVideoActivity.listDataFace2.clear();
        openPreview();
        assertEquals(AppUtil.pathFaceMaskt() + "/face.png", MANAGER_DATA.list_photo_face_link.get(0));
    }

    @Test
    public void animatedThemeKeepsItsOverlayOnTheFittedFace() throws Exception {
        // The two-face theme is installed under the name ani1. Its infor.txt is rewritten to
        // type_create ani, and a green sub.png overlay is added.
        File theme = putTheme("stubs/server/data/themes/" + THEME, "ani1");
        write(new File(theme, "infor.txt"), "type_create ani\nsize_video 320x240\nframe_video 10\n".getBytes());
        write(new File(theme, "sub.png"), png(Color.GREEN));
        Intent intent = new Intent(app, PreviewVideoActivity.class).putExtra("linksource", "ani1").putExtra("linkicon", "icon_theme.jpg");
        // Created only: Robolectric's player can't start without a video it knows.
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).create().get();
        // One photo picked and fitted.
        File photo = write(new File(AppUtil.getFaceSource(), "fitted.png"), png(Color.RED));
        GalleryActivityFace.list_photo_link.add(photo.getPath());
        GalleryActivityFace.list_bitmap_photo_link.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // KEY_CROP_FACE is delivered straight to the preview with an empty intent. The picks are
        // read from the static lists, and the centre pixel of the shown bitmap must be the green
        // overlay over the red face.
        shadowOf(preview).callOnActivityResult(PreviewVideoActivity.KEY_CROP_FACE, Activity.RESULT_OK, new Intent());
        Bitmap shown = MANAGER_DATA.list_bitmap_face_link.get(0);
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void filterTabThatResetsItsSliderKeepsTheTabStrip() {
        // The state a one-photo pick leaves.
        GalleryActivityFace.list_photo_link.add(AppUtil.pathFaceMaskt() + "/face.png");
        GalleryActivityFace.list_bitmap_photo_link.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        MANAGER_DATA.name_effect = THEME;
        MANAGER_DATA.number_image = 1;
        // The crop opens on photo 0 with the one-photo state above.
        CropFaceActivity crop = Robolectric.buildActivity(CropFaceActivity.class,
                new Intent(app, CropFaceActivity.class).putExtra("key_photo", 0)).setup().get();
        View root = crop.getWindow().getDecorView();
        ((View) find(root, "Filter").getParent()).performClick();
        // Vibrance starts at 0 and its tab resets it to 50.
        for (View v : views(root))
            if (v.getParent() instanceof CardView && "Vibrance".contentEquals(((TextView) v).getText())) ((View) v.getParent()).performClick();
        // The tab set the slider to 50, and the title bar the tab strip lives under stays visible.
        assertEquals(50, crop.seekBarVibrance.getProgress());
        assertEquals(View.VISIBLE, crop.topTitleLayout.getVisibility());
    }

    /**
     * Opens the preview on THEME and returns it only once its background setup is done, so callers
     * can use layoutAni and the MANAGER_DATA lists at once.
     */
    PreviewVideoActivity openPreview() {
        Intent intent = new Intent(app, PreviewVideoActivity.class).putExtra("linksource", THEME).putExtra("linkicon", "icon_theme.jpg");
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        // The starting faces are merged in the background, then the overlay layer is built.
        waitFor(() -> preview.layoutAni != null);
        assertEquals(2, MANAGER_DATA.list_photo_face_link.size());
        // The two-face theme gives two face links and a 12-point track for the second face.
        assertEquals(12, PreviewVideoActivity.listDataFace2.size());
        return preview;
    }
}
