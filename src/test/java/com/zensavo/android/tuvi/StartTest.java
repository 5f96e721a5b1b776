/*
 * Robolectric tests that start the app and check its first screen. The first test finds the
 * launcher activity through the package manager instead of naming a class. It starts that activity
 * and drains the main looper. It then checks the bottom bar, the fragment the navigation host
 * shows, the scheduled alarm, and renders the window to a PNG. The other tests check that the
 * intro dialog is shown once and stays gone after its button is tapped. They also check that a
 * Prefs flag hides a tab, and that changing the flag later updates the menu of the running
 * activity.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import app.ui.IntroDialog;
import config.Constants;
import prefs.Prefs;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zensavo.android.tuvi.ui.calendar.CalendarFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app from its launcher entry, as the host does, and saves what it shows to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsBottomBarAndCalendarTab() throws Exception {
        // The intent is limited to the app's own package, so the lookup can only match the app's
        // launcher entry. The same intent is handed to buildActivity, so the activity receives
        // what a launcher would send.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no activity declares both MAIN and LAUNCHER; the
        // assert turns that into a named failure.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity", info);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcherClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible. Idling the main
        // looper afterwards runs work posted during startup, such as navigation and layout, before
        // anything is asserted.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BottomNavigationView bar = activity.findViewById(R.id.nav_view);
        // The bar must hold five items and start with the calendar item selected.
        assertEquals(5, bar.getMenu().size());
        assertEquals(R.id.navigation_calendar, bar.getSelectedItemId());
        // The cast makes the test fail if the launcher activity is anything other than
        // MainActivity.
        NavHostFragment host = (NavHostFragment) ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The host's child manager tracks the destination currently on screen as its primary
        // navigation fragment.
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof CalendarFragment);
        // The start schedules the daily holiday alarm.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm is null when nothing was scheduled, so a non-null value proves
        // startup set an alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        View root = activity.getWindow().getDecorView().getRootView();
        // Uses the laid-out size of the decor view; createBitmap throws if either side is 0.
        // NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream throws if the
        // target directory does not exist.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    @Test
    public void tabIntroShowsUntilItsButtonIsTapped() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The intro is shown during setup(), so it is the latest dialog Robolectric recorded.
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof IntroDialog);
        String title = RuntimeEnvironment.getApplication().getString(R.string.title_calendar);
        // The intro belongs to the calendar tab, the tab selected at start.
        assertEquals(title, ((IntroDialog) intro).title);
        intro.findViewById(R.id.button).performClick();
        // Tapping the button stores the tab title under itself as key, which marks this intro as
        // seen.
        assertEquals(title, Prefs.get(title));

        // Clears the recorded dialogs so that null below proves the second start showed none. The
        // Prefs entry written above is kept.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabSettingsHideAndShowTabs() {
        // Set before the activity is built, so the bar is created with the books item hidden.
        Prefs.put(Constants.KEY_BOOKS, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView bar = activity.findViewById(R.id.nav_view);
        assertFalse(bar.getMenu().findItem(R.id.navigation_books).isVisible());
        assertTrue(bar.getMenu().findItem(R.id.navigation_fengshui).isVisible());

        // The activity is not re-created: the item becomes visible only if the running activity
        // reacts to the Prefs change.
        Prefs.put(Constants.KEY_BOOKS, true);
        assertTrue(bar.getMenu().findItem(R.id.navigation_books).isVisible());
    }
}
