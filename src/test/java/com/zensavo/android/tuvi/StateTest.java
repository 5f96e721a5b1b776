package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import config.Constants;
import messages.Snackbars;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

    /** Opens the offer to buy the compass and taps "Mở khóa". */
    private static void tryToBuyCompass(AppCompatActivity activity) {
        Snackbars.showUnlockFeature(activity, Prefs.KEY_UNLOCK_COMPASS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void featuresAreBoughtWithPointsOnly() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The balance starts at none: the purchase is refused and takes nothing.
        assertEquals(0, Prefs.getPoints());
        tryToBuyCompass(activity);
        assertFalse(Prefs.isCompassUnlocked());
        assertEquals(0, Prefs.getPoints());

        Prefs.addPoints(Constants.COMPASS_PRICE - 1);
        tryToBuyCompass(activity);
        assertFalse(Prefs.isCompassAvailable());
        assertEquals(Constants.COMPASS_PRICE - 1, Prefs.getPoints());

        // Enough points: the price is taken and the compass stays unlocked; others stay locked.
        Prefs.addPoints(3);
        tryToBuyCompass(activity);
        assertEquals(2, Prefs.getPoints());
        assertTrue(Prefs.isCompassUnlocked());
        assertTrue(Prefs.isCompassAvailable());
        assertFalse(Prefs.isDrawpadUnlocked() || Prefs.isTuviPlusUnlocked() || Prefs.isUnlocked());

        // A later refused offer does not undo the purchase.
        tryToBuyCompass(activity);
        assertTrue(Prefs.isCompassUnlocked());
        assertEquals(2, Prefs.getPoints());
    }
}
