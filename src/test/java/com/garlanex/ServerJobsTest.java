/*
 * Runs the theme list, theme download, App Trending and border tiles against a fresh content
 * server process per test. start launches TestServer, which copies the stub data and points
 * AppConst.URL_SEVER at it, and stop kills it and deletes the copy. Tests reduce the list to a
 * string of source_link values, tap views found by text or type, and check both the screen and the
 * server's counters file. The qualifiers and witdhScreen fix the screen size the layouts are
 * computed from.
 */
package com.garlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garlanex.TestUtil.find;
import static com.garlanex.TestUtil.views;
import static com.garlanex.TestUtil.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlanex.fragment.InforBorder;
import com.garlanex.fragment.LazyAdapterBoder;
import com.garlanex.fragment.LazyAniAdapterBoder2;
import com.garlanex.ladyload.AllProductsActivity;
import com.garlanex.ladyload.LoadInforAds;
import com.github.ybq.android.spinkit.SpinKitView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/** The theme list, theme download, App Trending and the border tiles, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h1600dp")
public class ServerJobsTest {
    /**
     * Closed and replaced in the middle of the no-internet test.
     */
    TestServer server;

    @Before
    public void start() throws Exception {
        server = new TestServer();
        MenuActivity.witdhScreen = 320; // as the menu, the first screen, leaves it
    }

    @After
    public void stop() {
        // Closing also deletes the temporary data copy, so likes and downloads counted in one test
        // never reach another.
        server.close();
    }

    /**
     * Joins the rows' source_link values with single spaces, for example "twoface1 theme3 theme2".
     */
    static String rows(ListDesignFaceActivity a) {
        StringBuilder sb = new StringBuilder();
        for (InforBorder b : a.dataAdapter) sb.append(b.source_link).append(' ');
        return sb.toString().trim();
    }

    /**
     * Builds the list and returns only once the "color" placeholder row has been replaced by the
     * server's rows.
     */
    static ListDesignFaceActivity list() {
        ListDesignFaceActivity a = Robolectric.buildActivity(ListDesignFaceActivity.class).setup().get();
        waitFor(() -> !a.dataAdapter.isEmpty() && !a.dataAdapter.get(0).source_link.equals("color"));
        return a;
    }

    @Test
    public void themeListShowsServerThemesNewestFirst() throws Exception {
        ListDesignFaceActivity a = list();
        // The order comes from the stub server's data, newest theme first.
        assertEquals("twoface1 theme3 theme2", rows(a));
        // Position 1 is theme3 in the order asserted above; find returns null when no view shows
        // the text.
        View row = a.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(find(row, "#theme3") != null);
        assertTrue(find(row, "1.5k Like") != null);
    }

    @Test
    public void popularOrdersByDownloadsAndFavoriteKeepsTheLikedOne() throws Exception {
        ListDesignFaceActivity a = list();
        // The tab is found by its label and clicked; the new order follows the download counts in
        // the stub data.
        find(a.layoutType, "Popular").performClick();
        waitFor(() -> rows(a).equals("theme2 twoface1 theme3"));

        // The like is stored only on the device, and Favorite shows only the liked themes.
        ReadInfor.write_Data_Like(a, "theme3", true);
        find(a.layoutType, "Favorite").performClick();
        waitFor(() -> rows(a).equals("theme3"));
    }

    @Test
    public void noInternetBandShowsAndATapReloads() throws Exception {
        // Stopping the server before the screen opens makes the first load fail the way a lost
        // connection does.
        server.close();
        ListDesignFaceActivity a = Robolectric.buildActivity(ListDesignFaceActivity.class).setup().get();
        waitFor(() -> a.layoutLostConnect.getVisibility() == View.VISIBLE);
        // When offline, the list keeps only the "color" placeholder row.
        assertEquals("color", a.dataAdapter.get(0).source_link);
        assertTrue(find(a.layoutLostConnect, "No Internet! Press to load again") != null);

        // The new server may get a different port, but its constructor updates URL_SEVER, so the
        // reload reaches it.
        server = new TestServer();
        a.layoutLostConnect.getChildAt(0).performClick();
        waitFor(() -> rows(a).equals("twoface1 theme3 theme2"));
        assertEquals(View.GONE, a.layoutLostConnect.getVisibility());
    }

    @Test
    public void tappingTheHeartChangesTheServersLikeCount() throws Exception {
        ListDesignFaceActivity a = list();
        View heart = null;
        // Row 2 is theme2, and the heart is taken to be the last clickable ImageView in the row,
        // because later matches overwrite earlier ones.
        for (View v : views(a.recyclerView.findViewHolderForAdapterPosition(2).itemView))
            if (v instanceof ImageView && v.hasOnClickListeners()) heart = v;
        heart.performClick();
        // The counter is read from the server's file; if reading or parsing throws, the check
        // returns false and is tried again.
        waitFor(() -> {
            try {
                return server.counters("theme2")[0] == 4;
            } catch (Exception e) {
                return false;
            }
        });
        // Apart from the server's count, the like is also recorded on the device.
        assertTrue(ReadInfor.read_Data_Like(a, "theme2"));
    }

    @Test
    public void appTrendingShowsTheServersAdsAndATapOpensTheStore() throws Exception {
        // adsList is a static cache, so it is cleared to make the screen fetch the ads from this
        // server.
        LoadInforAds.adsList = null;
        AllProductsActivity a = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
        GridView g = find(a.getWindow().getDecorView(), GridView.class);
        // The stub server serves three ads, and the adapter fills in only after they have been
        // fetched.
        waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == 3);
        assertTrue(find(g, "Music Cutter") != null);

        // Clicks position 1 (id 1) with no view, which is enough to reach the grid's item
        // listener.
        g.performItemClick(null, 1, 1);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.sample.musiccutter", store.getDataString());
    }

    @Test
    public void previewOfAMissingThemeDownloadsIt() throws Exception {
        // theme3 was never installed, so the preview must fetch it before anything else.
        Intent open = new Intent().putExtra("linksource", "theme3").putExtra("linkicon", "icon_theme.jpg");
        Activity preview = Robolectric.buildActivity(PreviewVideoActivity.class, open).setup().get();
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // The download screen finishes itself once the theme is unpacked.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The files land in the folder of the current style, the same one the screens read.
        assertTrue(new File(AppUtil.getPath_Ani_Theme("theme3", "style" + AppConst.CURRENT_STYLE) + "/infor.txt").exists());
        // counted (DownloadFileDataFace asks twice: once for the length, once for the bytes)
        assertTrue(server.counters("theme3")[1] > 5);
    }

    @Test
    public void borderTileShowsTheServersIconAndATapDownloadsTheArchive() throws Exception {
        // A plain Activity is enough to host the adapter's view.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<InforBorder> list = new ArrayList<>();
        list.add(new InforBorder("theme3", "b1.png"));
        // Passing a null convertView makes the adapter build a new row.
        View row = new LazyAdapterBoder(a, list, 200, 200).getView(0, null, null);
        a.setContentView(row);
        ImageView icon = find(row, ImageView.class);
        SpinKitView spinner = find(row, SpinKitView.class);
        // The spinner turns INVISIBLE once the icon has loaded from the server.
        waitFor(() -> icon.getDrawable() != null && spinner.getVisibility() == View.INVISIBLE);

        icon.performClick();
        // Tapping downloads the border archive and unpacks it; infor.txt appearing means it has
        // finished.
        waitFor(() -> new File(AppUtil.get_Path_Border_Theme("theme3/infor.txt")).exists());
        assertTrue(new File(AppUtil.get_Path_Border_Theme("theme3/theme.mp4")).exists());
        // The icon shown when tapped is kept beside it: the server's teal square.
        Bitmap saved = BitmapFactory.decodeFile(AppUtil.get_Path_Border_Theme("b1.png"));
        // The centre pixel is checked because the saved icon may be scaled.
        assertEquals(0xFF00897B, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void animatedBorderTileShowsItsPictureAndHidesTheSpinner() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<InforBorder> list = new ArrayList<>();
        list.add(new InforBorder("theme1", "icon_theme.jpg"));
        // The animated tile for theme1 is built the same way, with no click.
        View cell = new LazyAniAdapterBoder2(a, list, 200, 200).getView(0, null, null);
        a.setContentView(cell);
        ImageView picture = find(cell, ImageView.class);
        SpinKitView spinner = find(cell, SpinKitView.class);
        waitFor(() -> picture.getDrawable() != null && spinner.getVisibility() == View.INVISIBLE);
    }
}
