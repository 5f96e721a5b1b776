/*
 * Robolectric tests drive MainActivity's books tab through its real views: openTab builds the
 * activity, clicks the books navigation item and drains the main looper, and then the tests read
 * the toolbar title, the RecyclerView rows and the latest dialog. Every helper that reads views
 * uses the controller and activity that openTab stores, so it must run after openTab. A tapped row
 * returns the Intent it started, and that Intent is fed to a fresh ItemDetailActivity to check the
 * chapter page. The draw pad tests send synthetic MotionEvents to DrawView and read the hexagram
 * that the listener reports.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;
import com.zensavo.android.tuvi.ui.book.ItemListFragment;
import com.zensavo.android.tuvi.util.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.book.BookBase;
import app.book.Entry;
import app.book.HexagramBook;
import app.book2.ItemDetailFragment;
import app.ui.UnlockListenerImpl;
import config.Constants;
import holder.StateHolder;
import prefs.Prefs;

/** The books tab of MainActivity: the list, the book chooser, search, a chapter, the draw pad. */
@RunWith(RobolectricTestRunner.class)
public class BooksTabTest {

    /**
     * Set by openTab and replaced on each call; null until then, so view helpers fail if a test
     * skips openTab.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Prefs keeps the open book in memory, which outlives a test in the same sandbox.
        Prefs.put(Constants.BOOK, null);
    }

    /**
     * setup() takes the activity through create, start and resume; the later idle runs the
     * navigation and fragment work the click posted, so the list exists before any assertion.
     */
    private void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.navigation_books).performClick();
        idle();
    }

    /**
     * Runs every task already due on the main looper, so posted clicks, dialogs and list updates
     * take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler);
    }

    /**
     * A RecyclerView only has view holders after measure and layout; the 100 000 px tall layout
     * lets every row bind, so row(63) in the 64-chapter book is found. The cast assumes each row's
     * itemView is a bare TextView.
     */
    private String row(int position) {
        RecyclerView list = list();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * which is the position in the chooser dialog's list: 1 opens Kinh Dịch and 2 opens Thông thư
     * ngọc hạp in the tests below.
     */
    private void chooseBook(int which) {
        shadowOf(activity).clickMenuItem(R.id.book_list);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    /**
     * row() is called only for its layout side effect, so the view holder at position exists
     * before the click; the result is null if the click started nothing.
     */
    private Intent tapRow(int position) {
        row(position);
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheDefaultBookAndItsNumberedChapters() {
        // setUp cleared the stored book, so the tab opens the default book, which has five
        // chapters.
        openTab();
        assertEquals("Văn khấn", title());
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("Văn khấn Giao thừa", row(0));
        // Opening the tab stores the shown book, here a BookBase, in Prefs.
        assertTrue(Prefs.get(Constants.BOOK) instanceof BookBase);
    }

    @Test
    public void choosingABookShowsItsChaptersAndKeepsIt() {
        openTab();
        chooseBook(1);
        assertEquals("Kinh Dịch", title());
        // The hexagram book has 64 chapters, and the last row, at index 63, carries the number 64.
        assertEquals(64, list().getAdapter().getItemCount());
        assertEquals("64 Hỏa Thủy Vị Tế", row(63));
        assertTrue(Prefs.get(Constants.BOOK) instanceof HexagramBook);

        chooseBook(2);
        assertEquals("Thông thư ngọc hạp", title());
        assertEquals(7, list().getAdapter().getItemCount());
        // A TTNH chapter is the table's HTML text.
        Intent intent = tapRow(0);
        // getLastLoadDataWithBaseURL reads the HTML passed to loadDataWithBaseURL, whereas the Văn
        // khấn chapter below loads an asset URL.
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        assertTrue(shadowOf(detail.getWebView()).getLastLoadDataWithBaseURL().data.contains("Hoàng đạo"));
    }

    @Test
    public void searchNarrowsTheListWhateverTheCaseAndClearingRestoresIt() {
        openTab();
        // The activity's primary navigation fragment holds the list as its own primary child; its
        // public searchView field is the search box.
        SearchView search = ((ItemListFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment()).searchView;
        // setQuery with submit false still fires the text listener; the upper-case query matching
        // "Thần Tài" shows that the filter ignores case.
        search.setQuery("THẦN", false);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Văn khấn Thần Tài", row(0));
        search.setQuery("", false);
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void tappingAChapterOpensItsPage() throws Exception {
        openTab();
        Intent intent = tapRow(0);
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail activity is built from the captured Intent, just as the system would start
        // it.
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        assertEquals("Văn khấn Giao thừa",
                ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertEquals("file:///android_asset/oration/giaothua.htm", shadowOf(detail.getWebView()).getLastLoadedUrl());
        // open throws if the asset is missing, so this checks that the loaded URL points at a real
        // file; hence the throws clause.
        detail.getAssets().open("oration/giaothua.htm").close();
        assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.image_view)).getDrawable()).getBitmap());
    }

    @Test
    public void detailFragmentShowsTheItemItIsGiven() {
        // A plain AppCompatActivity hosts the fragment alone, with no MainActivity around it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Entry item = new Entry("Văn khấn Giao thừa");
        item.text = "Nam mô A Di Đà Phật";
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView is ready; the fragment's root view
        // is a TextView showing the Entry's text.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("Nam mô A Di Đà Phật", ((TextView) fragment.getView()).getText().toString());
    }

    @Test
    public void drawPadIsBoughtWithPointsAndItsHexagramFillsTheSearch() {
        // Storing the hexagram book first makes the tab open on it, and the fab must be visible
        // for that book.
        Prefs.put(Constants.BOOK, new HexagramBook(RuntimeEnvironment.getApplication()));
        openTab();
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Locked: the button offers the unlock; with the points the test grants, OK buys it.
        Prefs.addPoints(Constants.DRAW_PAD_PRICE);
        // While locked, the fab opens the unlock offer; its positive button spends DRAW_PAD_PRICE
        // points, leaving zero.
        fab.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Prefs.isDrawpadUnlocked());
        assertEquals(0, Prefs.getPoints());

        // OK before drawing searches for nothing: the whole list stays.
        int all = list().getAdapter().getItemCount();
        // Now unlocked, the fab opens the draw pad dialog; OK with nothing drawn sends no search
        // term.
        fab.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(all, list().getAdapter().getItemCount());

        fab.performClick();
        idle();
        AlertDialog pad = (AlertDialog) ShadowDialog.getLatestDialog();
        DrawView drawView = pad.findViewById(R.id.drawview);
        // Six solid lines, drawn from the top, make hexagram 1, which the pad names in its result
        // text.
        drawLines(drawView, "||||||", true);
        assertEquals("Quẻ 1: Thuần Càn", ((TextView) pad.findViewById(R.id.patternResult)).getText().toString());
        // OK puts the hexagram into the search, narrowing the list to the single row "1 Thuần
        // Càn".
        pad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("1 Thuần Càn", row(0));
        // The tapped Entry's text is the asset URL of hexagram 1's page, not the page's HTML.
        assertEquals("file:///android_asset/yijing/en_yi/en_yi1.htm",
                tapRow(0).<app.book.Entry>getParcelableExtra("item").text);
    }

    @Test
    public void sixDrawnLinesFindTheirHexagramWhicheverWayTheyAreDrawn() {
        // Hexagram 3 from the top: broken, solid, broken, broken, broken, solid.
        assertEquals("Thủy Lôi Truân", drawnHexagram(":|:::|", true));
        // Hexagram 4 drawn from the bottom: broken, solid, broken, broken, broken, solid.
        assertEquals("Sơn Thủy Mông", drawnHexagram(":|:::|", false));
        // A tap (press and release, no move) draws no line.
        assertEquals("Thuần Càn", drawnHexagram("|.|||||", true));
    }

    /**
     * Builds a fresh host and DrawView for each call, wires UnlockListenerImpl with two
     * StateHolders, draws the lines, and returns the hexagram name the listener leaves in
     * name.value.
     */
    private static String drawnHexagram(String lines, boolean topDown) {
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        DrawView drawView = new DrawView(host, null);
        StateHolder name = new StateHolder();
        StateHolder result = new StateHolder();
        drawView.setOnEnoughStroke(new UnlockListenerImpl(name, (androidx.appcompat.app.AppCompatActivity) host, result, Prefs.INSTANCE));
        drawLines(drawView, lines, topDown);
        return (String) name.value;
    }

    /** Draws one stroke per solid line, two short strokes per broken one and a tap per dot, in drawing order. */
    private static void drawLines(DrawView view, String lines, boolean topDown) {
        // Lines are 40 px apart: top-down, k = 0..5 gives y = 40, 80, …, 240; bottom-up, k = 0 is
        // at y 240 and k = 5 at y 40, so the same string reads as a different hexagram. In
        // "|.|||||" the dot takes y 80 and pushes the last solid line to y 280.
        for (int k = 0; k < lines.length(); k++) {
            float y = topDown ? 40 + 40 * k : 240 - 40 * k;
            // A tap is DOWN then UP at one point with no MOVE, so DrawView records no line.
            if (lines.charAt(k) == '.') {
                long t = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, y, 0));
            } else if (lines.charAt(k) == '|') {
                // A solid line spans x 20 to 320; a broken line is two strokes, 20 to 140 and 200
                // to 320, leaving a gap from 140 to 200.
                stroke(view, 20, 320, y);
            } else {
                stroke(view, 20, 140, y);
                stroke(view, 200, 320, y);
            }
        }
    }

    /**
     * Each stroke is DOWN, a MOVE at the start point, a MOVE to the end and UP, all stamped with
     * the same time t.
     */
    private static void stroke(DrawView view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, fromX, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void readingNinetySecondsAfterTheBannerLoadedEarnsAPoint() {
        openTab();
        Intent intent = tapRow(0);
        ActivityController<ItemDetailActivity> detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup();
        ItemDetailActivity page = detail.get();
        // The stand-in loads no banner: leaving earns nothing.
        detail.pause();
        assertEquals(0, Prefs.getPoints());
        detail.resume();
        // The test's own call loads the banner; then it reads for 90 s.
        page.adView.getAdListener().onAdLoaded();
        // Pausing right after the load is far short of 90 seconds, so still no point.
        detail.pause().resume();
        assertEquals(0, Prefs.getPoints());
        page.adView.getAdListener().onAdLoaded();
        // Subtracting 90 000 ms from page.pauseTime makes the following pause count as 90 seconds
        // of reading, which earns exactly one point.
        page.pauseTime -= 90_000L;
        detail.pause();
        assertEquals(1, Prefs.getPoints());
    }
}
