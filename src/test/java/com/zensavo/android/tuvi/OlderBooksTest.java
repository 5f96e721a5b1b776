package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zensavo.android.device.Device;
import com.zensavo.android.draw.DrawView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import names.CanChiNames;
import remote.FileServer;

/** The older book screens: ChapterContent, HelpActivity, TTNHActivity, YiShuActivity, CongiapActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderBooksTest {

    private FileServer server;
    private File served;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(Device.FILE_SERVER_SETTING);
    }

    /** Serves one file at path and points the file-server setting at it. */
    private void serve(String path, String text) throws Exception {
        served = Files.createTempDirectory("served").toFile();
        File file = new File(served, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        server = FileServer.start(served);
        System.setProperty(Device.FILE_SERVER_SETTING, server.address());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static Intent chapter(String book, String title) {
        return new Intent().putExtra("BOOK", book).putExtra("TIT", title);
    }

    private static String[] rows(ListView list) {
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = String.valueOf(list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String loadedHtml(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void chapterContentShowsDatabaseChapterWithBannerAndLeavesOnUp() {
        ChapterContent screen = open(ChapterContent.class, chapter("Book_HELP", "Xem lịch"));
        assertTrue(loadedHtml(screen.webView).contains("Chạm vào một ngày"));
        assertEquals("Xem lịch", screen.getTitle().toString());
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(R.id.adViewHolder)).getChildCount());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());

        ChapterContent registered = open(ChapterContent.class, chapter("TTNH", "Bất tương").putExtra("REG", true));
        assertTrue(loadedHtml(registered.webView).contains("cưới hỏi"));
        assertEquals(0, ((android.view.ViewGroup) registered.findViewById(R.id.adViewHolder)).getChildCount());
    }

    @Test
    public void chapterContentWithoutExtrasOpensHelpBook() {
        ChapterContent screen = open(ChapterContent.class, new Intent());
        assertEquals(screen.getString(R.string.title_activity_about), screen.getTitle().toString());
        assertTrue(loadedHtml(screen.webView).contains("Lịch âm dương"));
    }

    @Test
    public void chapterContentDownloadsServedPageToCacheAndShowsIt() throws Exception {
        serve("books/help/online.htm", "<p>Trang trên mạng</p>");
        // The chapter's content in the database is the page's address.
        ChapterContent screen = open(ChapterContent.class, chapter("Book_HELP", "Hướng dẫn trên mạng"));
        waitFor(() -> String.valueOf(shadowOf(screen.webView).getLastLoadedUrl()).startsWith("file:"));
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:"));
        assertEquals("<p>Trang trên mạng</p>", new String(Files.readAllBytes(new File(java.net.URI.create(url)).toPath()), StandardCharsets.UTF_8));

        // A chapter given by its address is fetched the same way.
        ChapterContent direct = open(ChapterContent.class, chapter("https://files.example/books/help/online.htm", "Trên mạng"));
        waitFor(() -> String.valueOf(shadowOf(direct.webView).getLastLoadedUrl()).startsWith("file:"));
    }

    @Test
    public void helpActivityListsChaptersSearchesAndOpensOne() {
        HelpActivity screen = open(HelpActivity.class, new Intent().putExtra("BOOK", "Book_HELP"));
        ListView list = screen.findViewById(R.id.list_chapters);
        assertEquals(4, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.searchbox)).setText("lá số");
        assertEquals("Lập lá số", rows(list)[0]);
        assertEquals(1, rows(list).length);
        Intent intent = tap(screen, list, 0);
        assertEquals(ChapterContent.class.getName(), intent.getComponent().getClassName());
        assertEquals("Lập lá số", intent.getStringExtra("TIT"));
        assertEquals("Book_HELP", intent.getStringExtra("BOOK"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void helpActivityShowsChapterBesideListOnLargeLandscapeScreen() {
        HelpActivity screen = open(HelpActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.list_chapters);
        assertNull(tap(screen, list, 1));
        WebView content = screen.getSupportFragmentManager().findFragmentById(R.id.chapter_viewer_frag).getView().findViewById(R.id.webview);
        assertTrue(loadedHtml(content).contains("Chạm vào một ngày"));
    }

    @Test
    public void ttnhListsTitlesSearchesAndKeepsLockedItemsLocked() {
        TTNHActivity screen = open(TTNHActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.list_chapters);
        assertEquals(7, list.getAdapter().getCount());
        // Unregistered: only the "B" titles open, and only with an empty search.
        assertNull(tap(screen, list, 0));
        Intent free = tap(screen, list, 5);
        assertEquals("Bách kỵ nhật", free.getStringExtra("TIT"));
        assertEquals("TTNH", free.getStringExtra("BOOK"));
        ((EditText) screen.findViewById(R.id.searchbox)).setText("bất");
        assertEquals(1, list.getAdapter().getCount());
        assertNull(tap(screen, list, 0));
    }

    @Test
    public void ttnhStarListOpensAStar() {
        TTNHActivity screen = open(TTNHActivity.class, new Intent());
        shadowOf(screen).clickMenuItem(R.id.menu_book_tv);
        ListView list = screen.findViewById(R.id.list_chapters);
        assertEquals(screen.getString(R.string.menu_book_tv), screen.getTitle().toString());
        assertTrue(java.util.Arrays.asList(rows(list)).contains("Tử Vi"));
        Intent intent = tap(screen, list, 0);
        assertEquals("SaoTuVi", intent.getStringExtra("BOOK"));
        assertEquals(rows(list)[0], intent.getStringExtra("TIT"));
        ChapterContent star = open(ChapterContent.class, intent);
        assertTrue(loadedHtml(star.webView).contains("<b>" + rows(list)[0] + "</b>"));
    }

    @Test
    public void yiShuOpensChapterPageAndKeepsPhongChaptersLocked() {
        YiShuActivity screen = open(YiShuActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.list_chapters);
        assertEquals("Thuần Càn", rows(list)[1]);
        Intent intent = tap(screen, list, 1);
        assertTrue(intent.getStringExtra("BOOK").endsWith("/KD/que01.htm"));
        ((EditText) screen.findViewById(R.id.searchbox)).setText("phong");
        assertEquals(2, list.getAdapter().getCount());
        assertNull(tap(screen, list, 0));
    }

    private static void stroke(View pad, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, fromX, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void yiShuDrawnHexagramIsNamedAndItsChapterSearched() {
        YiShuActivity screen = open(YiShuActivity.class, new Intent());
        screen.findViewById(R.id.searchBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DrawView pad = dialog.findViewById(R.id.drawview);
        // Địa Thiên Thái from the top: three broken lines (two short strokes each), three solid;
        // a tap (press and release, no move) after the first line draws none.
        for (int line = 0; line < 6; line++) {
            if (line == 1) {
                long t = SystemClock.uptimeMillis();
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 450, 30, 0));
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 450, 30, 0));
            }
            if (line < 3) {
                stroke(pad, 100, 200, line * 40);
                stroke(pad, 300, 400, line * 40);
            } else {
                stroke(pad, 100, 500, line * 40);
            }
        }
        dialog.findViewById(R.id.dialog_button_search).performClick();
        assertEquals(screen.getString(R.string.hexagram_found, "11", "Địa Thiên Thái"),
                ((TextView) dialog.findViewById(R.id.patternResult)).getText().toString());
        ListView list = screen.findViewById(R.id.list_chapters);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Địa Thiên Thái", rows(list)[0]);
    }

    @Test
    public void yiShuUnfinishedDrawingNamesNoHexagramAndMissingBookListKeepsYiShu() throws Exception {
        serve("other/path.xml", "<books/>");
        YiShuActivity screen = open(YiShuActivity.class, new Intent());
        screen.findViewById(R.id.searchBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int line = 0; line < 5; line++) {
            stroke(dialog.findViewById(R.id.drawview), 100, 500, line * 40);
        }
        dialog.findViewById(R.id.dialog_button_search).performClick();
        assertEquals(screen.getString(R.string.draw_pad_hint), ((TextView) dialog.findViewById(R.id.patternResult)).getText().toString());
        ListView list = screen.findViewById(R.id.list_chapters);
        assertEquals(8, list.getAdapter().getCount());

        // books.xml is not served: the list stays Yi Shu's.
        shadowOf(screen).clickMenuItem(R.id.menu_other_book);
        waitFor(() -> screen.getString(R.string.book_list_failed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void yiShuOtherBookListShowsServedTitles() throws Exception {
        serve("u/12345678/tv/books/books.xml", "<books><book>Lục lâm</book><book>Địa lý</book></books>");
        YiShuActivity screen = open(YiShuActivity.class, new Intent());
        shadowOf(screen).clickMenuItem(R.id.menu_other_book);
        ListView list = screen.findViewById(R.id.list_chapters);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Địa lý", rows(list)[1]);
        // numbered by its place in the other-book list
        assertEquals("2. Địa lý", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals(screen.getString(R.string.otherbook), screen.getTitle().toString());
        assertTrue(tap(screen, list, 1).getStringExtra("BOOK").endsWith("/tv/books/lld/1.htm"));
        // after a search, the book keeps its own file number
        ((android.widget.EditText) screen.findViewById(R.id.searchbox)).setText("Địa");
        assertTrue(tap(screen, list, 0).getStringExtra("BOOK").endsWith("/tv/books/lld/1.htm"));
    }

    @Test
    public void congiapPagesThroughTwelveAnimals() {
        CongiapActivity screen = open(CongiapActivity.class, new Intent());
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(12, pager.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            pager.setCurrentItem(i);
            idle();
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            assertEquals(CanChiNames.CHI[i], ((TextView) page.getView().findViewById(R.id.zodiac_name)).getText().toString());
            if (i == 0) {
                // Its text is the Congiap row that names the animal.
                assertTrue(((TextView) page.getView().findViewById(R.id.zodiac_text)).getText().toString().contains("tuổi Tý"));
            }
        }
    }

    @Test
    public void congiapShowsWelcomeThenSearchHintOncePerVersionOpensSettingsAndGoesUp() {
        // A new install: the welcome hint shows on the first start, the search hint on the one after.
        CongiapActivity screen = open(CongiapActivity.class, new Intent());
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.dismiss();
        open(CongiapActivity.class, new Intent());
        android.app.AlertDialog search = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.swipe_to_search_detail), shadowOf(search).getMessage().toString());
        search.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowDialog.reset();
        open(CongiapActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(screen).clickMenuItem(R.id.menu_settings);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Up goes to the declared parent (without one, NavUtils throws).
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
    }
}
