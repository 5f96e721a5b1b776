/*
 * Tests for the TuViChart calculation and for the two screens around it: the saved-person list and
 * the chart pager. It also provides static helpers that TuViTabTest reuses. Robolectric's main
 * looper is paused while the app's database work runs on real threads. So idle advances looper
 * time, waitUntil polls with short real sleeps, and onWorker runs a DAO call on a fresh thread and
 * waits for it. Before each test the static PersonDatabase.instance is cleared. The chart tests
 * pin star positions for the fixed birth MINH; the screen tests seed rows through the DAO, then
 * open activities by intent.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.model.person.PersonDatabase;
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.astrology.chart.ChartFragment;
import app.astrology.chart.HistoryTouchCallback;
import app.astrology.chart.PalaceFragment;
import app.melvaro.Palace;
import app.melvaro.TuViChart;
import app.ui.UnlockDialogClickListener;
import holder.StateHolder;
import person.HistoryEntry;
import persondata.PersonDao;
import prefs.Prefs;

/** Saved persons (HistoryActivity) and the chart (LSTVActivity), started with the intents the form sends. */
@RunWith(RobolectricTestRunner.class)
public class TuViChartTest {
    /** Lunar 1/1 Giáp Tý, giờ Tỵ: Mệnh at Dậu, Thân at Mùi, Kim tứ cục, Tử Vi at Hợi. */
    static final HistoryEntry MINH = new HistoryEntry("Minh", LocalDateTime.of(1984, 2, 2, 10, 0), true, null);

    /**
     * Advances looper time in 50 ms steps, so the total is rounded up to a multiple of 50. For
     * example, 120 gives steps at t=0, 50 and 100, which is 150 ms; 0 gives none.
     */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the main looper and the app's background threads run until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds, each advancing the looper 50 ms and sleeping 5 ms. That caps waiting
        // at 30 s of looper time and about 3 s of real time.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Re-evaluates the condition so a timeout fails the test here, not at a later, less clear
        // assert.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for any TextView whose text contains the string. Buttons extend TextView,
     * so their labels count too.
     */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Needs an exact text match. It returns performClick's result; if that result is false, the
     * caller's loop goes on to the next sibling.
     */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Before
    public void freshDatabase() {
        // Clears the static field that holds the database, so no instance from an earlier test is
        // used.
        PersonDatabase.instance = null;
    }

    static PersonDao dao() {
        // Fetches the DAO from whatever instance getInstance holds at the time of the call.
        return PersonDatabase.getInstance(RuntimeEnvironment.getApplication()).personDao();
    }

