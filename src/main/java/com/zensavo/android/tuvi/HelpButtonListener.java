/*
 * This listener opens HelpActivity from the registration dialog's help button, passing the book
 * key as an extra. The dialog and the index of the button pressed are not read.
 */
package com.zensavo.android.tuvi;

import android.content.DialogInterface;
import android.content.Intent;

/** "Trợ giúp" in the registration dialog: opens the help book. */
final class HelpButtonListener implements DialogInterface.OnClickListener {
    private final PreferencesActivity activity;

    HelpButtonListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The help screen is started from the settings activity that was passed in.
        activity.startActivity(new Intent(activity, HelpActivity.class)
                .putExtra("BOOK", "Book_HELP"));
    }
}
