/*
 * Robolectric tests that build SplashActivity, PreferencesActivity and YiActivity from explicit
 * intents. They check what each screen writes to the shared preferences, which activities it
 * starts, and what its views show. Background work is awaited with waitUntil, which polls while
 * advancing the paused main looper. decorationOn pins the date by mocking the static
 * Calendar.getInstance. The Yi test swaps YiActivity's private random field for a queue of
 * scripted coin faces. Every test seeds the keys it needs in the store from
 * Device.getPreferences() before opening a screen, and the theme test points Device at a local
 * FileServer through a system property that it clears afterwards.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.tuvi.util.LunarDate;

import hexagram.HexagramLines;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import remote.FileServer;

/** The older version's splash, settings and coin-toss screens, opened by explicit intents. */
@RunWith(RobolectricTestRunner.class)
public class OlderSplashTest {
    /**
     * Robolectric's application, used as the context for intents, resources, system services and
     * shadows in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the condition until it holds. Each round sleeps 20 ms of real time so background
     * threads can progress, then moves the main looper's clock 100 ms so posted and delayed
     * callbacks run. It fails with "timed out" once 60 seconds of wall time have passed.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // idleFor runs everything queued on the main looper up to the advanced time, including
            // delayed posts such as the splash's timed hand-off to MainActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Only builds the controller with an intent naming the screen; no lifecycle method runs, so
     * callers pick setup() for a fully resumed screen or create() to stop after onCreate.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen));
    }

    /**
     * The same preference store the screens read, so the values the tests seed and check are the
     * ones the app sees.
     */
    private SharedPreferences prefs() {
        return Device.getPreferences();
    }

    // ---- SplashActivity

    @Test
    public void splashFirstLaunchSavesTheDeviceIdSetsTheFirstAlarmAndATouchOpensMain() throws Exception {
        // Fixes ANDROID_ID so that the device id the splash derives from it on first launch is
        // predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        String key = app.getString(R.string.key_device_id);
        SplashActivity splash = open(SplashActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);

        // Waits for all four first-launch effects together: the derived id stored, "dbver" set to
        // 406, an alarm scheduled, and a bitmap background loaded into the splash layout.
        waitUntil(() -> prefs().contains(key) && prefs().getInt("dbver", 0) == 406
                && shadowAlarms.peekNextScheduledAlarm() != null
                && splash.findViewById(R.id.splash_layout).getBackground() instanceof BitmapDrawable);
        // The expected id is the absolute value of the String hash, written in decimal; for
        // example a hash of -123 is expected as "123".
        int hash = "robolectric-device".hashCode();
        assertEquals(String.valueOf(hash < 0 ? -hash : hash), prefs().getString(key, null));
        assertEquals(AlarmManager.RTC_WAKEUP, shadowAlarms.peekNextScheduledAlarm().getType());
        assertEquals(View.GONE, splash.findViewById(R.id.deco).getVisibility());
        assertNotNull(splash.findViewById(R.id.btn_main).getAnimation()); // the rotating button

        // A single ACTION_DOWN at (10, 10) is the touch that sends the splash on to MainActivity.
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so each poll drains one
            // started intent until MainActivity's shows up.
            Intent next = shadowOf(app).getNextStartedActivity(); // the permission request comes first
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // Once MainActivity is started, the splash has finished itself and cannot be returned to.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftForAPermissionDialogStillGoesOnToMain() throws Exception {
        // Storing an id and a false season flag leaves the splash without a derived id to save and
        // without a theme to fetch, so only its permission request and hand-off remain under test.
        prefs().edit().putString(app.getString(R.string.key_device_id), "12345")
                .putBoolean(app.getString(R.string.key_season), false).commit();
        ActivityController<SplashActivity> splash = open(SplashActivity.class).setup();
        // Pausing after setup stands in for the permission dialog covering the splash; the
        // hand-off to MainActivity must still happen.
        splash.pause(); // what the permission dialog asked for in onResume does
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void splashAsksNoMoreAfterADontAskAgainDenial() {
        prefs().edit().putString(app.getString(R.string.key_device_id), "12345")
                .putBoolean(app.getString(R.string.key_season), false).commit();
        SplashActivity splash = open(SplashActivity.class).setup().get();
        // Robolectric records the last requestPermissions call; a null here would mean the splash
        // asked for nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(asked);
        // No rationale to show: the user chose not to be asked again, so a new request comes back at once.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same recorded request object proves that the denial triggered no new
        // requestPermissions call.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void splashShowsTheTetDecorationOnTetDaysOnly() {
        prefs().edit().putString(app.getString(R.string.key_device_id), "12345")
                .putBoolean(app.getString(R.string.key_season), false).commit();
        assertEquals(View.VISIBLE, decorationOn(2027, Calendar.FEBRUARY, 8)); // lunar 3 of month 1
        assertEquals(View.VISIBLE, decorationOn(2027, Calendar.JANUARY, 2)); // solar, before 4 January
        assertEquals(View.GONE, decorationOn(2027, Calendar.JANUARY, 4));
        assertEquals(View.GONE, decorationOn(2027, Calendar.FEBRUARY, 13)); // lunar 8 of month 1
    }

    /**
     * Mocks Calendar.getInstance inside the try, so every call made while onCreate runs returns
     * 09:00 on the given day. CALLS_REAL_METHODS keeps the other static Calendar methods real.
     * Only create() is run, so the returned visibility is exactly what onCreate chose. Closing the
     * mock restores the real clock for later tests. The month is the zero-based Calendar constant.
     */
    private int decorationOn(int year, int month, int day) {
        try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            // thenAnswer builds a fresh calendar on each call, so a screen that mutates the
            // instance it gets cannot shift the date for its next call.
            clock.when(Calendar::getInstance).thenAnswer(call -> new GregorianCalendar(year, month, day, 9, 0));
            return open(SplashActivity.class).create().get().findViewById(R.id.deco).getVisibility();
        }
    }

