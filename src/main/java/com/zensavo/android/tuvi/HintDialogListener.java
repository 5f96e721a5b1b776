package com.zensavo.android.tuvi;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** The what's-new hint's OK: remembers the version it was shown for, so it shows once a version. */
final class HintDialogListener implements DialogInterface.OnClickListener {
	private final SharedPreferences preferences;
	private final int versionCode;

	HintDialogListener(InputActivity activity, SharedPreferences preferences, int versionCode) {
		this.preferences = preferences;
		this.versionCode = versionCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		preferences.edit().putInt("hint_batch", versionCode).apply();
		dialog.dismiss();
	}
}
