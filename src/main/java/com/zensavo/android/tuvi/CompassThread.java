package com.zensavo.android.tuvi;

/**
 * Ticks CompassActivity.uiHandler every 300 ms, about three refreshes of the degree text a second,
 * until interrupted or the activity finishes.
 */
final class CompassThread extends Thread {
	private final CompassActivity activity;

	CompassThread(CompassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!isInterrupted() && !activity.isFinishing()) {
			try {
				sleep(300);
			} catch (InterruptedException e) {
				return;
			}
			CompassActivity.uiHandler.sendEmptyMessage(0);
		}
	}
}
