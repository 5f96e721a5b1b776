/*
 * Robolectric tests for the Tử Vi birth form inside MainActivity. Before each test the person
 * database is cleared, MainActivity is built, and the Tử Vi tab is selected on the bottom bar. The
 * form is then taken from the navigation host as its current destination. Each test drives one
 * control and reads the result back from the form's person through getPerson() or its fields. The
 * tests borrow idle, shows and onWorker from TuViChartTest. Pickers are fragments, found by type
 * through find, while results from other screens are delivered with receiveResult.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.zensavo.android.tuvi.model.person.PersonDatabase;
import com.zensavo.android.tuvi.ui.astrology.LSTVInputFragment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.function.BooleanSupplier;

import static com.zensavo.android.tuvi.TuViChartTest.idle;
import static com.zensavo.android.tuvi.TuViChartTest.shows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import config.Constants;
import person.HistoryEntry;
import pickers.PickDateDialog;
import prefs.Prefs;

/** The Tử Vi tab's birth form, reached from MainActivity's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class TuViTabTest {
    MainActivity activity;
    LSTVInputFragment form;

    @Before
    public void openTab() {
        // Clears the static database field, as TuViChartTest does, so each test starts from a new
        // database.
        PersonDatabase.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_tuvi);
        // Navigation is carried out through the looper; 200 ms lets the form be created before it
        // is looked up.
        idle(200);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        form = (LSTVInputFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertNotNull(form);
    }

    /**
     * Searches only the manager's direct fragments and returns the first of the type, or null.
     * That is why Material pickers are looked up in the activity's manager, and PickDateDialog in
     * the form's child manager.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void namePlaceholderClearsOnFocus() {
        // The anonymous placeholder is cleared when the field gains focus.
        form.edit_name.setText(activity.getString(R.string.anonymous));
        form.edit_name.requestFocus();
        assertEquals("", form.edit_name.getText().toString());
        form.edit_name.setText("Lan");
        // Typed text becomes the person's name.
        assertEquals("Lan", form.getPerson().name);
    }

    @Test
    public void fullDatePickerSetsTheDate() {
        form.getPerson().dateTime = LocalDateTime.of(2000, 1, 1, 8, 30);
        // Here the tap opens a MaterialDatePicker in the activity's fragment manager.
        form.edit_dob.performClick();
        idle(100);
        MaterialDatePicker<?> picker = find(activity.getSupportFragmentManager(), MaterialDatePicker.class);
        // Confirms without changing the selection. The date becomes today's UTC date and the 8
        // o'clock hour is kept, so only the date part is replaced.
        picker.getView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle(100);
        assertEquals(LocalDateTime.now(ZoneOffset.UTC).toLocalDate(), form.getPerson().dateTime.toLocalDate());
        assertEquals(8, form.getPerson().dateTime.getHour());
    }

    @Test
    public void lunarDateBecomesSolarAndSummaryFollows() {
        Prefs.put(Constants.KEY_PICKER_TYPE, "Âm lịch");
        form.edit_dob.performClick();
        idle(100);
        PickDateDialog dialog = find(form.getChildFragmentManager(), PickDateDialog.class);
        dialog.lunarSwitch.setChecked(true);
        // DatePicker months are 0-based, so (2024, 0, 1) is day 1 of month 1, read as lunar
        // because the switch is on.
        dialog.datePicker.updateDate(2024, 0, 1);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Lunar 1/1 Giáp Thìn is 10 February 2024.
        assertEquals(LocalDate.of(2024, 2, 10), form.getPerson().dateTime.toLocalDate());
        // The summary shows the lunar date that was entered, not the solar one.
        assertTrue(form.edit_sum.getText().toString().contains("1/1/2024"));
    }

    @Test
    public void timePickerSetsHourAndMinute() {
        form.getPerson().dateTime = LocalDateTime.of(1990, 5, 6, 14, 35);
        form.edit_tob.performClick();
        idle(100);
        MaterialTimePicker picker = find(activity.getSupportFragmentManager(), MaterialTimePicker.class);
        // OK without moving the hands gives 00:00, not the earlier 14:35, and the date is kept.
        picker.getView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        idle(100);
        assertEquals(LocalDateTime.of(1990, 5, 6, 0, 0), form.getPerson().dateTime);
        assertTrue(form.edit_sum.getText().toString().contains("Tý"));
    }

    @Test
    public void photoIsCroppedAndShown() {
        form.photo_textview.performClick();
        // The photo field launches the camera for a result.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bitmap is put in the "data" extra, where a camera result places its bitmap.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, data);
        // The cropped side is two thirds of the photo field's height, by integer division. For
        // example, a height of 90 gives 60.
        int side = form.photo_textview.getHeight() * 2 / 3;
        assertEquals(side, form.getPerson().photo.getWidth());
        // Index 2 is the end (right) compound drawable, where the photo is shown.
        assertNotNull(form.photo_textview.getCompoundDrawables()[2]);
    }

    @Test
    public void clearEmptiesTheForm() {
        form.edit_name.setText("Lan");
        form.getView().findViewById(R.id.clearButton).performClick();
        assertEquals("", form.edit_name.getText().toString());
        // After clearing, the name may be either null or empty.
        assertTrue(form.getPerson().name == null || form.getPerson().name.isEmpty());
    }

    @Test
    public void historyIconPicksASavedPerson() {
        Toolbar toolbar = form.getView().findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar; the history icon is among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Resolved through the package manager, so the test holds however the intent names its
        // target.
        assertEquals("com.zensavo.android.tuvi.ui.astrology.HistoryActivity",
                activity.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        HistoryEntry saved = new HistoryEntry("Minh", LocalDateTime.of(1984, 2, 2, 10, 0), true, null);
        saved.id = 7;
        // Hands the form a result as if the history screen had returned this person.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("person", saved));
        assertEquals("Minh", form.edit_name.getText().toString());
        assertEquals(Boolean.TRUE, form.getPerson().isMale);
    }

    @Test
    public void makeChartNeedsAGenderThenSavesAndOpensTheChart() throws Exception {
        Toolbar toolbar = form.getView().findViewById(R.id.toolbar);
        // Clears earlier starts so the null below reflects only this tap.
        shadowOf(activity).clearNextStartedActivities();
        // Menu item 0 is the make-chart action. With no gender chosen, it shows a message and
        // starts nothing.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        idle(100);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.other_gender_message)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        form.edit_name.setText("Minh");
        // A tap on the gender field lists Nữ, Nam and Khác; Nam is picked.
        long t = SystemClock.uptimeMillis();
        // A real down and up touch at (5, 5) opens the dropdown, which reacts to touch rather than
        // a click call.
        form.edit_gender.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        form.edit_gender.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
        assertTrue(form.edit_gender.isPopupShowing());
        assertEquals(3, form.edit_gender.getAdapter().getCount());
        // Item 1 of Nữ, Nam and Khác sets isMale to true.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        assertEquals(Boolean.TRUE, form.getPerson().isMale);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zensavo.android.tuvi.ui.astrology.LSTVActivity", chart.getComponent().getClassName());
        HistoryEntry sent = chart.getParcelableExtra("person");
        // A positive id shows the person was saved before the chart was started.
        assertTrue(sent.id > 0);
        // The year field starts at the current year and is sent as "foryear".
        assertEquals(LocalDate.now().getYear(), chart.getIntExtra("foryear", 0));
        // An emptied year field sends no year, so the chart takes the current one.
        form.edit_year.setText("");
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        // An empty year field means the extra is left out entirely.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("foryear"));
        // The first stored person is the one saved from this form.
        assertEquals("Minh", TuViChartTest.onWorker(() ->
                PersonDatabase.getInstance(RuntimeEnvironment.getApplication()).personDao().getAll().get(0).name));
    }
}
