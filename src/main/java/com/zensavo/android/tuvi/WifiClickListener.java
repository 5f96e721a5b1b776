/*
 * Opens the system Wi-Fi settings when its view is clicked.
 */
package com.zensavo.android.tuvi;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** The no-network dialog's "WIFI": opens the Wi-Fi settings. */
final class WifiClickListener implements View.OnClickListener {
	private final InputActivity activity;

	WifiClickListener(InputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Starting from an activity rather than another context needs no FLAG_ACTIVITY_NEW_TASK.
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
