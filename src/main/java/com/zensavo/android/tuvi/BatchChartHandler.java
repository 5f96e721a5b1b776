package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** LstvActivity's batch mode: message 1 counts the pages drawn (arg1 of 13), 0 shows the chart. */
final class BatchChartHandler extends Handler {
	BatchChartHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (LstvActivity.progressDialog != null)
				LstvActivity.progressDialog.setProgress(msg.arg1);
		} else {
			SingleChartHandler.showPage();
		}
	}
}
