/*
 * Robolectric tests, with native graphics so chart pages are really drawn and can be decoded,
 * covering the Tử Vi input form, its paged (LstvActivity) and swiping (LstvActivity2) chart
 * viewers, the Tứ Trụ page and the zodiac chapter page. Each test seeds the default preferences
 * and the AlarmDatabase, opens a screen with the same extras InputActivity sends, and then checks
 * the started intents, toasts, dialogs, database rows and saved page images. freshState resets
 * InputActivity's static counters, the ad flag and the database singleton so that one test's usage
 * and data do not carry into the next. Charts are compared against a TuViChart built directly for
 * the same person and year.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.database.AlarmDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import app.melvaro.Palace;
import app.melvaro.Star;
import app.melvaro.TuViChart;
import person.HistoryEntry;
import remote.FourPillarsServer;

/** The older Tử Vi flow: the input form, its two chart viewers and the Tứ Trụ page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderTuViTest {
    /** Lunar 1/1 Giáp Tý, giờ Tỵ: Mệnh at Dậu with Thiên Tướng. */
    static final LocalDateTime MINH = LocalDateTime.of(1984, 2, 2, 10, 0);
    static final LocalDateTime LAN = LocalDateTime.of(1990, 5, 17, 14, 30);
    /**
     * Read once when the class loads; every chart here is expected to be computed for the current
     * year.
     */
    static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the system default zone, the same zone the app's Calendar works in, so the millis sent
     * as extras and read back compare equal.
     */
    static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Before
    public void freshState() throws Exception {
        // The counters are short fields and Field.set will not narrow an Integer, so each is set
        // to a boxed (short) 0.
        for (String name : new String[]{"lstvCount", "tuTruCount"}) {
            java.lang.reflect.Field count = InputActivity.class.getDeclaredField(name);
            count.setAccessible(true);
            count.set(null, (short) 0);
        }
        // Clearing the singleton makes the next getInstance build a fresh database for this test's
        // application.
        java.lang.reflect.Field db = AlarmDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        InputActivity.adShown = false;
    }

    /**
     * Up to 600 rounds, each advancing the looper 50 ms and sleeping 5 ms for background threads.
     * The final assertion fails the test if the condition never held.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Toasts here use a custom view, so the text is read from its toast_text child rather than
     * from the toast itself.
     */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The form opened for a date (as the calendar opens it), with the stored user's name and gender. */
    InputActivity openInput(String name, LocalDateTime birth, boolean male) {
        // Storing hint_batch as 406 marks the what's-new hint as already seen, which keeps that
        // dialog from covering the form in these tests.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_user_name), name)
                .putBoolean(app.getString(R.string.key_user_gender), male).putInt("hint_batch", 406).commit();
        // The form takes the birth moment from the CALENDAR extra as epoch millis.
        Intent intent = new Intent(app, InputActivity.class).putExtra("CALENDAR", millis(birth));
        return Robolectric.buildActivity(InputActivity.class, intent).setup().get();
    }

    int rows(String table) {
        return AlarmDatabase.getInstance(app).getRowCount(table);
    }

    /**
     * Star names in palace order, so both a different set and a different order fail the
     * comparison.
     */
    static ArrayList<String> stars(Palace palace) {
        ArrayList<String> names = new ArrayList<>();
        for (Star star : palace.stars) names.add(star.name);
        return names;
    }

    /** The chart's Mệnh palace and stars are those the current chart screen's engine gives the person. */
    void assertSameChart(TuViChart chart, String name, LocalDateTime birth, boolean male, int year) {
        TuViChart current = new TuViChart(app, new HistoryEntry(name, birth, male, null), year);
        assertEquals(current.startIndex, chart.startIndex);
        assertEquals(stars(current.palaces[current.startIndex]), stars(chart.palaces[chart.startIndex]));
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, and assertPagesDrawn turns that null
     * into a failure.
     */
    static Bitmap decode(String path) throws java.io.IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Every saved page must decode and be wider than 100 px; an empty or stub image fails.
     */
    static void assertPagesDrawn(String[] paths) throws java.io.IOException {
        for (String path : paths) {
            Bitmap page = decode(path);
            assertNotNull(path, page);
            assertTrue(page.getWidth() > 100);
        }
    }

    @Test
    public void pickersFillTheFormAndTheSummaryShowsTheLunarDateAndQuota() {
        InputActivity input = openInput("", LAN, false);
        input.nameInput.setText("Minh");
        input.findViewById(R.id.btn_date_picker).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 1 is February: the picker is set to 2 February 1984.
        date.updateDate(1984, 1, 2);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.btn_time_picker).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        input.genderSpinner.setSelection(1);
        // Integer division by 60000 drops any seconds and millis the calendar carries; for example
        // 90500 ms becomes 60000 ms. This lets the value compare equal with MINH at 10:00.
        assertEquals(millis(MINH), input.calendar.getTimeInMillis() / 60000 * 60000);
        // Editing the name keeps the picked date.
        input.nameInput.append(" Anh");
        assertEquals(millis(MINH), input.calendar.getTimeInMillis() / 60000 * 60000);
        assertTrue(input.dateButton.getText().toString().startsWith("02/02/1984"));
        String summary = ((TextView) input.findViewById(R.id.summary)).getText().toString();
        // The summary gives the lunar date 1/1/1984 and a quota of "5 sao" when the usage table is
        // empty.
        assertTrue(summary, summary.contains("1/1/1984"));
        assertTrue(summary, summary.contains("5 sao"));
        // The view year stays on this year without the chart code.
        android.widget.Spinner year = input.findViewById(R.id.spinner_year);
        // Without a chart code, the year spinner lists 100 entries, is fixed on this year and is
        // disabled.
        assertEquals(100, year.getCount());
        assertTrue(((String) year.getSelectedItem()).startsWith(THIS_YEAR + " - "));
        assertFalse(year.isEnabled());
    }

    @Test
    public void chartButtonOpensTheInteractiveChartOfThePerson() throws Exception {
        InputActivity input = openInput("Minh", MINH, true);
        // SEX is 1 for a male; PHITINH carries the year the chart is read for.
        input.findViewById(R.id.btn_get_lstv).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(LstvActivity2.class.getName(), sent.getComponent().getClassName());
        assertEquals("Minh", sent.getStringExtra("NAME"));
        assertEquals(1, sent.getIntExtra("SEX", -1));
        assertEquals(THIS_YEAR, sent.getIntExtra("PHITINH", 0));
        // Each lookup writes one usage row and one history row. They arrive asynchronously, so the
        // test waits for them.
        waitUntil(() -> rows("usage") == 1 && rows("history") == 1);

        LstvActivity2 chart = Robolectric.buildActivity(LstvActivity2.class, sent).setup().get();
        // The viewer keeps its pager, progress dialog, calculator and image path in static fields.
        // The adapter is set only once all pages are computed.
        waitUntil(() -> LstvActivity2.viewPager.getAdapter() != null);
        // Thirteen pages: the whole chart followed by the pages listed in calculator.pagePaths.
        assertEquals(13, LstvActivity2.viewPager.getAdapter().getCount());
        assertFalse(LstvActivity2.progressDialog.isShowing());
        assertPagesDrawn(LstvActivity2.calculator.pagePaths);
        assertEquals(LstvActivity2.calculator.pagePaths[0], LstvActivity2.imagePath);
        // Mệnh sits at index 9 with Thiên Tướng, matching the reading given in MINH's comment.
        assertEquals(9, LstvActivity2.calculator.chart.startIndex);
        assertTrue(LstvActivity2.calculator.chart.palaces[9].hasStar("Thiên Tướng"));
        assertSameChart(LstvActivity2.calculator.chart, "Minh", MINH, true, THIS_YEAR);
        assertNotNull(((android.widget.ImageView) LstvActivity2.viewPager.getChildAt(0)).getDrawable());
        // Its menu holds only what it answers (no rating).
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(app);
        chart.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_rate));
        assertNotNull(menu.findItem(R.id.menu_luocgiai));
        assertTrue(shadowOf(chart).clickMenuItem(android.R.id.home));
        // Up navigation from the swiping viewer leads back to the input form.
        assertEquals(InputActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(chart).getComponent().getClassName());
    }

    @Test
    public void menuOpensThePagedChartWithoutTheInteractiveSetting() throws Exception {
        // With the interactive setting off, the form sends lookups to the paged viewer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_interactive), false).commit();
        InputActivity input = openInput("Lan", LAN, false);
        shadowOf(input).clickMenuItem(R.id.menu_get_lstv);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(LstvActivity.class.getName(), sent.getComponent().getClassName());
        assertFalse(sent.getBooleanExtra("BATCH", true));

        LstvActivity chart = Robolectric.buildActivity(LstvActivity.class, sent).setup().get();
        WebView web = chart.findViewById(R.id.webview);
        // Pages are shown by loading numbered image files into the WebView, starting at 0.png.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/0.png"));
        assertPagesDrawn(LstvActivity.pagePaths);
        assertSameChart(LstvActivity.calculator.chart, "Lan", LAN, false, THIS_YEAR);
        chart.findViewById(R.id.next_btn).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/1.png"));
        chart.findViewById(R.id.back_btn).performClick();
        // From page 1, the first back goes to page 0 and the second wraps around to the last page,
        // 12.
        chart.findViewById(R.id.back_btn).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/12.png"));
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(app);
        chart.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_luocgiai));
        assertNotNull(menu.findItem(R.id.menu_rate));

        // Analysis and save need the chart code; without it they say so and open nothing.
        shadowOf(chart).clickMenuItem(R.id.menu_binhgiai);
        assertEquals(app.getString(R.string.limit_msg), toastText());
        assertFalse(LstvActivity.resultDialog.isShowing());
        shadowOf(chart).clickMenuItem(R.id.menu_save);
        assertEquals(app.getString(R.string.limit_msg), toastText());
        assertNull(shadowOf(app).getNextStartedActivity());
        // No social app: nothing to share with.
        shadowOf(chart).clickMenuItem(R.id.menu_share);
        assertEquals(app.getString(R.string.no_social), toastText());
    }

    @Test
    public void batchLookupCountsItsThirteenPages() throws Exception {
        InputActivity input = openInput("Lan", LAN, false);
        shadowOf(input).clickMenuItem(R.id.menu_get_many_lstv);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(LstvActivity.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getBooleanExtra("BATCH", false));
        LstvActivity chart = Robolectric.buildActivity(LstvActivity.class, sent).setup().get();
        assertEquals(13, LstvActivity.progressDialog.getMax());
        waitUntil(() -> !LstvActivity.progressDialog.isShowing());
        assertEquals(13, LstvActivity.progressDialog.getProgress());
        assertTrue(shadowOf((WebView) chart.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/0.png"));
    }

    @Test
    public void usageRowsRaiseTheQuotaAndTheFourthLookupIsRefused() throws Exception {
        // Five usage rows of category "lstv" inserted directly raise the quota in the summary to
        // "6 sao".
        for (int i = 0; i < 5; i++) {
            ContentValues row = new ContentValues();
            row.put("category", "lstv");
            AlarmDatabase.getInstance(app).getWritableDatabase().insert("usage", null, row);
        }
        InputActivity input = openInput("Minh", MINH, true);
        assertTrue(((TextView) input.findViewById(R.id.summary)).getText().toString().contains("6 sao"));
        for (int i = 0; i < 3; i++) {
            input.findViewById(R.id.btn_get_lstv).performClick();
            assertNotNull(shadowOf(app).getNextStartedActivity());
        }
        // Each of the three accepted lookups adds a usage row, so 5 + 3 = 8 rows. The fourth
        // lookup starts nothing and toasts limit_lstv.
        waitUntil(() -> rows("usage") == 8);
        input.findViewById(R.id.btn_get_lstv).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.limit_lstv), toastText());
    }

    @Test
    public void historyItemRefillsTheForm() throws Exception {
        ContentValues row = new ContentValues();
        // A history row stores epoch millis, gender and name separated by "|". Gender 0 comes back
        // as spinner position 0.
        row.put("content", millis(LAN) + "|0|Lan");
        AlarmDatabase.getInstance(app).getWritableDatabase().insert("history", null, row);
        InputActivity input = openInput("Minh", MINH, true);
        shadowOf(input).clickMenuItem(R.id.menu_history);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog builds its list internally, so the list is located by searching the dialog's
        // views.
        ListView list = findList(dialog.getWindow().getDecorView());
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) first).getText().toString().startsWith("Lan - 17/05/1990 14:30"));
        // Picking a row copies its name, date and gender into the form and closes the dialog.
        list.performItemClick(first, 0, 0);
        assertEquals("Lan", input.nameInput.getText().toString());
        assertEquals(millis(LAN), input.calendar.getTimeInMillis());
        assertTrue(input.dateButton.getText().toString().startsWith("17/05/1990"));
        assertEquals(0, input.genderSpinner.getSelectedItemPosition());
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView under root, or null.
     */
    static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cameraPhotoGoesWithTheChart() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the camera button find a camera
        // app to start.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The public Pictures directory must exist for the form to store the photo there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        InputActivity input = openInput("Minh", MINH, true);
        input.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(input).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap shot = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // The camera result returns a 100 × 80 thumbnail under "data". The photo passed on with
        // the chart is saved at half size, 50 × 40.
        shadowOf(input).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent().putExtra("data", shot));
        input.findViewById(R.id.btn_get_lstv).performClick();
        Uri photo = Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("PHOTO"));
        Bitmap saved = decode(photo.getPath());
        assertEquals(50, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void noNetworkDialogOpensTheNetworkSettings() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both Wi-Fi and mobile reported as disconnected, the form shows its no-network
        // dialog as soon as it opens.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        InputActivity input = openInput("Minh", MINH, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens Wi-Fi settings and the other button opens data roaming
        // settings.
        dialog.findViewById(R.id.dialog_button_possitive).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.dialog_button_other).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A lookup offline shows the dialog instead of a chart.
        dialog.dismiss();
        input.findViewById(R.id.btn_get_lstv).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void whatsNewHintShowsOncePerVersion() {
        // Opened without openInput, so no hint_batch is stored and the what's-new hint appears.
        InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.input_hint), shadowOf(hint).getMessage().toString());
        hint.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(406, PreferenceManager.getDefaultSharedPreferences(app).getInt("hint_batch", 0));
        input.finish();
        // Clearing the recorded dialogs means any dialog shown by the second form would be seen.
        ShadowDialog.reset();
        Robolectric.buildActivity(InputActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menusSendTheirIntents() {
        InputActivity input = openInput("Minh", MINH, true);
        shadowOf(input).clickMenuItem(R.id.menu_luocgiai);
        Intent zodiac = shadowOf(app).getNextStartedActivity();
        assertEquals(ChapterContent.class.getName(), zodiac.getComponent().getClassName());
        // A man born in the Giáp Tý year gets the "Congiap" book under the title "giáp tý nam".
        assertEquals("giáp tý nam", zodiac.getStringExtra("TIT"));
        assertEquals("Congiap", zodiac.getStringExtra("BOOK"));
        // A man born 1990 (canh ngọ): the Ngọ text
        shadowOf(openInput("Hùng", LocalDateTime.of(1990, 6, 15, 10, 0), true)).clickMenuItem(R.id.menu_luocgiai);
        ChapterContent page = Robolectric.buildActivity(ChapterContent.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("canh ngọ nam", page.getTitle().toString());
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("tuổi Ngọ"));
        assertTrue(shadowOf(input).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(input).getComponent().getClassName());
        shadowOf(input).clickMenuItem(R.id.menu_settings);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(input).clickMenuItem(R.id.menu_tutru);
        Intent tuTru = shadowOf(app).getNextStartedActivity();
        assertEquals(TuTruActivity.class.getName(), tuTru.getComponent().getClassName());
        // The Tứ Trụ page gets the same birth millis as DOB, and SEX as a boolean, true for male.
        assertEquals(millis(MINH), tuTru.getLongExtra("DOB", 0));
        assertTrue(tuTru.getBooleanExtra("SEX", false));
    }

    /**
     * Stores the device id before opening the page, because the page reads it from the
     * preferences.
     */
    TuTruActivity openTuTru(String deviceId) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_device_id), deviceId).commit();
        Intent intent = new Intent(app, TuTruActivity.class).putExtra("NAME", "Minh")
                .putExtra("DOB", millis(MINH)).putExtra("SEX", true);
        return Robolectric.buildActivity(TuTruActivity.class, intent).setup().get();
    }

    @Test
    public void tuTruShowsThePillarsTheServiceComputed() throws Exception {
        // The local server stands in for the Tứ Trụ service at the address Device reads from the
        // system property.
        FourPillarsServer server = FourPillarsServer.start();
        System.setProperty(Device.FILE_SERVER_SETTING, server.address());
        try {
            TuTruActivity tuTru = openTuTru("1234567890");
            waitUntil(() -> shadowOf(tuTru.webView).getLastLoadDataWithBaseURL() != null);
            String page = shadowOf(tuTru.webView).getLastLoadDataWithBaseURL().data;
            // Hour Quý Tị, day Bính Dần, month Bính Dần, year Giáp Tý.
            assertTrue(page, page.contains("<td>Quý Tị</td><td>Bính Dần</td><td>Bính Dần</td><td>Giáp Tý</td>"));
            assertTrue(page.contains("Minh (Nam)"));
            // Once the table is loaded, the progress bar is hidden.
            assertEquals(View.GONE, tuTru.progressBar.getVisibility());
            assertTrue(shadowOf(tuTru).clickMenuItem(android.R.id.home));
            assertEquals(InputActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(tuTru).getComponent().getClassName());
        } finally {
            System.clearProperty(Device.FILE_SERVER_SETTING);
            server.stop();
        }
    }

    @Test
    public void tuTruAnalysisStaysLockedOffItsFreeDay() throws Exception {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. The id's digit at index 5 is set to today % 7;
        // for example, on a Tuesday (3) the id is "000003000".
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Digit 5 of the device id picks the free weekday: one that is not today.
        TuTruActivity tuTru = openTuTru("00000" + (today % 7) + "000");
        // dayOfWeek is a private field set once the page has loaded, so the menu is clicked only
        // after it becomes non-null.
        java.lang.reflect.Field dayOfWeek = TuTruActivity.class.getDeclaredField("dayOfWeek");
        dayOfWeek.setAccessible(true);
        waitUntil(() -> {
            try {
                return dayOfWeek.get(tuTru) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(tuTru).clickMenuItem(R.id.menu_binhgiai);
        // The lock message must end with the day name at index today % 7 of day_of_week, the same
        // digit placed in the device id.
        String freeDay = app.getResources().getStringArray(R.array.day_of_week)[today % 7];
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = findText(dialog.getWindow().getDecorView(), app.getString(R.string.tb_ana_testing));
        assertNotNull(message);
        assertTrue(message.getText().toString().endsWith(freeDay));
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with the given prefix,
     * or null.
     */
    static TextView findText(View root, String start) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void interactiveChartKeepsItsLocksAndLeavesOnTheSecondBack() throws Exception {
        // Builds the viewer's intent directly with the extras the form would send: NAME, DOB, SEX
        // and PHITINH.
        Intent intent = new Intent(app, LstvActivity2.class).putExtra("NAME", "Minh").putExtra("DOB", millis(MINH))
                .putExtra("SEX", 1).putExtra("PHITINH", THIS_YEAR);
        ActivityController<LstvActivity2> controller =
                Robolectric.buildActivity(LstvActivity2.class, intent).setup();
        LstvActivity2 chart = controller.get();
        waitUntil(() -> LstvActivity2.viewPager.getAdapter() != null);
        shadowOf(chart).clickMenuItem(R.id.menu_luocgiai);
        Intent zodiac = shadowOf(app).getNextStartedActivity();
        assertEquals(ChapterContent.class.getName(), zodiac.getComponent().getClassName());
        // From the swiping viewer, the zodiac menu opens a chapter whose BOOK path ends in
        // "/00_1.html".
        assertTrue(zodiac.getStringExtra("BOOK").endsWith("/00_1.html"));
        shadowOf(chart).clickMenuItem(R.id.menu_binhgiai);
        assertEquals(app.getString(R.string.limit_msg), toastText());
        shadowOf(chart).clickMenuItem(R.id.menu_save);
        assertEquals(app.getString(R.string.limit_msg), toastText());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The last palace page offers the way back to the whole chart.
        LstvActivity2.viewPager.setCurrentItem(12, false);
        shadowOf(Looper.getMainLooper()).idle();
        chart.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LstvActivity2.viewPager.getCurrentItem());

        LstvActivity2.viewPager.setCurrentItem(5, false);
        // The first back from any page jumps to page 0 and toasts back2exit. The second back
        // finishes the viewer and deletes the page image at imagePath.
        chart.onBackPressed();
        assertEquals(0, LstvActivity2.viewPager.getCurrentItem());
        assertEquals(app.getString(R.string.back2exit), toastText());
        assertFalse(chart.isFinishing());
        chart.onBackPressed();
        assertTrue(chart.isFinishing());
        assertFalse(new File(LstvActivity2.imagePath).exists());
        // Its idle timer, scheduled at pause, is cancelled at destroy.
        controller.pause().stop().destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows that
        // destroy cancelled the timer set up at pause.
        assertThrows(IllegalStateException.class,
                () -> chart.exitTimer.schedule(new TimerTask() { public void run() { } }, 1));
    }
}
