package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Writes the compass heading into CompassActivity's degree text, on the main thread, at each
 * tick of CompassThread.
 */
final class CompassUiHandler extends Handler {
	CompassUiHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		CompassActivity.degreeText.setText(CompassActivity.compassController.getDegree() + "\u00b0");
	}
}