    @Test
    public void splashFetchesTheSeasonThemeFromTheFileServerAndNextTimeShowsIt() throws Exception {
        // The current season name is both the zip's file name and its single entry name, so the
        // splash looks up the same name it later saves under.
        String season = LunarDate.getCurrentSeason();
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/heads.png")); // 64 px wide, bg_splash 60
        File served = Files.createTempDirectory("themes").toFile();
        // The server root is the temporary directory, so the splash requests the file as
        // tv/Theme/<season>.zip.
        File zip = new File(served, "tv/Theme/" + season + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(season));
            out.write(png);
        }
        // The splash unpacks the entry into the device storage directory under the season's name;
        // the test reads this file's length to know when unpacking is done.
        File image = new File(Device.getStorageDirectory(), season);
        prefs().edit().putString(app.getString(R.string.key_device_id), "12345").commit();
        FileServer server = FileServer.start(served);
        // Points Device at the local server for the duration of the test only.
        System.setProperty(Device.FILE_SERVER_SETTING, server.address());
        try {
            open(SplashActivity.class).setup();
            // The first launch downloads and unpacks; matching the PNG's byte length means the
            // whole entry has been written.
            waitUntil(() -> image.length() == png.length);
            // A second launch has to pick up the saved image instead of downloading it again.
            View layout = open(SplashActivity.class).setup().get().findViewById(R.id.splash_layout);
            waitUntil(() -> layout.getBackground() instanceof BitmapDrawable);
            // A width of 64 rather than 60 shows that the downloaded image, not the built-in
            // bg_splash, became the background.
            assertEquals(64, ((BitmapDrawable) layout.getBackground()).getBitmap().getWidth());
        } finally {
            // Cleared and stopped in finally, so a failed assertion cannot leave later tests
            // talking to a dead server.
            System.clearProperty(Device.FILE_SERVER_SETTING);
            server.stop();
        }
    }

    // ---- PreferencesActivity

    @Test
    public void preferencesShowVersionAndIdLeaveCodesLockedAndOpenTheRegistrationDialog() {
        // Seeds a Lịch Số Tử Vi code together with its "gw" flag; the summary check below shows
        // the screen does not treat this pair as activated.
        String lstv = app.getString(R.string.key_code_lstv);
        // a stored code the licence server never confirmed
        prefs().edit().putString(app.getString(R.string.key_device_id), "424242")
                .putString(lstv, "0123456789").putBoolean(lstv + "gw", true).commit();
        PreferencesActivity settings = open(PreferencesActivity.class).setup().get();
        assertEquals("4.0.6", settings.findPreference(app.getString(R.string.pref_version)).getSummary());
        Preference id = settings.findPreference(app.getString(R.string.key_device_id));
        assertEquals("424242", id.getSummary());
        Preference code = settings.findPreference(lstv);
        assertNotEquals(app.getString(R.string.activated), code.getSummary());

        // Clicking the device id row copies the id to the clipboard.
        click(settings, id);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("424242", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(settings, settings.findPreference("email"));
        // The email row starts a chooser, so the real mail intent is the one wrapped in
        // EXTRA_INTENT.
        Intent friend = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", friend.getType());
        assertEquals(app.getString(R.string.email_friend_subject), friend.getStringExtra(Intent.EXTRA_SUBJECT));

        click(settings, code);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button opens HelpActivity on the "Book_HELP" book; idling afterwards lets
        // the posted click run before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zensavo.android.tuvi.HelpActivity", help.getComponent().getClassName());
        assertEquals("Book_HELP", help.getStringExtra("BOOK"));

        // Reopens the registration dialog and presses its positive button. The resulting mail must
        // carry the device id in its text and the code preference's title in its subject.
        click(settings, code);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("424242"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(code.getTitle()));

        // The Tứ Trụ code opens the same dialog.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(settings, settings.findPreference(app.getString(R.string.key_code_tb)));
        AlertDialog tuTru = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Comparing against the dialog captured before the click proves that a new dialog opened
        // rather than the old one being found again.
        assertTrue(tuTru != before && tuTru.isShowing());

        // Finishing the settings screen reports RESULT_OK to its caller.
        settings.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void preferencesHoldTheOlderScreensSettingsWithTheDefaultsTheyRead() {
        PreferencesActivity settings = open(PreferencesActivity.class).setup().get();
        // These four checkbox settings must default to checked when nothing is stored.
        for (int key : new int[] {R.string.key_cal_showday, R.string.key_cal_showmonth, R.string.key_interactive,
                R.string.key_always_menu}) {
            assertTrue(((CheckBoxPreference) settings.findPreference(app.getString(key))).isChecked());
        }
        ListPreference background = (ListPreference) settings.findPreference(app.getString(R.string.key_cal_bg));
        assertEquals("bg_null", background.getValue());
        // every other choice names a drawable
        for (CharSequence name : background.getEntryValues()) {
            // For each choice, getIdentifier returns 0 exactly when no drawable has that name. The
            // assertion therefore requires "bg_null" to match no drawable and every other value to
            // match one.
            assertEquals(name.equals("bg_null"), app.getResources().getIdentifier(name.toString(), "drawable", app.getPackageName()) == 0);
        }

        // Clicking a checked box unchecks it and persists false; the getBoolean default of true
        // makes a missing write fail.
        click(settings, settings.findPreference(app.getString(R.string.key_cal_showday)));
        assertFalse(prefs().getBoolean(app.getString(R.string.key_cal_showday), true));
    }

    /**
     * Finds the preference's row by identity in the list adapter and clicks that position, then
     * idles so the click handlers run. It fails, naming the key, when the preference is not a row
     * of this list.
     */
    private static void click(PreferencesActivity settings, Preference preference) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("not listed: " + preference.getKey());
    }

    // ---- YiActivity

    /** Faces of coins 1, 2, 3 in each toss, bottom line first; true is heads ("Dương"). */
    private static final boolean[][] TOSSES = {
            {true, true, true}, // no tails: broken line, moving
            {false, true, true}, // one: solid
            {false, false, true}, // two: broken
            {false, false, false}, // three: solid, moving
            {true, false, true}, // one: solid
            {true, true, false}, // one: solid
    };

    @Test
    public void yiSixTossesDrawSixLinesAndNameTheHexagramsThenTwoCoinModeResetsAndReadsTwoCoins() throws Exception {
        // Only onCreate runs at first, so the accelerometer can be added to the sensor manager
        // before the screen starts and resumes.
        ActivityController<YiActivity> controller = open(YiActivity.class).create();
        YiActivity yi = controller.get();
        SensorManager sensors = (SensorManager) yi.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        controller.start().postCreate(null).resume().visible();

        // Each toss consumes four nextBoolean calls; the third is always true so the two starting
        // coins keep a fixed order.
        Deque<Boolean> flips = new ArrayDeque<>();
        for (boolean[] toss : TOSSES) {
            // toss() draws coin 1, coin 2, the order the two start in, then coin 3
            flips.addAll(Arrays.asList(toss[0], toss[1], true, toss[2]));
        }
        // Replaces the private random field by reflection with a SecureRandom whose nextBoolean
        // pops the scripted queue. If the screen draws more values than were scripted, remove
        // throws NoSuchElementException.
        java.lang.reflect.Field random = YiActivity.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(yi, new SecureRandom() {
            @Override
            public boolean nextBoolean() {
                return flips.remove();
            }
        });

        ImageButton button = yi.findViewById(R.id.luchao);
        // Tosses are made three ways: touching coin 1 for tosses one to four, clicking the
        // hexagram button for the fifth, and an accelerometer shake of 40 on x for the sixth.
        for (int n = 1; n <= 6; n++) {
            if (n <= 4) {
                yi.findViewById(R.id.coin1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            } else if (n == 5) {
                button.performClick();
            } else {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {40f, 0f, 0f}).setTimestamp(1).build());
            }
            // Copied into an effectively final local so the lambda can compare it with lineCount.
            int lines = n;
            waitUntil(() -> yi.lineCount == lines);
            assertEquals(TOSSES[n - 1][2] ? "Dương" : "Âm", ((TextView) yi.findViewById(R.id.coin3Res)).getText().toString());
        }
        // Traced from TOSSES: an odd number of tails gives a solid line (1) and an even number a
        // broken one (0). Tails counts of 0, 1, 2, 3, 1 and 1 give 0, 1, 0, 1, 1, 1.
        int[] primary = {0, 1, 0, 1, 1, 1}; // bottom line first, as ":|:|||"
        assertTrue(((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(AppUtils.hexagramBitmap(primary)));
        String summary = ((TextView) yi.findViewById(R.id.textSummary)).getText().toString();
        assertEquals("chủ: " + name(":|:|||") + "\nhỗ: " + name("|:|:||") + "\nbiến: " + name("||::||"), summary);

        // A long click swaps the button's picture to the changed hexagram.
        button.performLongClick();
        assertTrue(((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(AppUtils.hexagramBitmap(new int[] {1, 1, 0, 0, 1, 1}) /* moving lines 1 and 4 turned */));

        // With six lines already drawn, another toss asks to start over; confirming empties the
        // lines.
        button.performClick(); // a seventh toss asks for a new hexagram
        AlertDialog reset = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reset.isShowing());
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, yi.lineCount);

        // Two-coin mode hides coin 3 and the hexagram button and clears the summary, leaving only
        // the result hint.
        shadowOf(yi).clickMenuItem(R.id.menu_yinyang);
        assertFalse(yi.yijingMode);
        assertEquals(View.GONE, yi.findViewById(R.id.coin3).getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals("", ((TextView) yi.findViewById(R.id.textSummary)).getText().toString());
        assertEquals(app.getString(R.string.result_hint), ((TextView) yi.findViewById(R.id.text_result_hint)).getText().toString());

        // Coin 1 heads, coin 2 tails and a true order value; one heads with one tails must read as
        // a yang line.
        flips.addAll(Arrays.asList(true, false, true)); // one heads, one tails: a yang line
        yi.findViewById(R.id.coin2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TextView answer = yi.findViewById(R.id.textSummary);
        waitUntil(() -> answer.length() > 0);
        assertEquals(app.getString(R.string.yang_line), answer.getText().toString());

        shadowOf(yi).clickMenuItem(R.id.menu_yijing);
        assertEquals(View.VISIBLE, yi.findViewById(R.id.coin3).getVisibility());
        // Back in Yi Jing mode, coin 3 returns and an AdView sits as the first child of the ad
        // holder.
        assertTrue(((ViewGroup) yi.findViewById(R.id.adViewHolder)).getChildAt(0) instanceof AdView);
        shadowOf(yi).clickMenuItem(R.id.menu_settings);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * On a small-screen configuration the screen runs without a support action bar, while coin 3
     * is still shown.
     */
    @Test
    @Config(qualifiers = "small")
    public void yiShowsNoTitleBarOnASmallScreen() {
        YiActivity yi = open(YiActivity.class).setup().get();
        assertEquals(View.VISIBLE, yi.findViewById(R.id.coin3).getVisibility());
        assertEquals(null, yi.getSupportActionBar());
    }

    /**
     * Maps a line pattern to its name through a shared index: the pattern's position in
     * HexagramLines.patterns selects the entry at the same position in R.array.hexagrams. The test
     * fails if the pattern is not listed.
     */
    private String name(String pattern) {
        int index = Arrays.asList(HexagramLines.patterns).indexOf(pattern);
        assertNotEquals(-1, index);
        return app.getResources().getStringArray(R.array.hexagrams)[index];
    }
}
