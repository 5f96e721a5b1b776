package com.zensavo.android.tuvi;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zensavo.android.tuvi.database.AlarmDatabase;

/**
 * Records a chart lookup: a usage row, which counts toward the quota, and a history row
 * "birth ms|gender position|name", which the history dialog lists and refills the form from.
 */
final class LstvUsageTask implements Runnable {
	private final InputActivity activity;

	LstvUsageTask(InputActivity activity) {
		this.activity = activity;
	}

	static void recordUsage(InputActivity activity, String category) {
		ContentValues usage = new ContentValues();
		usage.put("category", category);
		usage.put("time", System.currentTimeMillis());
		AlarmDatabase.getInstance(activity).getWritableDatabase().insert("usage", null, usage);
	}

	@Override
	public void run() {
		recordUsage(activity, "lstv");
		ContentValues history = new ContentValues();
		history.put("content", activity.calendar.getTimeInMillis() + "|"
				+ activity.genderSpinner.getSelectedItemPosition() + "|" + activity.nameInput.getText());
		SQLiteDatabase db = AlarmDatabase.getInstance(activity).getWritableDatabase();
		db.insert("history", null, history);
	}
}
