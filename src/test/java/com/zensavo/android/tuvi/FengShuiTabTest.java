/*
 * Robolectric tests of MainActivity's feng shui tab: openTab builds the activity, clicks the feng
 * shui navigation item, drains the looper and returns the controller, so a test can pause, destroy
 * or recreate it. fragment() finds the FengShuiFragment as the nav host's primary child, and
 * page() reads the HTML last passed to its WebView through loadDataWithBaseURL. Tests write fields
 * on birthInput directly, then fire the date pickers, the gender dropdown or the button, which
 * rebuild the page from those fields. The compass test adds shadow sensors before the activity
 * exists and pushes synthetic readings to the registered listeners.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.zensavo.android.tuvi.ui.fengshui.FengShuiFragment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.ui.UnlockDialogClickListener;
import calendar.LunarCalendar;
import config.Constants;
import holder.StateHolder;
import lunar.almanac.LunarAlmanac;
import pickers.PickDateDialog;
import prefs.Prefs;

/** The feng shui tab of MainActivity: result, birth date, gender, compass and banner. */
@RunWith(RobolectricTestRunner.class)
public class FengShuiTabTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static and stateless: each call builds a new MainActivity, and the caller owns the returned
     * controller.
     */
    private static ActivityController<MainActivity> openTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.navigation_fengshui).performClick();
        idle();
        return controller;
    }

    private static FengShuiFragment fragment(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (FengShuiFragment) shown;
    }

    /**
     * Throws if the WebView has had no loadDataWithBaseURL call yet.
     */
    private static String page(FengShuiFragment f) {
        return shadowOf(f.getWebView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void openingTheTabShowsTheResultForTheShownBirthData() {
        FengShuiFragment f = fragment(openTab().get());
        LocalDateTime now = LocalDateTime.now();
        // Index 2 of the converted date is the lunar year; the opening page must name that year's
        // can chi.
        int lunarYear = LunarCalendar.convertSolarToLunar(now.getDayOfMonth(), now.getMonthValue(), now.getYear())[2];
        String html = page(f);
        // The gender field shows its first item, female, and the result is for it.
        assertTrue(html, html.contains(LunarAlmanac.getYearCanChi(lunarYear)));
        assertTrue(html, html.contains(f.genderEdit.getText().toString()));
        assertTrue(html, html.contains("Hướng tốt"));
    }

    @Test
    public void birthDateFromEitherPicker() {
        MainActivity activity = openTab().get();
        FengShuiFragment f = fragment(activity);
        // By default the full calendar picker opens on today; its OK sets that day.
        f.birthInput.dateTime = LocalDateTime.of(1990, 1, 1, 8, 0);
        f.dobEdit.performClick();
        idle();
        MaterialDatePicker<?> full = null;
        for (Fragment d : activity.getSupportFragmentManager().getFragments()) {
            if (d instanceof MaterialDatePicker) full = (MaterialDatePicker<?>) d;
        }
        assertNotNull(full);
        full.getDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        // MaterialDatePicker works in UTC, so today is compared in UTC rather than in the local
        // zone.
        assertEquals(LocalDate.now(ZoneOffset.UTC), f.birthInput.dateTime.toLocalDate());

        // The other picker: a lunar date becomes solar.
        Prefs.put(Constants.KEY_PICKER_TYPE, activity.getString(R.string.spinner_picker));
        f.dobEdit.performClick();
        idle();
        PickDateDialog picker = null;
        for (Fragment d : f.getParentFragmentManager().getFragments()) {
            if (d instanceof PickDateDialog) picker = (PickDateDialog) d;
        }
        assertNotNull(picker);
        // Tết Canh Ngọ: lunar 1/1/1990 is 27 January 1990.
        picker.datePicker.updateDate(1990, 0, 1);
        picker.lunarSwitch.setChecked(true);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LocalDateTime.of(1990, 1, 27, 0, 0).toLocalDate(), f.birthInput.dateTime.toLocalDate());
        // The field shows the date as day-month abbreviation-year, e.g. "27-Jan-1990", and the
        // page is rebuilt for the Canh Ngọ year.
        assertEquals("27-Jan-1990", f.dobEdit.getText().toString());
        assertTrue(page(f).contains("Canh Ngọ"));
    }

    @Test
    public void genderChoiceReachesTheResult() {
        MainActivity activity = openTab().get();
        FengShuiFragment f = fragment(activity);
        f.birthInput.dateTime = LocalDateTime.of(1984, 6, 15, 12, 0);
        MaterialAutoCompleteTextView gender = f.genderEdit;
        gender.showDropDown();
        idle();
        // Item 1 of the dropdown sets isMale to TRUE; a man born on 15 June 1984 gets Đoài.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        idle();
        assertEquals(Boolean.TRUE, f.birthInput.isMale);
        String html = page(f);
        assertTrue(html, html.contains(gender.getText().toString()));
        assertTrue(html, html.contains("Đoài"));
        // The third item is no gender: the page stays and a snackbar asks for one.
        gender.showDropDown();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        idle();
        // Item 2 clears isMale to null; the page is not rebuilt, and a snackbar shows
        // other_gender_message.
        assertNull(f.birthInput.isMale);
        assertEquals(html, page(f));
        TextView bar = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.other_gender_message), bar.getText().toString());
    }

    @Test
    public void buttonShowsCanChiNapAmAndQuaiMenhByGender() {
        FengShuiFragment f = fragment(openTab().get());
        f.birthInput.dateTime = LocalDateTime.of(1984, 6, 15, 12, 0);
        f.birthInput.isMale = true;
        // The button rebuilds the page from birthInput: 1984 is Giáp Tý with nạp âm Hải Trung Kim,
        // a man gets Đoài (Kim) and a woman Cấn (Thổ).
        f.getView().findViewById(R.id.button).performClick();
        idle();
        String male = page(f);
        assertTrue(male, male.contains("Giáp Tý"));
        assertTrue(male, male.contains("Hải Trung Kim"));
        assertTrue(male, male.contains("Đoài (Kim)"));
        f.birthInput.isMale = false;
        f.getView().findViewById(R.id.button).performClick();
        idle();
        assertTrue(page(f).contains("Cấn (Thổ)"));
    }

    /**
     * Builds an event for the default sensor of the given type, holding the values x, y and z.
     */
    private static SensorEvent reading(SensorManager sensors, int type, float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type))
                .setValues(new float[] {x, y, z}).build();
    }

    @Test
    public void boughtCompassTurnsWithTheSensorsAndSurvivesRecreation() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The sensors are added before openTab, so getDefaultSensor finds them when the fragment
        // and this helper look them up.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

        ActivityController<MainActivity> controller = openTab();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        // Not bought: the menu does not offer the compass.
        assertNull(toolbar.getMenu().findItem(R.id.action_compass));
        // The test grants the points; the app's own unlock dialog handler buys the compass.
        Prefs.addPoints(Constants.COMPASS_PRICE);
        StateHolder feature = new StateHolder();
        feature.value = "La bàn";
        // The listener is given the current points, the price and the compass unlock key; the
        // positive click on a throwaway dialog performs the purchase.
        new UnlockDialogClickListener(Prefs.getPoints(), Constants.COMPASS_PRICE, Prefs.KEY_UNLOCK_COMPASS,
                controller.get(), feature).onClick(new AlertDialog.Builder(controller.get()).create(), DialogInterface.BUTTON_POSITIVE);
        // The first activity is torn down so that a new one builds its menu with the compass item.
        controller.pause().stop().destroy();

        ActivityController<MainActivity> shown = openTab();
        MainActivity activity = shown.get();
        FengShuiFragment f = fragment(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The compass action shows the card and registers f.compass with the sensor manager.
        assertTrue(menu.performIdentifierAction(R.id.action_compass, 0));
        idle();
        assertEquals(View.VISIBLE, f.compassCard.getVisibility());
        assertTrue(shadowSensors.hasListener(f.compass));

        // Phone flat, its top 20.5° east of magnetic north.
        double a = Math.toRadians(20.5);
        // Gravity along z alone means the phone lies flat. The field values, −30·sin 20.5° ≈
        // −10.51 and 30·cos 20.5° ≈ 28.10, put the top 20.5° east of north, shown as "20°" and
        // "Bắc".
        shadowSensors.sendSensorEventToListeners(reading(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
        shadowSensors.sendSensorEventToListeners(reading(sensors, Sensor.TYPE_MAGNETIC_FIELD,
                (float) (-30 * Math.sin(a)), (float) (30 * Math.cos(a)), -40f));
        TextView degree = f.getView().findViewById(R.id.text_degree);
        TextView direction = f.getView().findViewById(R.id.text_degree_name);
        assertEquals("20°", degree.getText().toString());
        assertEquals("Bắc", direction.getText().toString());

        // recreate rebuilds the activity and fragment; the new fragment must show the card and
        // register its own compass again.
        activity = shown.recreate().get();
        idle();
        FengShuiFragment again = fragment(activity);
        assertEquals(View.VISIBLE, again.compassCard.getVisibility());
        assertTrue(shadowSensors.hasListener(again.compass));

        // Leaving the tab turns it off.
        activity.findViewById(R.id.navigation_calendar).performClick();
        idle();
        assertFalse(shadowSensors.hasListener(again.compass));
    }

    @Test
    public void bannerFadesInAndPushesThePageDownOnceAnAdLoads() {
        FengShuiFragment f = fragment(openTab().get());
        AdView ad = f.getView().findViewById(R.id.adView);
        WebView web = f.getWebView();
        // The banner starts fully transparent, and the WebView's starting y is recorded before any
        // ad loads.
        assertEquals(0f, ad.getAlpha(), 0f);
        float top = web.getY();
        // The stand-in never loads one: the test reports the load itself.
        ad.getAdListener().onAdLoaded();
        // Two seconds of looper time let the fade and the slide finish; the WebView ends one
        // banner height lower, within half a pixel.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1f, ad.getAlpha(), 0f);
        assertEquals(top + ad.getHeight(), web.getY(), 0.5f);
    }
}