    /**
     * Runs the job on a new thread and joins it, so the caller gets the result synchronously.
     * One-element arrays carry the result and exception out of the lambda, which may only capture
     * effectively final locals. join() also makes the thread's writes visible here.
     */
    static <T> T onWorker(java.util.concurrent.Callable<T> job) throws Exception {
        Object[] out = new Object[1];
        Exception[] err = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                out[0] = job.call();
            } catch (Exception e) {
                err[0] = e;
            }
        });
        t.start();
        t.join();
        // A checked exception from the job is rethrown on the caller's thread. An unchecked Error
        // is not caught, so the result stays null.
        if (err[0] != null) throw err[0];
        @SuppressWarnings("unchecked") T result = (T) out[0];
        return result;
    }

    /**
     * Returns the first palace holding the star, or null when none does.
     */
    static Palace palaceOf(TuViChart chart, String star) {
        for (Palace p : chart.palaces) if (p.hasStar(star)) return p;
        return null;
    }

    @Test
    public void knownBirthPutsKnownStarsInKnownPalaces() {
        // 1984 is the year the chart is drawn for, the same year as the birth.
        TuViChart chart = new TuViChart(RuntimeEnvironment.getApplication(), MINH, 1984);
        // The start palace is array slot 9; it carries index 0, and slot 7 is marked as the body
        // palace.
        assertEquals(9, chart.startIndex);
        assertEquals(0, chart.palaces[9].index);
        assertTrue(chart.palaces[7].isBody);
        assertEquals(4, chart.cuc);
        // Tử Vi and Thất Sát share position 11, and Liêm Trinh, Phá Quân and Hóa Lộc share
        // position 3.
        assertEquals(11, palaceOf(chart, "Tử Vi").position);
        assertEquals(11, palaceOf(chart, "Thất Sát").position);
        assertEquals(5, palaceOf(chart, "Thiên Phủ").position);
        assertEquals(3, palaceOf(chart, "Liêm Trinh").position);
        assertEquals(3, palaceOf(chart, "Phá Quân").position);
        assertEquals(3, palaceOf(chart, "Hóa Lộc").position);
        assertEquals(2, palaceOf(chart, "Lộc Tồn").position);
        assertEquals(9, palaceOf(chart, "Thiên Tướng").position);
        // The chart carries exactly 16 lines of birth information.
        assertEquals(16, chart.infoLines.size());
    }

    @Test
    public void violationMarkHoldsWhenItsSumGoesBelowZero() {
        // Lunar 1/12 Canh Tý, giờ Sửu: (0 + 10 - 12 + 1 - 1) wraps to 10, KS for a man.
        HistoryEntry p = new HistoryEntry("x", LocalDateTime.of(2021, 1, 13, 1, 30), true, null);
        String violate = (String) new TuViChart(RuntimeEnvironment.getApplication(), p, 2021).infoLines.get(13);
        // The line itself is the failure message, so a mismatch shows what was computed.
        assertTrue(violate, violate.endsWith(" KS"));
    }

    @Test
    public void everyYearAndDayHasItsTableRows() {
        // 60 years cover every nạp âm, stem and branch row; the days of one lunar year every Tử Vi row.
        for (int i = 0; i < 60; i++) {
            // Month stays in 3..11 and day in 1..28, so every date is valid. For example, i=9
            // gives 1959-03-10 18:00 for a woman (odd i).
            HistoryEntry p = new HistoryEntry("x", LocalDateTime.of(1950 + i, 3 + i % 9, 1 + i % 28, (i * 2) % 24, 0), i % 2 == 0, null);
            // Every one of the 60 charts must still have 12 palaces.
            assertEquals(12, new TuViChart(RuntimeEnvironment.getApplication(), p, 1950 + i).palaces.length);
        }
        for (int d = 0; d < 60; d++) {
            // Each step adds a day and two hours, and the hours spill into later days. For
            // example, d=1 gives 2001-01-25 07:00 and d=12 gives 2001-02-06 05:00.
            HistoryEntry p = new HistoryEntry("x", LocalDateTime.of(2001, 1, 24, 5, 0).plusDays(d).plusHours(d * 2), false, null);
            // Every chart places 14 main stars in total.
            assertEquals(14, countMainStars(new TuViChart(RuntimeEnvironment.getApplication(), p, 2001)));
        }
    }

    /**
     * Counts stars flagged isMainStar across all palaces.
     */
    static int countMainStars(TuViChart chart) {
        int n = 0;
        for (Palace p : chart.palaces) for (app.melvaro.Star s : p.stars) if (s.isMainStar) n++;
        return n;
    }

    HistoryActivity openHistory() throws Exception {
        // Vy is inserted before An; returning the second insert's id only satisfies Callable.
        onWorker(() -> {
            dao().insert(new HistoryEntry("Vy", LocalDateTime.of(1990, 1, 1, 0, 0), false, null));
            return dao().insert(new HistoryEntry("An", LocalDateTime.of(1985, 3, 4, 5, 6), true, null));
        });
        // The intent carries only an action, because the activity class is named directly.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                new Intent("com.example.action.GET_HISTORY")).setup().get();
        // Waits until the list exists, then gives 100 ms of looper time for its rows to be bound.
        waitUntil(() -> history.recyclerView != null);
        idle(100);
        return history;
    }

    @Test
    public void historyListsSavedPersonsSorted() throws Exception {
        HistoryActivity history = openHistory();
        TextView first = (TextView) history.recyclerView.getChildAt(0);
        // An comes first although it was inserted second, so the list is not in insertion order.
        assertTrue(first.getText().toString().startsWith("An"));
        // The row text shows the birth as yyyy-MM-dd HH:mm.
        assertTrue(first.getText().toString().contains("1985-03-04 05:06"));
        // Index 0 is the start (left) compound drawable.
        assertNotNull(first.getCompoundDrawables()[0]);
        assertTrue(((TextView) history.recyclerView.getChildAt(1)).getText().toString().startsWith("Vy"));
    }

    @Test
    public void tappedRowGoesBackToTheForm() throws Exception {
        HistoryActivity history = openHistory();
        // Child 1 is Vy, given the order checked above.
        history.recyclerView.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // The chosen person comes back as the "person" parcelable extra.
        assertEquals("Vy", ((HistoryEntry) shadowOf(history).getResultIntent().getParcelableExtra("person")).name);
        assertTrue(history.isFinishing());
    }

    @Test
    public void swipedRowIsDeletedUnlessUndone() throws Exception {
        HistoryActivity history = openHistory();
        // onSwiped is called directly, skipping the gesture.
        HistoryTouchCallback swipe = new HistoryTouchCallback(history);
        RecyclerView list = history.recyclerView;
        // Position 0 is An.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle(100);
        // The row leaves the adapter at once, and an undo action is shown.
        assertEquals(1, history.adapter.getItemCount());
        assertTrue(shows(history.getWindow().getDecorView(), history.getString(R.string.tuvi_undo)));
        clickText(history.getWindow().getDecorView(), history.getString(R.string.tuvi_undo));
        // Undo puts the row back in the adapter.
        idle(100);
        assertEquals(2, history.adapter.getItemCount());
        idle(4000);
        // After another 4 s both rows are still stored, so an undone swipe deletes nothing.
        assertEquals(2, (int) onWorker(() -> dao().getAll().size()));

        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // With no undo, the deletion reaches the database after the wait. It runs off the main
        // thread, hence the polling.
        idle(4000);
        waitUntil(() -> {
            try {
                return onWorker(() -> dao().getAll().size()) == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // An was removed, so Vy is the only row left.
        assertEquals("Vy", onWorker(() -> dao().getAll().get(0).name));
    }

    LSTVActivity openChart() throws Exception {
        // Copies MINH so that setting the id below leaves the shared constant untouched.
        HistoryEntry person = new HistoryEntry(MINH.name, MINH.dateTime, true, null);
        // The insert's id is narrowed to int and stored on the copy sent in the intent.
        person.id = onWorker(() -> (int) dao().insert(person));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LSTVActivity.class)
                .putExtra("person", person).putExtra("foryear", 1984);
        LSTVActivity chart = Robolectric.buildActivity(LSTVActivity.class, intent).setup().get();
        // The chart is ready once its progress bar is gone.
        waitUntil(() -> chart.progressBar.getVisibility() == View.GONE);
        return chart;
    }

    @Test
    public void chartOpensOnThePalacePagesAroundTheOverview() throws Exception {
        LSTVActivity chart = openChart();
        // The pager has 13 pages: the overview at 0, then 12 palace pages.
        assertEquals(13, chart.viewPager.getAdapter().getItemCount());
        assertEquals(0, chart.viewPager.getCurrentItem());
        // Every palace bitmap must exist before any page uses them.
        for (android.graphics.Bitmap b : chart.bitmaps) assertNotNull(b);
        // The pager's adapter tags its fragments "f" plus the item id, here the position.
        ChartFragment overview = (ChartFragment) chart.getSupportFragmentManager().findFragmentByTag("f0");
        // The 12 palaces around the birth data, the Mệnh triangle, then one zoomable image.
        waitUntil(() -> overview.getBitmapReady());
        assertTrue(overview.root.getChildAt(0) instanceof com.ortiz.touchview.TouchImageView);
        // No animation, and the idle lets the new page be created.
        chart.viewPager.setCurrentItem(1, false);
        idle(200);
        PalaceFragment page = (PalaceFragment) chart.getSupportFragmentManager().findFragmentByTag("f1");
        // Page 1 is the start palace, Dậu, whose first main-star slot holds Thiên Tướng. This
        // agrees with Thiên Tướng at position 9 in the chart test.
        assertEquals("Mệnh", ((TextView) page.getView().findViewById(R.id.cung_ten)).getText().toString());
        assertEquals("Dậu", ((TextView) page.getView().findViewById(R.id.cung_chi)).getText().toString());
        assertEquals("Thiên Tướng", ((TextView) page.getView().findViewById(R.id.cung_cd1)).getText().toString());
    }

    @Test
    public void tappedStarShowsItsDescriptionAndNameShowsRelatedPalaces() throws Exception {
        // Set before the chart opens, so the pages are built with image mode on.
        Prefs.put(Prefs.KEY_IMAGE_MODE, true);
        LSTVActivity chart = openChart();
        chart.viewPager.setCurrentItem(3, false);
        idle(200);
        View page = chart.getSupportFragmentManager().findFragmentByTag("f3").getView();
        // Page 3 is the palace two steps from Mệnh: Hợi, with Tử Vi.
        page.findViewById(R.id.cung_cd1).performClick();
        // The star description opens as a dialog naming the star and its element.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Tử Vi"));
        assertTrue(shows(dialog.getWindow().getDecorView(), "hành Thổ"));
        dialog.dismiss();
        // Each tap on the palace name toggles the related-palace images: the first shows them, the
        // second hides them.
        page.findViewById(R.id.cung_ten).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_view0).getVisibility());
        // Hợi's tam hợp Mão and Mùi and its xung chiếu Tị: the pages drawn into slots 3, 5 and 7.
        int[] related = {3, 5, 7};
        // Finds image_view0..2 by resource name. assertSame requires the very bitmaps from
        // chart.bitmaps, not copies.
        for (int i = 0; i < 3; i++) {
            ImageView image = page.findViewById(chart.getResources().getIdentifier("image_view" + i, "id", chart.getPackageName()));
            assertSame(chart.bitmaps[related[i]], ((BitmapDrawable) image.getDrawable()).getBitmap());
        }
        page.findViewById(R.id.cung_ten).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.image_view0).getVisibility());
    }

    @Test
    public void backStepsTowardsTheOverviewThenLeaves() throws Exception {
        LSTVActivity chart = openChart();
        chart.viewPager.setCurrentItem(2, false);
        // Back moves one page toward the overview: 2 to 1, then 1 to 0, and a third press finishes
        // the activity.
        chart.onBackPressed();
        assertEquals(1, chart.viewPager.getCurrentItem());
        chart.onBackPressed();
        chart.onBackPressed();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void notesNeedTuViPlusAndComeBack() throws Exception {
        LSTVActivity chart = openChart();
        // The note item stays hidden until Tử Vi Plus is unlocked.
        assertFalse(shadowOf(chart).getOptionsMenu().findItem(R.id.action_note).isVisible());
        Prefs.addPoints(config.Constants.TUVI_PLUS_PRICE);
        // Adds exactly the price, then runs the unlock listener as if its dialog were confirmed.
        new UnlockDialogClickListener(Prefs.getPoints(), config.Constants.TUVI_PLUS_PRICE, Prefs.KEY_UNLOCK_TUVI_PLUS,
                chart, new StateHolder()).onClick(new Dialog(chart), 0);
        // Rebuilds the menu so it reflects the new unlock state.
        chart.invalidateOptionsMenu();
        idle(100);
        assertTrue(shadowOf(chart).getOptionsMenu().findItem(R.id.action_note).isVisible());

        // Notes belong to the current page, so page 1 gives a note titled with the start palace.
        chart.viewPager.setCurrentItem(1, false);
        shadowOf(chart).clickMenuItem(R.id.action_note);
        // The note dialog appears only after asynchronous work, so its showing state is polled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("Mệnh", ((TextView) note.findViewById(R.id.title_textview)).getText().toString());
        ((TextView) note.findViewById(R.id.note_edittext)).setText("Ghi chú Mệnh");
        note.findViewById(R.id.save_button).performClick();
        note.findViewById(R.id.close_button).performClick();
        waitUntil(() -> {
            try {
                // Exactly one comment must be stored for the person the chart was opened for.
                return onWorker(() -> PersonDatabase.getInstance(chart).lstvDao().getComments(LSTVActivity.lastDetail.birth.id).size()) == 1;
            } catch (Exception e) {
                return false;
            }
        });

        shadowOf(chart).clickMenuItem(R.id.action_note);
        // A new dialog, different from the first, must open already filled with the saved text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != note && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ghi chú Mệnh", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.note_edittext)).getText().toString());
    }
}
