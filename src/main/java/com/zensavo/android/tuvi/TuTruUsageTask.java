package com.zensavo.android.tuvi;

/** Records a Tứ Trụ lookup as a usage row, which counts toward the quota. */
final class TuTruUsageTask implements Runnable {
	private final InputActivity activity;

	TuTruUsageTask(InputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LstvUsageTask.recordUsage(activity, "tutru");
	}
}
