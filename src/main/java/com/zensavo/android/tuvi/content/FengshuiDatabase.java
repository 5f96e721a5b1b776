package com.zensavo.android.tuvi.content;

import android.content.Context;
import android.database.Cursor;

import database.DatabaseHelper;

/**
 * The feng shui reading of a birth year: its quái mệnh (the row of the content database's
 * Quemenh table for the lunar year and gender, as the feng shui tab reads it) and the good and
 * bad directions.
 */
public class FengshuiDatabase {
	/** Quemenh row by (lunar year - 2) % 9. */
	private static final int[] MALE_ROWS = {6, 3, 8, 2, 4, 7, 1, 4, 5};
	private static final int[] FEMALE_ROWS = {2, 8, 3, 6, 5, 4, 1, 7, 3};
	private final DatabaseHelper helper;

	public FengshuiDatabase(Context context) {
		helper = new DatabaseHelper(context);
	}

	/** genderPos: the place in R.array.gender, 0 female, 1 male. HTML. */
	public String describe(int genderPos, int lunarYear) {
		int row = (genderPos == 1 ? MALE_ROWS : FEMALE_ROWS)[(lunarYear - 2) % 9];
		try (Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT quemenh, content FROM Quemenh WHERE rowid = ?", new String[]{String.valueOf(row)})) {
			if (!cursor.moveToFirst()) {
				return "";
			}
			return "<h3>Quái mệnh: " + cursor.getString(0) + "</h3><p>" + cursor.getString(1) + "</p>";
		}
	}

	public void close() {
		helper.close();
	}
}
