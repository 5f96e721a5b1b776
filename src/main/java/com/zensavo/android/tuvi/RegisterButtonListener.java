/*
 * Builds an ACTION_SEND intent whose subject and body are string resources formatted with the
 * tapped preference's title, and the body also carries the stored device id. The intent is shown
 * through a chooser, and a short toast replaces it when no app can take it.
 */
package com.zensavo.android.tuvi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

/**
 * "Gửi đăng ký" in the registration dialog: composes the registration e-mail for the tapped
 * product, carrying the device id that the code is issued for.
 */
final class RegisterButtonListener implements DialogInterface.OnClickListener {
    private final PreferencesActivity activity;
    private final Preference preference;

    RegisterButtonListener(PreferencesActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unset device id becomes the empty string, so the body is still formatted, only
        // without an id.
        String deviceId = activity.preferences.getString(activity.getString(R.string.key_device_id), "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the choices to apps that handle e-mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.register_subject, preference.getTitle()));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.register_body, preference.getTitle(), deviceId));
        try {
            // The chooser lets the user pick a mail app, and the catch covers the case where no
            // activity can handle the intent.
            activity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
