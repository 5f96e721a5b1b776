package com.zensavo.android.tuvi;

import android.view.View;

/**
 * A tap on the dial's degree text turns the dial to the compass heading.
 */
final class DegreeClickListener implements View.OnClickListener {
	private final CompassActivity activity;

	DegreeClickListener(CompassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.jogView.spin(CompassActivity.compassController.getDegree());
	}
}
