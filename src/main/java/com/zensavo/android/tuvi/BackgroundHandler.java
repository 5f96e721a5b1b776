package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a loaded background texture (message 0). Only the InputActivity part: the calendar
 * screen's branch writes the whole class.
 */
final class BackgroundHandler extends Handler {
	private final InputActivity inputActivity;

	BackgroundHandler(InputActivity activity) {
		super(Looper.getMainLooper());
		this.inputActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && inputActivity.inputLayout != null)
			inputActivity.inputLayout.setBackground(inputActivity.background);
	}
}
