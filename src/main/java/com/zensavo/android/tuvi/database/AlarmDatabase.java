package com.zensavo.android.tuvi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's own database of the older screens: reminders (alarm: date "d/M", amduong 1 solar or
 * 0 lunar, time "H:m", content), lookups counted against the quota (usage) and the charts
 * looked up (history, one text a row).
 */
public class AlarmDatabase extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "user.db";

	private static AlarmDatabase instance;

	private AlarmDatabase(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	public static synchronized AlarmDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT NOT NULL, "
				+ "amduong INTEGER NOT NULL, time TEXT NOT NULL, content TEXT)");
		db.execSQL("CREATE TABLE usage (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The content of the table's last limit rows, newest first. */
	public String[] getHistory(int limit, String table) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT content FROM \""
				+ table.replace("\"", "\"\"") + "\" ORDER BY _id DESC LIMIT ?",
				new String[] { String.valueOf(limit) })) {
			String[] rows = new String[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++) {
				rows[i] = cursor.getString(0);
			}
			return rows;
		}
	}

	public int getRowCount(String table) {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
	}
}
