package database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import calendar.LunarCalendar;

/**
 * The app's content database (almanac, stars, books, holidays). It ships as SQL text: on first
 * open every asset db/*.sql runs, in file-name order, each statement in turn.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "content.db";
    public static final String ASSET_DIR = "db";

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * Makes the databases folder again once Device.initDatabases has deleted it, so the content
     * database can be written anew.
     */
    public static void prepare() {
        java.io.File folder = com.zensavo.android.device.Device.context.getDatabasePath(DATABASE_NAME).getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
    }

    /** Writes the content database from the SQL assets if it isn't there yet. */
    public void createDatabase() {
        getReadableDatabase();
    }

    /** The content of the chapter title in the book's table (columns tit, content); "" if none. */
    public String getContent(String book, String title) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT content FROM \"" + book.replace("\"", "\"\"")
                + "\" WHERE tit = ?", new String[]{title})) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }

    /**
     * The names of the holidays on the day of calendar, ", " between them: the solar ones, or
     * with lunar the ones on its lunar day (Vietnam's time zone); "" if none.
     */
    public String getHolidays(Calendar calendar, boolean lunar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH), month = calendar.get(Calendar.MONTH) + 1;
        if (lunar) {
            int[] date = LunarCalendar.convertSolarToLunar(day, month, calendar.get(Calendar.YEAR));
            day = date[0];
            month = date[1];
        }
        StringBuilder names = new StringBuilder();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT holi_name FROM holiday WHERE holi_date = ? AND holi_solar = ?",
                new String[]{String.format(java.util.Locale.ROOT, "%02d%02d", day, month), lunar ? "0" : "1"})) {
            while (cursor.moveToNext()) {
                names.append(names.length() > 0 ? ", " : "").append(cursor.getString(0));
            }
        }
        return names.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            AssetManager assets = context.getAssets();
            String[] files = assets.list(ASSET_DIR);
            if (files == null) {
                return;
            }
            Arrays.sort(files);
            for (String file : files) {
                if (file.endsWith(".sql")) {
                    try (InputStream in = assets.open(ASSET_DIR + "/" + file)) {
                        for (String statement : splitStatements(readText(in))) {
                            db.execSQL(statement);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the content database assets", e);
        }
    }

    /** Helpers open the file from several threads: one at a time, so only the first fills it. */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (DatabaseHelper.class) {
            return super.getReadableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (DatabaseHelper.class) {
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Splits SQL text at the semicolons that end statements: those inside quotes ('…', "…",
     * with doubled quotes as escapes) and comments (line and block comments) do not count.
     */
    static java.util.List<String> splitStatements(String sql) {
        java.util.List<String> statements = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        int length = sql.length();
        for (int i = 0; i < length; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int end = i + 1;
                while (end < length && (sql.charAt(end) != c || (end + 1 < length && sql.charAt(end + 1) == c))) {
                    end += sql.charAt(end) == c ? 2 : 1;
                }
                end = Math.min(end, length - 1);
                current.append(sql, i, end + 1);
                i = end;
            } else if (c == '-' && i + 1 < length && sql.charAt(i + 1) == '-') {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? length : end;
                current.append('\n');
            } else if (c == '/' && i + 1 < length && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? length : end + 1;
                current.append(' ');
            } else if (c == ';') {
                addStatement(statements, current);
            } else {
                current.append(c);
            }
        }
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(java.util.List<String> statements, StringBuilder current) {
        String statement = current.toString().trim();
        if (!statement.isEmpty()) {
            statements.add(statement);
        }
        current.setLength(0);
    }
}
