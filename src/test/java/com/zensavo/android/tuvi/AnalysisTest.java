/*
 * Robolectric tests that open a chart for one fixed person, choose an entry from its analyze menu
 * and check what ItemDetailActivity loads into its WebView. A local AnalysisServer is started once
 * for the class, and its address is stored under Analyzer.SERVER_SETTING, so the loaded URLs begin
 * with that address. The helpers set the point balance before the chart opens, click menu entries,
 * run the main looper and poll until the asynchronous loads land.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;
import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;

import analysis.Analyzer;
import person.HistoryEntry;
import prefs.Prefs;
import remote.AnalysisServer;

/** The analyze menu of a chart, through to the analysis ItemDetailActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    private static AnalysisServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AnalysisServer.start();
        System.setProperty(Analyzer.SERVER_SETTING, server.address());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so no later test class sees a dead
        // address.
        System.clearProperty(Analyzer.SERVER_SETTING);
        server.stop();
    }

    @Test
    public void basicShowsTheTextOfTheYearsAnimal() {
        // This is option 0 with no points. The reading arrives as HTML passed to the WebView, not
        // as a URL.
        ItemDetailActivity detail = open(0, 0);
        // 15 June 1990 is in the lunar year Canh Ngọ.
        waitFor(() -> html(detail) != null);
        assertTrue(html(detail), html(detail).contains("Tuổi Ngọ"));
        // The activity title is the person's name.
        assertEquals("Lan", detail.getTitle().toString());
    }

    @Test
    public void currentYearSpendsOnePointAndOpensThePageOfTheBirthYear() {
        // This is option 1 with one point. The balance is already zero after the choice, so the
        // point is spent when the option is picked.
        ItemDetailActivity detail = open(1, 1);
        assertEquals(0, Prefs.getPoints());
        waitFor(() -> url(detail) != null);
        assertEquals(server.address() + "/ltv/congiap" + LocalDate.now().getYear() + "/1990_1.htm", url(detail));
    }

    @Test
    public void zodiacSignOpensThePageOfTheSign() {
        ItemDetailActivity detail = open(2, 0);
        waitFor(() -> url(detail) != null);
        // 15 June falls between the 21 May and 21 June starts listed in
        // LunarConstants.MONTH_START_DAYS.
        assertEquals(server.address() + "/ltv/zodiac/Song Tử.htm", url(detail));
    }

    @Test
    public void purpleAstroSpendsThreePointsAndShowsTheReadingThenTheServersPage() {
        // Option 3 shows a confirmation that open() accepts. The reading is local HTML that links
        // to the server's page.
        ItemDetailActivity detail = open(3, 3);
        assertEquals(0, Prefs.getPoints());
        waitFor(() -> html(detail) != null && html(detail).contains("/an_sao_tu_vi/"));
        String html = html(detail);
        assertTrue(html, html.contains("/9."));
        // Canh Ngọ 0.9 + month 5 0.5 + day 23 0.8 + hour Tị 1.6
        assertTrue(html, html.contains("3.8 lượng >Đời có lúc thăng trầm"));
        // Mệnh at Sửu, an odd (Âm) position, for a Dương man: nghịch lý.
        assertTrue(html, html.contains("Dương mệnh cư Âm vị là nghịch lý"));
        // Gender 1 is male, as in the person table.
        assertTrue(html, html.contains("<li>gender: 1</li>"));
        // Day and month are the lunar date 23/5 used in the weight above, not the solar 15/6. Gio
        // is the clock hour of 10:30, whose slot is Tị.
        assertTrue(html, html.contains("<li>day: 23</li><li>month: 05</li><li>year: 1990</li><li>gio: 10</li>"));
    }

    @Test
    public void anOptionTheBalanceCannotPayForDoesNotOpen() {
        // A balance of two points cannot pay the three that option 3 costs.
        LSTVActivity chart = openChart(2);
        choose(chart, 3);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = notice.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(chart.getString(R.string.no_reward_point)));
        // Earning points needs an ad, and none loads.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Nothing starts and the balance stays at 2, so a refused purchase takes no points.
        assertNull(shadowOf(chart).getNextStartedActivity());
        assertEquals(2, Prefs.getPoints());
    }

    /** Picks option index from the analyze menu with the given balance and opens what it starts. */
    private static ItemDetailActivity open(int index, int points) {
        LSTVActivity chart = openChart(points);
        choose(chart, index);
        // Option 3 asks for confirmation first. The other options start the detail activity
        // straight from the menu.
        if (index == 3) {
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        Intent started = shadowOf(chart).getNextStartedActivity();
        assertNotNull(started);
        // The recorded intent is replayed into a new ItemDetailActivity, because Robolectric
        // records started activities but does not launch them.
        return Robolectric.buildActivity(ItemDetailActivity.class, started).setup().get();
    }

    private static LSTVActivity openChart(int points) {
        // Adds the difference so the balance becomes exactly points, whatever earlier tests left.
        // For example, a balance of 3 with points 1 adds -2.
        Prefs.addPoints(points - Prefs.getPoints());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LSTVActivity.class);
        // All expected results depend on this person: solar 15/6/1990 at 10:30, male.
        intent.putExtra("person", new HistoryEntry("Lan", LocalDateTime.of(1990, 6, 15, 10, 30), true, null));
        LSTVActivity chart = Robolectric.buildActivity(LSTVActivity.class, intent).setup().get();
        // The chart is built, then its pages are drawn one by one; the progress bar goes at the end.
        waitFor(() -> chart.progressBar.getVisibility() == View.GONE);
        return chart;
    }

    private static void choose(LSTVActivity chart, int index) {
        shadowOf(chart).clickMenuItem(R.id.analyze);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both the index.
        menu.getListView().performItemClick(null, index, index);
        idle();
    }

    private static String url(ItemDetailActivity detail) {
        // Null until loadUrl has been called, which is what waitFor polls on.
        return shadowOf(detail.getWebView()).getLastLoadedUrl();
    }

    private static String html(ItemDetailActivity detail) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(detail.getWebView()).getLastLoadDataWithBaseURL();
        // Null until loadDataWithBaseURL has been called.
        return data == null ? null : data.data;
    }

    private static void idle() {
        // Runs the tasks posted to the main thread. Background work finishes on its own, so
        // waitFor also sleeps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 30 seconds, idling the looper and sleeping 20 ms between checks. A
        // timeout fails the test.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
