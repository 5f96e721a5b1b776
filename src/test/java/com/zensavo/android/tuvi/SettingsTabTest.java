/*
 * Robolectric tests that drive MainActivity to its settings tab and check the SettingsFragment
 * preference screen. They check that each key appears once and shows the value Prefs holds, that
 * the tab switches hide or show bottom-navigation items at once, and that the version, share,
 * rate, calendar, about, reward-point and unlock rows behave as expected. Each test builds a fresh
 * activity through openSettings, which clicks the settings item, runs the main looper and takes
 * the current destination from the NavHostFragment. Clicks are followed by idle() because the
 * navigation, dialogs and snackbars they trigger run only once the looper is run.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.zensavo.android.tuvi.ui.settings.SettingsFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import config.Constants;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * Used to resolve strings and the package name, and through its shadow to grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings, or directly in the last test, so snackbarText and the started-activity
     * checks can reach the current activity.
     */
    private MainActivity activity;

    /**
     * Runs the tasks queued on the main looper, so posted work such as fragment transactions and
     * dialog shows finishes before any assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsFragment openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_settings).performClick();
        idle();
        // Clears activities started during setup, so a later getNextStartedActivity sees only what
        // the test's own click launched; the rate test's null check depends on this.
        shadowOf(activity).clearNextStartedActivities();
        // The primary navigation fragment of the host's child manager is the destination now
        // shown; the cast holds only after the settings click has been run.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (SettingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The key argument is a string resource id, resolved to the preference key text before lookup.
     */
    private static Preference pref(SettingsFragment fragment, int key) {
        return fragment.findPreference(fragment.getString(key));
    }

    /**
     * Depth-first walk that recurses into categories so nested keys are counted too; rows without
     * a key are skipped and so never count as duplicates.
     */
    private static void keys(PreferenceGroup group, List<String> out) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p.getKey() != null) out.add(p.getKey());
            if (p instanceof PreferenceGroup) keys((PreferenceGroup) p, out);
        }
    }

    /** The dialog a click opened (not one that was up before it). */
    private static AlertDialog dialogAfter(Runnable click) {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // If no dialog was ever shown, both lookups are null and this fails, as it does when the
        // click reopened nothing.
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * Reads the standard message view, which a dialog built with a plain message fills.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Yields null when no snackbar is on screen, so a missing snackbar fails the comparison
     * instead of throwing.
     */
    private String snackbarText() {
        View text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    @Test
    public void screenHoldsEachSettingOnceWithItsReadersDefaultAndTabSwitchesApplyAtOnce() {
        SettingsFragment fragment = openSettings();
        List<String> keys = new ArrayList<>();
        keys(fragment.getPreferenceScreen(), keys);
        // The list and the set have the same size only when no key repeats.
        assertEquals(keys.size(), new HashSet<>(keys).size());
        // These keys are read straight through Prefs.get, so each switch's checked state must
        // equal the stored value.
        String[] read = {Constants.KEY_BOOKS, Constants.KEY_FENGSHUI, Constants.SHOW_CARD1, Constants.SHOW_CARD2,
                Constants.SHOW_STAR_INFO, Prefs.KEY_IMAGE_MODE, Prefs.KEY_SWIPE, Prefs.KEY_BOOKMARK, Prefs.KEY_NOTIFICATION};
        for (String key : read) {
            TwoStatePreference p = fragment.findPreference(key);
            assertEquals(key, Prefs.get(key), p.isChecked());
        }
        assertEquals(Prefs.get(Constants.KEY_PICKER_TYPE),
                ((androidx.preference.ListPreference) fragment.findPreference(Constants.KEY_PICKER_TYPE)).getValue());
        assertEquals(Prefs.get(Constants.KEY_PICKER_TYPE), fragment.getString(R.string.full_calendar_picker));

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // One click on each tab switch hides its navigation item; clicking books again brings its
        // item back, so the change applies both ways without reopening the screen.
        fragment.findPreference(Constants.KEY_BOOKS).performClick();
        fragment.findPreference(Constants.KEY_FENGSHUI).performClick();
        idle();
        assertFalse(nav.getMenu().findItem(R.id.navigation_books).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.navigation_fengshui).isVisible());
        fragment.findPreference(Constants.KEY_BOOKS).performClick();
        idle();
        assertTrue(nav.getMenu().findItem(R.id.navigation_books).isVisible());
    }

    @Test
    public void versionRowShowsTheVersion() {
        assertEquals("4.0.6", pref(openSettings(), R.string.key_version).getSummary().toString());
    }

    @Test
    public void shareOpensTheChooserWithTheShareMessage() {
        pref(openSettings(), R.string.key_share_this_app).performClick();
        // The share row starts a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAsksPlayForAReviewAndWithoutPlayStoreLaunchesNothing() {
        pref(openSettings(), R.string.key_rate_5_star).performClick();
        idle();
        boolean requested = false;
        // The review request is seen only through log lines under the "PlayCore" tag that name
        // this package; without a Play Store, no activity is started.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            requested |= item.msg.contains("requestInAppReview (" + app.getPackageName() + ")");
        }
        assertTrue(requested);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void calendarSwitchFollowsTheGrantAndOpensTheAppSettings() {
        // With READ_CALENDAR not granted the switch starts off, and clicking it opens this app's
        // details page through a "package:" URI.
        TwoStatePreference denied = (TwoStatePreference) pref(openSettings(), R.string.key_allow_read_write_cal);
        assertFalse(denied.isChecked());
        denied.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());

        // After the grant, a freshly opened screen shows the switch on and disabled, since there
        // is nothing left to ask for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        TwoStatePreference granted = (TwoStatePreference) pref(openSettings(), R.string.key_allow_read_write_cal);
        assertTrue(granted.isChecked());
        assertFalse(granted.isEnabled());
    }

    @Test
    public void aboutShowsTheAppIntro() {
        SettingsFragment fragment = openSettings();
        AlertDialog dialog = dialogAfter(() -> pref(fragment, R.string.key_about).performClick());
        // The expected text is the HTML resource rendered to plain text, as the dialog shows it.
        assertEquals(android.text.Html.fromHtml(app.getString(R.string.app_intro)).toString(), message(dialog));
    }

    @Test
    public void rewardPointsShowTheBalanceAndExplainHowToEarnThem() {
        // Points are added before the screen opens, so the summary built then shows 7.
        Prefs.addPoints(7);
        SettingsFragment fragment = openSettings();
        Preference points = pref(fragment, R.string.key_reward_point);
        assertEquals(app.getString(R.string.reward_point_sum, 7), points.getSummary().toString());
        AlertDialog dialog = dialogAfter(points::performClick);
        assertEquals(app.getString(R.string.reward_message), message(dialog));
    }

    @Test
    public void unlockWithTooFewPointsUnlocksNothing() {
        // One point short of the price: confirming the offer leaves the balance and the lock
        // unchanged, and the summary still shows the hint with the price.
        Prefs.addPoints(Constants.COMPASS_PRICE - 1);
        SettingsFragment fragment = openSettings();
        Preference compass = pref(fragment, R.string.key_unlock_compass);
        AlertDialog offer = dialogAfter(compass::performClick);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(Prefs.isCompassUnlocked());
        assertEquals(Constants.COMPASS_PRICE - 1, Prefs.getPoints());
        assertEquals(app.getString(R.string.unlock_feature_hint, Constants.COMPASS_PRICE), compass.getSummary().toString());
    }

    @Test
    public void unlockWithEnoughPointsUnlocksAndTheSummaryFollows() {
        // Exactly the price: after buying, the balance is price minus price, which is 0, and only
        // the drawpad is unlocked while the compass stays locked.
        Prefs.addPoints(Constants.DRAW_PAD_PRICE);
        SettingsFragment fragment = openSettings();
        Preference drawpad = pref(fragment, R.string.key_unlock_drawpad);
        AlertDialog offer = dialogAfter(drawpad::performClick);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Prefs.isDrawpadUnlocked());
        assertEquals(0, Prefs.getPoints());
        assertEquals(app.getString(R.string.unlocked), drawpad.getSummary().toString());
        assertFalse(Prefs.isCompassUnlocked());

        // Clicking an item that is already unlocked shows a snackbar naming the feature instead of
        // another offer.
        drawpad.performClick();
        idle();
        assertEquals(app.getString(R.string.activated_message, app.getString(R.string.drawpad_feature)), snackbarText());
    }

    @Test
    public void openingTheTabPutsItsToolbarOnTopAndScrollsToTheTop() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scrolling down first makes the reset to 0 observable; the positive-scroll check confirms
        // the jump took effect.
        activity.scrollView.scrollTo(0, 400);
        assertTrue(activity.scrollView.getScrollY() > 0);
        // No frames are drawn here to run a smooth scroll: the scroll is asked to jump.
        activity.scrollView.setSmoothScrollingEnabled(false);
        activity.findViewById(R.id.navigation_settings).performClick();
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        View root = host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
        // The first child of the fragment's root view must be the toolbar carrying the settings
        // title.
        View top = ((ViewGroup) root).getChildAt(0);
        assertEquals(R.id.toolbar, top.getId());
        assertEquals(app.getString(R.string.title_settings), ((TextView) top.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(0, activity.scrollView.getScrollY());
    }
}
