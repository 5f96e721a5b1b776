package com.zensavo.android.tuvi;

import com.zensavo.android.widget.RotationListener;

/**
 * Shows the degree the dial reads in CompassActivity's dial degree text as it turns.
 */
final class JogChangeListener implements RotationListener {
	private final CompassActivity activity;

	JogChangeListener(CompassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRotate(int degrees) {
		CompassActivity.lakinhDegText.setText(activity.getString(R.string.degree, degrees));
	}
}
