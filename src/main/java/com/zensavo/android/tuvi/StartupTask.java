package com.zensavo.android.tuvi;

import com.zensavo.android.tuvi.util.CodeValidator;

/**
 * Rereads the chart code on each return to the input screen (a code may have been confirmed
 * meanwhile) and refreshes the summary, whose lunar date shows the year name with it.
 */
final class StartupTask extends Thread {
	private final InputActivity activity;

	StartupTask(InputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputActivity.lstvCodeValid = CodeValidator.isValid(activity.getString(R.string.key_code_lstv));
		activity.runOnUiThread(activity::refreshSummary);
	}
}
