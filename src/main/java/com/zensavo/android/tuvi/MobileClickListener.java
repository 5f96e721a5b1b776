/*
 * Opens the system data roaming settings when its view is clicked.
 */
package com.zensavo.android.tuvi;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** The no-network dialog's "3G": opens the mobile data settings. */
final class MobileClickListener implements View.OnClickListener {
	private final InputActivity activity;

	MobileClickListener(InputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The intent carries no data, so the system picks whichever settings screen handles the
		// roaming action.
		activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
	}
}
