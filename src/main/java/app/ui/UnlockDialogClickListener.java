/*
 * Click handler for an unlock dialog. If the saved level covers the feature's cost, it deducts
 * that cost through Prefs.setLevel, stores true under the key and shows a snackbar naming the
 * feature from the StateHolder. The dialog is dismissed in both cases.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.zensavo.android.tuvi.R;

import holder.StateHolder;

import messages.Snackbars;

import kotlin.jvm.internal.Intrinsics;

import prefs.Prefs;

public final class UnlockDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity $this_showUnlockDialog;
    public final int $featureId;
    public final StateHolder $features;
    public final String $key;
    public final int $savedLevel;

    /**
     * savedLevel is captured when the dialog is built and is not read again on click.
     */
    public UnlockDialogClickListener(int savedLevel, int featureId, String key, AppCompatActivity activity, StateHolder features) {
        this.$savedLevel = savedLevel;
        this.$featureId = featureId;
        this.$key = key;
        this.$this_showUnlockDialog = activity;
        this.$features = features;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.$this_showUnlockDialog;
        Intrinsics.checkNotNullParameter(activity, "$this_showUnlockDialog");
        StateHolder stateHolder = this.$features;
        Intrinsics.checkNotNullParameter(stateHolder, "$features");
        int savedLevel = this.$savedLevel;
        int featureId = this.$featureId;
        // Example: savedLevel 5 with featureId 3 passes -3 to setLevel and unlocks; savedLevel 2
        // goes straight to dismiss with nothing stored. Equal values unlock.
        if (savedLevel >= featureId) {
            // featureId is the price: the balance goes down by it.
            Prefs.setLevel(-featureId);
            String key = this.$key;
            // A null key throws NullPointerException here, after the level change has already been
            // made.
            Intrinsics.checkNotNull(key);
            Prefs.put(key, Boolean.TRUE);
            String message = activity.getString(R.string.activated_message, stateHolder.value);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            Snackbars.showMessage(activity, message);
        }
        dialogInterface.dismiss();
    }
}
