/*
 * Runs the app end to end under Robolectric through simulated taps, long presses, dialog answers
 * and activity results. Each test builds the next screen from the intent the last one started, and
 * hands results back by hand with receiveResult. Storage permission is granted through startMenu
 * or directly. Static face state is nulled before each test, and TestUtil.reset runs after each
 * one. Native graphics mode lets real bitmaps be encoded and decoded so their pixels can be
 * checked.
 */
package com.garlanex;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static com.garlanex.TestUtil.finishAsyncTasks;
import static com.garlanex.TestUtil.find;
import static com.garlanex.TestUtil.photo;
import static com.garlanex.TestUtil.png;
import static com.garlanex.TestUtil.waitFor;
import static com.garlanex.TestUtil.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The start screen and the face screens (new face, face library, two-face slots, links, music cut), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceJobsTest {
    /**
     * Used to grant permissions, list assets and open the camera's output URI.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Nulled so that a test expecting a face to be set can't pass on a path left over from an
        // earlier test.
        AppConst.link_current_face1 = null;
    }

    @After
    public void tearDown() throws Exception {
        // As an @After method this runs even when the test fails.
        TestUtil.reset();
    }

    @Test
    public void firstRunAsksStorageMakesFoldersAndCopiesTheBundledThemeOnce() throws Exception {
        // setup() takes the menu through create, start and resume, and the storage request is made
        // during that.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The request is only recorded, so the test grants the permission and delivers the answer
        // itself.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        finishAsyncTasks();

        assertTrue(new File(AppUtil.getFaceSource()).isDirectory());
        assertTrue(new File(AppUtil.getPath_Out_Put()).isDirectory());
        assertTrue(new File(AppUtil.pathFaceMaskt(), "face.png").isFile());
        File theme1 = new File(AppUtil.getPath_Ani_Theme(1), "theme1");
        // The asset name is the failure message, so a missing copy is named.
        for (String name : app.getAssets().list("theme/style1/theme1")) assertTrue(name, new File(theme1, name).isFile());

        // Once the marker icon_theme.jpg is there, a later start copies nothing.
        File sub = new File(theme1, "sub.png");
        // The assertion also proves the first copy made this file.
        assertTrue(sub.delete());
        startMenu();
        assertFalse(sub.exists());
    }

    @Test
    public void cameraPhotoIsCroppedFittedAndSavedAsFace() throws Exception {
        MenuActivity menu = startMenu();
        chooseInDialog(menu.icon_pip, "Select photo from?", DialogInterface.BUTTON_POSITIVE); // Camera
        Intent camera = shadowOf(menu).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes its picture where it was asked to.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 300x200 landscape picture, so the later square check shows that the crop changed
            // its shape.
            photo(Color.RED, 300, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty because the picture is read back from the EXTRA_OUTPUT URI.
        shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, new Intent());
        cropWithOk(menu);

        Intent fit = shadowOf(menu).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), fit.getComponent().getClassName());
        // key_photo carries the path of the cropped file.
        Bitmap cropped = BitmapFactory.decodeFile(fit.getStringExtra("key_photo"));
        assertEquals(cropped.getWidth(), cropped.getHeight()); // 1:1
        CameraActivity fitting = Robolectric.buildActivity(CameraActivity.class, fit).setup().get();
        View grid = fitting.layoutBottom.getChildAt(2);
        // Two clicks on the same child must flip the mask grid's visibility one way and then back.
        grid.performClick();
        assertEquals(View.INVISIBLE, fitting.imageMask_grid.getVisibility());
        grid.performClick();
        assertEquals(View.VISIBLE, fitting.imageMask_grid.getVisibility());

        Intent next = pressOk(fitting);
        assertEquals(ListDesignFaceActivity.class.getName(), next.getComponent().getClassName());
        // setUp nulled this field, so the path here was set by this run's fitting screen.
        File face = new File(AppConst.link_current_face1);
        assertEquals(new File(AppUtil.getFaceSource()), face.getParentFile());
        assertTrue(face.getName().endsWith("face.png"));
        Bitmap saved = BitmapFactory.decodeFile(face.getPath());
        assertEquals(0, Color.alpha(saved.getPixel(0, 0))); // masked by mask/face.png
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The thresholds leave room for JPEG drift while still requiring the red photo at the
        // centre.
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 50);
    }

    @Test
    public void cancelledGalleryPickDoesNothing() throws Exception {
        MenuActivity menu = startMenu();
        chooseInDialog(menu.icon_pip, "Select photo from?", DialogInterface.BUTTON_NEGATIVE); // Photo
        Intent pick = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(menu).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Lets any posted work run before checking that nothing was started.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void libraryPicksAFaceAndDeletesOne() throws Exception {
        // Both faces are in the folder before the menu starts.
        File a = face("a_face.png", Color.GREEN), b = face("b_face.png", Color.BLUE);
        MenuActivity menu = startMenu();
        // With saved faces present, this tap starts the library screen, which is read from the
        // next started intent.
        touch(menu.icon_pip, 5, 5, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        LibraryFaceActivity library = Robolectric.buildActivity(LibraryFaceActivity.class, open).setup().get();
        GridView grid = library.gridView;
        // The size of listItem goes into the message, so a mismatch shows how many items the
        // screen loaded.
        assertEquals(library.listItem.size() + " items", 3, grid.getChildCount()); // the add tile and two faces

        // Long press the second face, "Delete this face?", Yes.
        String doomed = library.listItem.get(2).source_link;
        View tile = grid.getChildAt(2);
        // A 1000 ms hold is longer than the platform's default long-press timeout of 500 ms.
        touch(grid, tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 1000);
        answer("Delete this face?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(AppUtil.getFaceSource(), doomed).exists());
        assertEquals(2, library.listItem.size());

        // Tap the face that is left.
        String kept = (doomed.equals(a.getName()) ? b : a).getPath();
        // After the delete, the remaining face sits at position 1, right after the add tile.
        tile = grid.getChildAt(1);
        touch(grid, tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 0);
        assertEquals(kept, AppConst.link_current_face1);
        assertEquals(ListDesignFaceActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoFaceChooserWantsBothSlots() throws Exception {
        // Granted here because this test never goes through startMenu.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File saved = face("a_face.png", Color.GREEN);
        FixTowFaceActivity chooser = Robolectric.buildActivity(FixTowFaceActivity.class,
                new Intent(app, FixTowFaceActivity.class).putExtra("parent", AppUtil.getPath_Ani_Theme(1) + "/two")).setup().get();
        chooser.next_btn.performClick();
        assertEquals("Please select 2 face!", ShadowToast.getTextOfLatestToast());

        // Slot 1 from the saved face in the strip; one face is still refused.
        ((ViewGroup) chooser.layoutBoder.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(saved.getPath(), AppConst.link_current_face_number1);
        // The toast is cleared so the next assertion sees a new toast and not the earlier one.
        ShadowToast.reset();
        chooser.next_btn.performClick();
        assertEquals("Please select 2 face!", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        // Slot 2 from a new photo: add tile, Photo, crop, fit, ✓.
        chooseInDialog(((ViewGroup) chooser.layoutBoder.getChildAt(0)).getChildAt(0), "Select photo from?", DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        // The picked photo is a file on external storage, returned as a file URI.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            photo(Color.BLUE, 200, 300).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropWithOk(chooser);
        Intent fit = shadowOf(chooser).getNextStartedActivity();
        // This flag makes the fitting screen answer its caller rather than start the next screen,
        // so pressOk returns null here.
        assertTrue(fit.getBooleanExtra("request_result", false));
        CameraActivity fitting = Robolectric.buildActivity(CameraActivity.class, fit).setup().get();
        pressOk(fitting);
        assertEquals(Activity.RESULT_OK, shadowOf(fitting).getResultCode());
        // The fitting screen's answer is passed back to the chooser by hand.
        shadowOf(chooser).receiveResult(fit, Activity.RESULT_OK, shadowOf(fitting).getResultIntent());
        String second = AppConst.link_current_face_number2;
        assertTrue(new File(second).isFile());
        // Slot 2 must hold the new face, not a second copy of the saved one.
        assertNotEquals(saved.getPath(), second);

        chooser.next_btn.performClick();
        // With both slots filled, Next closes the chooser with RESULT_OK.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }

    @Test
    public void menuIconsOpenGalleryStorePagePolicyAndBackOpensTrending() throws Exception {
        MenuActivity menu = startMenu();
        menu.layoutMenu.getChildAt(0).performClick(); // policy
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        // Sent as a touch rather than performClick, because this child is driven by touch.
        touch(menu.layoutMenu.getChildAt(2), 5, 5, 0); // gallery
        assertEquals(MyVideoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        touch(menu.layoutMenu.getChildAt(3), 5, 5, 0); // rate
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.garlanex"), shadowOf(menu).getNextStartedActivity().getData());
        menu.onBackPressed();
        // Back starts a screen in another package, which is matched by its class name only.
        assertEquals("com.garlanex.ladyload.AllProductsActivity", shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutMusicSavesThePartOfTheAudioTrack() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "song.m4a");
        byte[] samples = new byte[3000];
        // The byte cast wraps, so the samples run 0..127, then -128..127, and so on.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
        Files.write(song.toPath(), samples);
        // Robolectric can't decode audio: its MediaExtractor shadow serves the track the test gives it.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // The duration is 5,000,000 µs, or 5 s, which shows up as the 5000 maximum of seekEnd.
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), format, samples);

        MenuActivity menu = startMenu();
        // Delivers the audio pick straight to the menu, as if the picker had returned it.
        shadowOf(menu).callOnActivityResult(menu.RQS_OPEN_AUDIO_MP3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(song.getPath(), open.getStringExtra("audio"));
        CutMusicActivity cutter = Robolectric.buildActivity(CutMusicActivity.class, open).setup().get();
        assertEquals(5000, cutter.seekEnd.getMax());
        // The exact value depends on the seek bar's padding, so only a drop below the maximum is
        // checked.
        touch(cutter.seekEnd, cutter.seekEnd.getWidth() * 0.6f, cutter.seekEnd.getHeight() / 2f, 0);
        assertTrue(cutter.seekEnd.getProgress() < 5000);
        find(cutter.getWindow().getDecorView(), "Save").performClick();

        assertTrue(cutter.isFinishing());
        File[] outs = new File(AppUtil.getPath_Out_Put()).listFiles();
        // Exactly one file must be written to the output folder, and it must be an .m4a.
        assertEquals(1, outs.length);
        assertTrue(outs[0].getName().endsWith(".m4a"));
        // The shadow gives every sample the time 0, so all fall in the span, and its muxer writes
        // the raw samples: the copy is checked here, the span's bounds are not.
        assertArrayEquals(samples, Files.readAllBytes(outs[0].toPath()));
    }

    /** A face saved in the face folder, as the fitting screen leaves it. */
    static File face(String name, int color) throws Exception {
        // write returns the file, so the caller gets its path and name.
        return write(new File(AppUtil.getFaceSource(), name), png(color));
    }

    // ---- as a user and the outside world do it

    MenuActivity startMenu() throws Exception {
        // Granted before the menu is built, so it has storage access from its first start.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        finishAsyncTasks();
        return menu;
    }

    /** A finger down on v at (x, y), held for holdMs, then up. */
    static void touch(View v, float x, float y, long holdMs) {
        // Both events share the down time t, which makes them one gesture; the up event's time
        // comes after the hold.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock lets the delayed long-press callback fire during a long hold.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); // a list's click comes after its pressed state
    }

    static void chooseInDialog(View opener, String message, int button) {
        // Some openers have click listeners and others react only to touch, so both are handled
        // here.
        if (opener.hasOnClickListeners()) opener.performClick();
        else touch(opener, 5, 5, 0);
        answer(message, button);
    }

    static void answer(String message, int button) {
        // Only the latest dialog is checked. Its message must match exactly before the button is
        // pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs whatever the button posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    /** The crop screen started by parent: OK, and its answer goes back to parent. */
    static void cropWithOk(Activity parent) {
        // getNextStartedActivity consumes the intent, so later calls see the activity started
        // after it.
        Intent crop = shadowOf(parent).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        find(cropper.getWindow().getDecorView(), "OK").performClick();
        // The cropper's result code and intent are handed back unchanged.
        shadowOf(parent).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** ✓ on the fitting screen; returns what it started, or null when it answered its caller. */
    static Intent pressOk(CameraActivity fitting) throws Exception {
        // Child 0 of layoutBottom is the ✓ button.
        fitting.layoutBottom.getChildAt(0).performClick();
        // The test waits until either outcome appears: the screen finishing, or another screen
        // being started.
        waitFor(() -> fitting.isFinishing() || shadowOf(fitting).peekNextStartedActivity() != null);
        return shadowOf(fitting).getNextStartedActivity();
    }
}
