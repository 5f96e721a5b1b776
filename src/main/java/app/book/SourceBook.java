/*
 * Fills a book's chapters from one of two sources chosen by kind. Kind 1 reads every row of the
 * TTNH table through DatabaseHelper as HTML entries. Any other kind parses oration/vankhan.json
 * from the assets into FILE entries whose text is an asset URL. The title comes from BookType
 * through the superclass on the JSON path and from a string resource on the database path.
 */
package app.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;
import android.util.Log;

import com.zensavo.android.tuvi.R;

import database.DatabaseHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kotlin.io.CloseableKt;

public final class SourceBook extends BookBase {
    public SourceBook(Context context, int kind) throws IOException {
        super(kind != 1 ? BookType.ORATION : BookType.TTNH);
        if (kind != 1) {
            this.chapters = new ArrayList();
            // The JSON must be an object whose first member is an object of titles and whose
            // second is an object of file names; member names are skipped, so titles and files are
            // paired by position.
            try (JsonReader jsonReader = new JsonReader(new InputStreamReader(context.getAssets().open("oration/vankhan.json")))) {
                jsonReader.beginObject();
                jsonReader.nextName();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    jsonReader.nextName();
                    Entry entry = new Entry();
                    entry.type = EntryType.FILE;
                    String name = jsonReader.nextString();
                    entry.title = name;
                    Log.d("json", name);
                    // Each entry keeps the empty text from its constructor until the second pass
                    // fills it in.
                    getChapters().add(entry);
                }
                jsonReader.endObject();
                Log.d("json", jsonReader.nextName());
                jsonReader.beginObject();
                // The second object lists the asset file of each entry, in the same order.
                int index = 0;
                while (jsonReader.hasNext()) {
                    jsonReader.nextName();
                    String fileName = jsonReader.nextString();
                    ((Entry) getChapters().get(index)).text = "file:///android_asset/oration/" + fileName + ".htm";
                    Log.d("json", "file:///android_asset/oration/" + fileName + ".htm");
                    index++;
                }
                jsonReader.endObject();
                jsonReader.endObject();
            }
            // Try-with-resources closes the reader, and an IOException from opening or parsing
            // reaches the caller.
            return;
        }
        this.title = context.getString(R.string.thongthungochap);
        this.chapters = new ArrayList();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        try {
            try {
                Cursor cursor = readableDatabase.rawQuery("select * from TTNH", null);
                try {
                    while (cursor.moveToNext()) {
                        Entry entry2 = new Entry();
                        // Column 0 becomes the title and column 1 the HTML text, whatever the
                        // table's column names are.
                        entry2.title = cursor.getString(0);
                        entry2.text = cursor.getString(1);
                        getChapters().add(entry2);
                        entry2.type = EntryType.HTML;
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th2;
                    }
                }
                CloseableKt.closeFinally(cursor, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // Any other throwable closes the database and is rethrown; the normal path closes
                // it after the try block.
                CloseableKt.closeFinally(readableDatabase, th);
            }
        }
        CloseableKt.closeFinally(readableDatabase, null);
    }
}
