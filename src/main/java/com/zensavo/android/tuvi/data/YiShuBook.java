package com.zensavo.android.tuvi.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zensavo.android.device.Device;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

/**
 * The Yi Shu book's chapters: table YiShu of the content database, a title (tit) and the base name
 * of its page (file) a row, in book order.
 */
public final class YiShuBook {
    public static final String[] chapters;
    private static final String[] files;

    static {
        List<String> titles = new ArrayList<>();
        List<String> names = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(Device.getContext());
        SQLiteDatabase database = db.getReadableDatabase();
        try (Cursor cursor = database.rawQuery("SELECT tit, file FROM YiShu", null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
        }
        db.close();
        chapters = titles.toArray(new String[0]);
        files = names.toArray(new String[0]);
    }

    private YiShuBook() {
    }

    /** The base name of the chapter's page, or null for a title the book lacks. */
    public static String fileName(String title) {
        for (int i = 0; i < chapters.length; i++) {
            if (chapters[i].equals(title)) {
                return files[i];
            }
        }
        return null;
    }
}
