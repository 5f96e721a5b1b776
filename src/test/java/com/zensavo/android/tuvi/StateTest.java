/*
 * Robolectric tests for state that outlives a screen. It covers the points balance and unlock
 * flags kept in Prefs, the content database built from the SQL files under the db assets, and a
 * person saved from the birth form. Purchases go through the real offer dialog, whose positive
 * button is tapped by tryToBuyCompass. The database test derives what to check from the assets
 * themselves, so adding a file or table extends it without editing the test. The last test saves
 * through the form's menu action, then opens HistoryActivity with the intent the form's history
 * button sends.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.astrology.chart.HistoryResultContract;
import app.book.Entry;
import app.book.EntryType;
import app.book.SourceBook;
import config.Constants;
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;
import com.zensavo.android.tuvi.ui.astrology.LSTVInputFragment;
import database.DatabaseHelper;
import person.HistoryEntry;
import messages.Snackbars;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

    /** Opens the offer to buy the compass and taps "Mở khóa". */
    private static void tryToBuyCompass(AppCompatActivity activity) {
        // The offer dialog is the one most recently shown, which the next line relies on.
        Snackbars.showUnlockFeature(activity, Prefs.KEY_UNLOCK_COMPASS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the tap, idling runs any posted work. The assert then requires the dialog to close
        // whether the purchase went through or was refused.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void featuresAreBoughtWithPointsOnly() {
        // A bare AppCompatActivity is enough as a host for the offer dialog.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The balance starts at none: the purchase is refused and takes nothing.
        assertEquals(0, Prefs.getPoints());
        tryToBuyCompass(activity);
        // Refused: no unlock, and the balance is not driven below zero.
        assertFalse(Prefs.isCompassUnlocked());
        assertEquals(0, Prefs.getPoints());

        // Enough points: the price is taken and the compass is unlocked; others stay locked.
        Prefs.addPoints(Constants.COMPASS_PRICE + 2);
        // Worked example: the balance is COMPASS_PRICE + 2, and the purchase takes COMPASS_PRICE,
        // leaving 2.
        tryToBuyCompass(activity);
        assertEquals(2, Prefs.getPoints());
        assertTrue(Prefs.isCompassUnlocked());
        assertTrue(Prefs.isCompassAvailable());
        // Buying the compass sets only its own flag; the drawpad, Tử Vi Plus and full-unlock flags
        // stay false.
        assertFalse(Prefs.isDrawpadUnlocked() || Prefs.isTuviPlusUnlocked() || Prefs.isUnlocked());

        // A later refused offer does not undo the purchase.
        tryToBuyCompass(activity);
        // With 2 points left, the balance stays 2 and the flag stays set.
        assertTrue(Prefs.isCompassUnlocked());
        assertEquals(2, Prefs.getPoints());
    }

    @Test
    public void contentDatabaseIsFilledFromEveryAssetOnFirstOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lists every asset file under db; at least two must exist for the test to mean anything.
        String[] files = app.getAssets().list("db");
        assertTrue(files.length > 1);
        // Captures the table name after CREATE TABLE, with an optional IF NOT EXISTS, in any
        // letter case. \w+ stops at the first non-word character, so a quoted name would not be
        // matched.
        Pattern create = Pattern.compile("CREATE TABLE (?:IF NOT EXISTS )?(\\w+)", Pattern.CASE_INSENSITIVE);
        // The first open of a new database runs the helper's creation path, which is what fills
        // the tables under test.
        try (SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase()) {
            for (String file : files) {
                String sql;
                try (InputStream in = app.getAssets().open("db/" + file)) {
                    // Reads the whole file as UTF-8 text so both the CREATE and INSERT statements
                    // can be searched.
                    sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher table = create.matcher(sql);
                // Every CREATE TABLE in a file is checked, so a file declaring several tables is
                // covered table by table.
                while (table.find()) {
                    // The table name is spliced into the SQL; the regex group holds only word
                    // characters.
                    try (Cursor rows = db.rawQuery("SELECT count(*) FROM " + table.group(1), null)) {
                        rows.moveToNext();
                        // The rule: a table has rows exactly when its file contains an INSERT INTO
                        // for it. For example, a table created but never inserted into must be
                        // empty. The message names the file and table on failure.
                        assertEquals(file + ": " + table.group(1), sql.contains("INSERT INTO " + table.group(1)),
                                rows.getInt(0) > 0);
                    }
                }
            }
        }
        // A caller that scans a whole table and reads its columns by position (the TTNH book).
        List<Entry> chapters = new SourceBook(app, 1).getChapters();
        // Reading a whole book must yield at least one chapter, each stored as HTML whose text
        // begins with a tag.
        assertFalse(chapters.isEmpty());
        for (Entry chapter : chapters) {
            assertEquals(EntryType.HTML, chapter.type);
            assertTrue(chapter.text.startsWith("<"));
        }
    }

    @Test
    public void personSavedFromTheFormComesBackInTheHistoryList() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        LSTVInputFragment form = new LSTVInputFragment();
        // commitNow attaches the form synchronously, so its fields exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        form.edit_name.setText("Bình");
        // Calls the gender field's listener directly with position 1, with no popup; the saved
        // record below shows that position 1 gives isMale true.
        form.edit_gender.getOnItemClickListener().onItemClick(null, null, 1, 1);
        Toolbar toolbar = form.requireView().findViewById(R.id.toolbar);
        // The make-chart action saves the person and starts the chart screen. Only the started
        // intent is checked here; the saved record is checked through the history screen.
        form.onMenuItemClick(toolbar.getMenu().findItem(R.id.action_make_chart));
        Intent chart = shadowOf(host).getNextStartedActivity();
        assertEquals(LSTVActivity.class.getName(), chart.getComponent().getClassName());

        // The history screen, opened with the intent the form's history button sends.
        Intent open = new HistoryResultContract().createIntent(host, LSTVInputFragment.IMAGE_REQUEST_CODE);
        // The history screen loads its rows off the main thread.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        // Polls up to 400 rounds. Each round advances the looper 50 ms and sleeps 5 ms of real
        // time so background threads can progress. The loop stops once the list exists and has a
        // child.
        for (int i = 0; i < 400 && (history.recyclerView == null || history.recyclerView.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertEquals(1, history.items.size());
        HistoryEntry saved = (HistoryEntry) history.items.get(0);
        assertEquals("Bình", saved.name);
        assertEquals(Boolean.TRUE, saved.isMale);
        // The stored time must equal the form's own person time, so nothing is lost between the
        // form and the database.
        assertEquals(form.getPerson().dateTime, saved.dateTime);
        View row = history.recyclerView.getChildAt(0);
        // Each row is a single TextView that begins with the person's name.
        assertTrue(((TextView) row).getText().toString().startsWith("Bình"));
    }
}
