package com.zensavo.android.tuvi;

/** Decodes the input screen's background off the UI thread. */
final class BackgroundLoadTask implements Runnable {
	private final InputActivity activity;

	BackgroundLoadTask(InputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadBackground();
	}
}
