package com.zensavo.android.tuvi;

import android.view.View;

/**
 * The buttons of CompassActivity's Lỗ Ban download dialog: OK enters the ruler mode; either one
 * closes the dialog.
 */
final class LobanDialogListener implements View.OnClickListener {
	private final CompassActivity activity;

	LobanDialogListener(CompassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_positive) {
			activity.toggleLoban();
		}
		activity.lobanDialog.dismiss();
	}
}
