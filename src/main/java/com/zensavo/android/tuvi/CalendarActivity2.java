/*
 * Shows a calendar screen with a day pager and a month pager, each switched on or off by
 * preferences read in onResume. A toolbar menu changes the shared selected date, opens pickers and
 * dialogs, or starts other screens. The pagers, their adapters and the refresh handlers are
 * static, so they outlive any one instance, and the menu posts message 0 to dayRefreshHandler and
 * monthRefreshHandler after changing CalendarState.selectedDate. onResume loads the background and
 * cancels the idle timer, onPause arms that timer again, and back may show a preloaded
 * interstitial ad.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zensavo.android.calendar.CalendarState;
import com.zensavo.android.calendar.DayPagerAdapter;
import com.zensavo.android.calendar.MonthPagerAdapter;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.widget.AddAlarmDialog;
import com.zensavo.android.widget.InternetDialog;

import java.util.Calendar;
import java.util.Timer;

@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class CalendarActivity2 extends AppCompatActivity implements
        View.OnClickListener, Runnable {

    // Static, so the pagers, adapters and the flags below are shared across activity instances;
    // initPagers overwrites them each time it runs.
    static MonthPagerAdapter monthAdapter;
    static ViewPager monthPager;
    static ViewPager dayPager;
    static DayPagerAdapter dayAdapter;
    // Set in onResume from preferences; initPagers reads this and showDayPager, so their values at
    // the moment of that call decide which pagers get built.
    static boolean showMonthPager = true;
    Drawable background;
    View layoutCalendar;
    Activity activity = null;
    static volatile int refreshCount = 0;
    static boolean showDayPager = true;
    private final SharedPreferences preferences = Device.getPreferences();
    private View topBar;
    private boolean topBarToggled = true;
    // Receives the date chosen in the other-day picker opened from the menu.
    private final Handler otherDayHandler = new OtherDayHandler(this);

    /**
     * Shown on back, unless ads are off or the ads code is valid
     */
    private InterstitialAd interstitialAd;
    public static final Handler dayRefreshHandler = new DayRefreshHandler();
    public static final Handler monthRefreshHandler = new MonthRefreshHandler();
    @SuppressLint({"HandlerLeak", "NewApi"})
    private final Handler backgroundHandler = new BackgroundHandler(this);
    // Replaced in onPause because a cancelled Timer cannot schedule new tasks; onResume and
    // onDestroy cancel whichever instance is current.
    Timer timer = new Timer();
    // Receives the birth date chosen through the personalize menu item.
    private Handler personalizeHandler = new PersonalizeHandler(this);

    /**
     * Create the day and month pagers that are enabled
     */
    static void initPagers(final CalendarActivity2 activity) {
        // The day pager opens at DayPagerAdapter.startPosition and reports page changes to a
        // listener that holds this activity.
        if (showDayPager) {
            dayPager = (ViewPager) activity.findViewById(R.id.viewPagerDay);
            dayAdapter = new DayPagerAdapter(activity.getSupportFragmentManager());
            dayPager.setAdapter(dayAdapter);
            dayPager.setCurrentItem(DayPagerAdapter.startPosition);
            dayPager.setOnPageChangeListener(new DayPageChangeListener(activity));
        }
        if (showMonthPager) {
            monthPager = (ViewPager) activity.findViewById(R.id.viewPagerMonth);
            monthAdapter = new MonthPagerAdapter(activity.getSupportFragmentManager());
            monthPager.setAdapter(monthAdapter);
            // The month pager opens on item 1 rather than item 0.
            monthPager.setCurrentItem(1);
            monthPager.setOnPageChangeListener(new MonthPageChangeListener(activity));
        }
    }

    private synchronized void updateBackground() {
        layoutCalendar = findViewById(R.id.layout_calendar_activity);

        // The drawable name comes from the key_cal_bg preference, defaulting to "bg_null";
        // getIdentifier returns 0 when no drawable has that name, and that leaves the background
        // null.
        final int resId = this.getResources().getIdentifier(preferences.getString(this.getResources().getString(R.string.key_cal_bg), "bg_null"), "drawable", this.getPackageName());
        if (resId != 0) {
            // Decodes at the screen size divided by 1.25, so a 1080 by 1920 screen asks for an 864
            // by 1536 bitmap.
            background = new BitmapDrawable(this.getResources(), com.zensavo.android.tuvi.util.AppUtils.decodeSampledBitmap(this.getResources(), resId, (int) (Device.getScreenSize().width / 1.25f), (int) (Device.getScreenSize().height / 1.25f)));
        } else background = null;
        // The view is not touched here; message 0 to backgroundHandler is what applies the new
        // background.
        backgroundHandler.sendEmptyMessage(0);
    }

    /**
     * Show interstitial ad if it is loaded
     */
    final void showInterstitialAd() {
        // Does nothing when ads are off, because the field then stays null, or when the ad has not
        // finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * Handle result of request from Preferences
     */
    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        // Request code 1 is the one onOptionsItemSelected uses to open PreferencesActivity; on OK
        // the day pager is refreshed so changed settings show.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            dayRefreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the ad appears.
        super.onBackPressed();
        // The ad is skipped if CalendarState.adFree is set or the ads code string passes
        // CodeValidator.
        if (!CalendarState.adFree && !CodeValidator.isValid(this.getResources().getString(R.string.key_code_ads))) {
            showInterstitialAd();
        }
    }

    /**
     * Toggle the top bar state
     */
    @Override
    public void onClick(final View view) {
        // Only flips the flag; run() is what registers this activity as the top bar's click
        // listener.
        topBarToggled = !topBarToggled;
    }

    @SuppressLint({"RtlHardcoded", "ClickableViewAccessibility"})
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_calendar);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // If Always Menu is on, use the toolbar as action bar
        if (Device.preferences.getBoolean(getString(R.string.key_always_menu), true)) {
            // Always Menu counts as on when the preference has never been set.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Else hide the toolbar
        else toolbar.setVisibility(View.GONE);

        // In any case, hide the top bar
        findViewById(R.id.cal_top_bar).setVisibility(View.GONE);

        // run() looks up the top bar here, on the UI thread.
        runOnUiThread(this);

        // Run on the UI thread
        runOnUiThread(new CalendarUiRunnable(this));

        // Interstitial ad unless ads are disabled
        if (!CalendarState.adFree) {
            // Loaded here so it can be ready by the time back is pressed; a failing load is only
            // logged, and showInterstitialAd then finds it not loaded.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId());
            final AdRequest adRequest = new AdRequest.Builder().build();
            try {
                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_calendar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending pause timeout so it cannot fire after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_today:
                // Today resets the selected date to the current time and refreshes both pagers
                // through their static handlers.
                CalendarState.selectedDate.setTime(Calendar.getInstance().getTime());
                dayRefreshHandler.sendEmptyMessage(0);
                monthRefreshHandler.sendEmptyMessage(0);
                break;
            case R.id.menu_otherday:
                // The picker starts at CalendarState.currentDate, which onResume sets to the
                // current time.
                InternetDialog.showDateTimePicker(this, "Date Time", CalendarState.currentDate, false, otherDayHandler);
                break;
            case R.id.menu_add_alarm:
                final FragmentManager fm = getSupportFragmentManager();
                final AddAlarmDialog dialogFragment = new AddAlarmDialog();
                dialogFragment.show(fm, "add__alarm");
                break;
            case R.id.menu_personalize:
                final String title = getString(R.string.chooseBDateTit);
                getString(R.string.select_dob);
                // The picker starts at the stored birth date, and its result goes to
                // personalizeHandler.
                InternetDialog.showDateTimePicker(this, title, CalendarState.birthDate, true, personalizeHandler);
                break;
            case R.id.menu_settings:
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), PreferencesActivity.class), 1);
                break;
            case R.id.menu_get_lstv:
                final Intent i = new Intent(getApplicationContext(), InputActivity.class);
                // The selected date travels as epoch milliseconds under "CALENDAR", and finish()
                // means back from InputActivity does not return here.
                i.putExtra("CALENDAR", CalendarState.selectedDate.getTimeInMillis());
                startActivity(i);
                finish();
                break;
            default:
                break;
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Schedule a task that runs if the activity is not resumed within 15 minutes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();
        // A fresh Timer for each pause; the task fires after 900000 ms, which is 15 minutes,
        // unless onResume cancels it first.
        timer = new Timer();
        final PauseTimeoutTask timeoutTask = new PauseTimeoutTask(this);
        timer.schedule(timeoutTask, 900000L);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        updateBackground();

        // Resets the current date to now each time the screen comes back.
        CalendarState.currentDate.setTimeInMillis(System.currentTimeMillis());

        // Small screens hide the month pager by default
        if (Device.isSmallScreen()) {
            // When key_cal_showmonth was never set, small screens hide the month pager and others
            // show it.
            showMonthPager = preferences.getBoolean(getString(R.string.key_cal_showmonth), false);
        } else
            showMonthPager = preferences.getBoolean(getString(R.string.key_cal_showmonth), true);
        // Assigns showDayPager and tests it in one step; the day pager is shown by default.
        if ((showDayPager = preferences.getBoolean(getString(R.string.key_cal_showday), true))) {
            findViewById(R.id.viewPagerDay).setVisibility(View.VISIBLE);
        } else findViewById(R.id.viewPagerDay).setVisibility(View.GONE);
        if (showMonthPager) {
            findViewById(R.id.layout_cal_month).setVisibility(View.VISIBLE);
        } else findViewById(R.id.layout_cal_month).setVisibility(View.GONE);

        try {
            final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // The hint shows when the stored version code differs from the installed one, and also
            // at random with odds of 1 in 16, since nextInt(16) returns 0 to 15; storing the
            // version code stops the first condition from repeating.
            if (preferences.getInt("hint_calendar", 1) != versionCode || com.zensavo.android.device.DeviceUtils.random.nextInt(16) == 6) {
                InternetDialog.hintDialog(this, getString(R.string.calendar_hint)).show();
                preferences.edit().putInt("hint_calendar", versionCode).apply();
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Cancels the timer armed in onPause, so the timeout task only runs if the activity stays
        // paused for the full 15 minutes.
        timer.cancel();
    }

    /**
     * Look up the top bar and listen for its clicks
     */
    @Override
    public void run() {
        // Called from onCreate through runOnUiThread, which runs it at once when already on the UI
        // thread, so topBar is set before CalendarUiRunnable runs.
        findViewById(R.id.cal_monthtextview);
        findViewById(R.id.cal_yeartextview);
        // The top bar is hidden in onCreate; its clicks toggle topBarToggled through onClick.
        topBar = findViewById(R.id.cal_top_bar);
        topBar.setOnClickListener(this);
    }
}
