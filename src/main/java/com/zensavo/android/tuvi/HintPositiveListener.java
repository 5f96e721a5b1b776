/*
 * Stores the version it was built with under the "hint_yishu" preference key when the positive
 * button is clicked, so that key holds the last version whose hint was acknowledged.
 */
package com.zensavo.android.tuvi;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** Records that YiShuActivity's "what's new" hint was seen for this version. */
final class HintPositiveListener implements DialogInterface.OnClickListener {
    private final YiShuActivity activity;
    private final SharedPreferences preferences;
    private final int version;

    HintPositiveListener(YiShuActivity activity, SharedPreferences preferences, int version) {
        this.activity = activity;
        this.preferences = preferences;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the click does not wait on storage.
        preferences.edit().putInt("hint_yishu", version).apply();
    }
}
