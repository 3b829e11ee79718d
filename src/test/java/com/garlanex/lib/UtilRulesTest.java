/*
 * Pins the Util file and bitmap helpers and the ReadInfor parsers of infor.txt and edit_thumb.txt
 * against small files in a JUnit TemporaryFolder. The parsers cover both formats: space-separated
 * frame lines with the size line last, and "key value" lines. A missing file yields null text and
 * the normal create type. unzip must rebuild nested folders that have no directory entry of their
 * own. deleteDir removes only the given tree. The overlay merge places the second bitmap pixel by
 * pixel with a percentage alpha. Each test writes its own input, so the tests share no state.
 */
package com.garlanex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.garlanex.AppConst;
import com.garlanex.ReadInfor;
import com.garlanex.TestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The file and bitmap rules the theme, download and face jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 text to a file under the temp root and returns its path, which the ReadInfor
     * parsers take as a String.
     */
    private String write(String name, String text) throws Exception {
        return TestUtil.write(new File(tmp.getRoot(), name), text.getBytes("UTF-8")).getPath();
    }

    @Test
    public void themeFilesAreReadAsTheScreensReadThem() throws Exception {
        // Normal theme: frame lines, then "WxH defaultSize f2 alpha subX subY fps" last.
        write("normal/infor.txt", "0 120 110 40 -6\n1 127 110 40\n320x240 40 0 100 5 6 10\n");
        // split("\n") drops trailing empty strings, so the final newline does not make a fourth
        // line.
        String text = Util.readFileText(tmp.getRoot() + "/normal/infor.txt");
        String[] lines = text.split("\n");
        assertEquals(3, lines.length);
        // Field 4 of the size line is subX in the commented layout, so it must read "5".
        assertEquals("5", lines[2].split(" ")[4]);
        // For a normal theme, the ratio comes from the last line's "320x240": 320/240 ≈ 1.3333.
        assertEquals(320f / 240f, ReadInfor.readRatio(AppConst.CREATE_NORMAL, tmp.getRoot() + "/normal"), 1e-6);
        assertEquals(AppConst.CREATE_NORMAL, ReadInfor.read_TypeCreate(tmp.getRoot() + "/normal/infor.txt"));

        // Two-face theme: key lines.
        String two = write("two/infor.txt", "type_create " + AppConst.CREATE_TWO_FACE + "\nsize_video 720x1280\nframe_video 25\n");
        // Values are looked up by key and returned as Strings, not numbers.
        assertEquals(AppConst.CREATE_TWO_FACE, ReadInfor.read_TypeCreate(two));
        assertEquals("720", ReadInfor.read_SizeVideoX(two));
        assertEquals("1280", ReadInfor.read_SizeVideoY(two));
        assertEquals("25", ReadInfor.read_FrameVideo(two));
        // The ratio is width over height of size_video: 720/1280 = 0.5625.
        assertEquals(720f / 1280f, ReadInfor.readRatioNoChild(two), 1e-6);

        // The photo theme's edit_thumb.txt.
        String thumb = write("two/edit_thumb.txt", "size_thumb 20\nsize_video 320x240\npos_sub 160 110\nrotate_sub 15\n");
        assertEquals("20", ReadInfor.read_SizeThumnail(thumb));
        assertEquals("160", ReadInfor.read_Pos_X_SUB(thumb));
        assertEquals("110", ReadInfor.read_Pos_Y_SUB(thumb));
        assertEquals("15", ReadInfor.read_Rotate_SUB(thumb));

        // Unreadable: null text, and a missing type falls back to normal.
        assertNull(Util.readFileText(tmp.getRoot() + "/none/infor.txt"));
        // A missing file returns null from readFileText, and read_TypeCreate on the same path
        // falls back to CREATE_NORMAL instead of throwing.
        assertEquals(AppConst.CREATE_NORMAL, ReadInfor.read_TypeCreate(tmp.getRoot() + "/none/infor.txt"));
    }

    @Test
    public void unzipKeepsFoldersAndDeleteDirRemovesTheTree() throws Exception {
        // The archive name does not end in .zip, and Util.unzip is given only the path.
        File zip = new File(tmp.getRoot(), "theme7.ip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // theme7/ has an explicit directory entry, but theme7/sub/ has none. unzip must
            // therefore create a file's parent folders itself. try-with-resources closes the last
            // entry and finishes the archive before unzip reads it.
            out.putNextEntry(new ZipEntry("theme7/"));
            out.putNextEntry(new ZipEntry("theme7/infor.txt"));
            out.write("type_create ani".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("theme7/sub/face1.txt"));
            out.write("0 1 2 3 4".getBytes("UTF-8"));
        }
        File style = new File(tmp.getRoot(), "style1");
        // The target folder is created before unzipping into it.
        Util.createDirIfNotExistsFullPaht(style.getPath());
        Util.unzip(zip.getPath(), style.getPath());

        assertEquals("type_create ani", Util.readFileText(style + "/theme7/infor.txt"));
        assertEquals("0 1 2 3 4", Util.readFileText(style + "/theme7/sub/face1.txt"));

        Util.deleteDir(new File(style, "theme7"));
        // deleteDir removes theme7 with its sub folder, and the parent style1 must survive.
        // checkExitFile(null) returns false rather than throwing.
        assertTrue(!Util.checkExitFile(style + "/theme7") && Util.checkExitFile(style.getPath()));
        assertTrue(!Util.checkExitFile(null));
    }

    @Test
    public void overlayWorksPixelByPixel() {
        // Blue 2x2 over white 4x4 at (2, 1): full alpha, then half alpha.
        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Bitmap blue = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The blue 2x2 goes at x=2, y=1 with alpha 100, covering x 2–3 and y 1–2. So (1,1) to its
        // left and (3,3) below it stay white, while (2,1) and (3,2) are blue.
        Bitmap merged = Util.createSingleImageFromMultipleImages(white, blue, 2, 1, 100);
        assertEquals(Color.WHITE, merged.getPixel(1, 1));
        assertEquals(Color.BLUE, merged.getPixel(2, 1));
        assertEquals(Color.BLUE, merged.getPixel(3, 2));
        assertEquals(Color.WHITE, merged.getPixel(3, 3));
        // At alpha 50, blue over white keeps blue at 255, and red and green fall to about half of
        // 255, near 127. The test allows ±2 for rounding.
        int half = Util.createSingleImageFromMultipleImages(white, blue, 2, 1, 50).getPixel(2, 1);
        assertEquals(255, Color.blue(half));
        assertTrue(Math.abs(Color.red(half) - 127) <= 2);

        // The two-bitmap form stretches the second over the whole first.
        Bitmap cover = Util.createSingleImageFromMultipleImages(white, blue);
        assertEquals(Color.BLUE, cover.getPixel(0, 0));
        assertEquals(Color.BLUE, cover.getPixel(3, 3));
    }
}
