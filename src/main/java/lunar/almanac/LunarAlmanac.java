/*
 * Works out Vietnamese almanac values for a date. Year, month, day and hour Can Chi names come
 * from arithmetic on the year or on the day number from LunarCalendar.jdFromDate. Stars, nạp âm,
 * animal and trực texts come from a database that each lookup opens through DatabaseHelper and
 * closes again. getGoodHours builds on getHourIndices, and getNapAmFromCanChi turns a stem and
 * branch pair into a year for getNapAm.
 */
package lunar.almanac;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import calendar.LunarCalendar;

import database.DatabaseHelper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import names.CanChiNames;

public final class LunarAlmanac extends LunarCalendar {

    /** CUC_NAMES position of each element as getCuc's sum numbers it. */
    private static final int[] CUC_BY_SUM = {1, 2, 0, 4, 3};

    public final Context context;
    /**
     * Only getLunarMonthIndex reads this; the other methods take their date as an argument.
     */
    public final LocalDateTime dateTime;
    public final LunarCalendar converter;

    public LunarAlmanac(Context context, LocalDateTime dateTime) {
        super(8);
        this.context = context;
        this.dateTime = dateTime;
        converter = new LunarCalendar(8);
    }

    /**
     * Uses the current local date and time.
     */
    public LunarAlmanac(Context context) {
        this(context, LocalDateTime.now());
    }

    public static final String getMonthCanChi(int year, int month) {
        // The year's stem position is doubled and shifted by one, then the month is added; for
        // 2024, 2030 % 10 is 0, so month 1 gives index 2. The month must be 1 to 12 for
        // MONTH_NAMES.
        int stemIndex = (((((year + 6) % 10) * 2) + 1) % 10) + month;
        return CanChiNames.CAN[stemIndex % 10] + " " + LunarConstants.MONTH_NAMES[1][month - 1];
    }

    public static final String getCuc(String canChi) {
        String trimmed = canChi.toLowerCase(Locale.ROOT).trim();
        // The lower-cased text splits into stem then branch, and fewer than two words makes
        // parts[1] throw.
        String[] parts = (String[]) new Regex("\\s+").split(trimmed, 0).toArray(new String[0]);
        // The branch gives the base index, the stem shifts it
        int index = 1;
        // The word is searched for as a substring of the list, so any fragment of a listed name
        // also matches.
        if (!StringsKt.contains("d\u1ea7n m\u00e3o th\u00e2n d\u1eadu", parts[1], false)) {
            if (StringsKt.contains(" th\u00ecn t\u1ecb t\u1ef5 tu\u1ea5t h\u1ee3i", parts[1], false)) {
                index = 2;
            } else {
                index = 0;
            }
        }
        // Stems are grouped so each group shares one shift, and an unmatched stem adds nothing.
        // The sum mod 5 names the element (0 Mộc, 1 Kim, 2 Thủy, 3 Hỏa, 4 Thổ); CUC_BY_SUM turns it
        // into a CUC_NAMES position. Example: base 1 plus shift 3 gives 4, Thổ ngũ cục.
        if (StringsKt.contains("gi\u00e1p \u1ea5t", parts[0], false)) {
            index++;
        } else if (StringsKt.contains("b\u00ednh \u0111inh", parts[0], false)) {
            index += 2;
        } else if (StringsKt.contains("m\u1eadu k\u1ef7 k\u1ec9", parts[0], false)) {
            index += 3;
        } else if (StringsKt.contains("canh t\u00e2n", parts[0], false)) {
            index += 4;
        } else if (StringsKt.contains("nh\u00e2m qu\u00fd qu\u00ed", parts[0], false)) {
            index += 5;
        }
        // The sum ranges from 0 to 7, and % 5 folds it back; base 0 plus shift 5 gives 0, so
        // CUC_NAMES[CUC_BY_SUM[0]], which is CUC_NAMES[1].
        return LunarConstants.CUC_NAMES[CUC_BY_SUM[index % 5]];
    }

    public static final String getYearCanChi(int year) {
        // For 2024 the stem is (2030 % 10) = 0 and the branch is (2032 % 12) = 4.
        return CanChiNames.CAN[(year + 6) % 10] + " " + CanChiNames.CHI[(year + 8) % 12];
    }

    public static final int getLunarMonthIndex(LunarAlmanac lunarAlmanac) {
        LocalDate localDate = lunarAlmanac.dateTime.toLocalDate();
        int monthValue = localDate.getMonthValue();
        int index = monthValue - 1;
        int dayOfMonth = localDate.getDayOfMonth();
        // Before the month's start day the previous month still applies
        if (LunarConstants.MONTH_START_DAYS[index].intValue() > dayOfMonth) {
            // Adding 11 wraps January, index 0, to 11 instead of -1.
            return (index + 11) % 12;
        }

        return index;
    }

    public final String getDayCanChi(LocalDate localDate) {
        int dayOfMonth = localDate.getDayOfMonth();
        int monthValue = localDate.getMonthValue();
        int year = localDate.getYear();
        int jd = LunarCalendar.jdFromDate(dayOfMonth, monthValue, year);
        // The stem and branch follow the day number modulo 10 and 12; a jd of 2451545 would give
        // CAN[4] and CHI[6].
        int stemIndex = (jd + 9) % 10;
        int branchIndex = (jd + 1) % 12;

        return CanChiNames.CAN[stemIndex] + " " + CanChiNames.CHI[branchIndex % 12];
    }

    public final ArrayList<String> getStars(LocalDateTime localDateTime, boolean auspicious) {
        try (SQLiteDatabase readableDatabase = new DatabaseHelper(this.context).getReadableDatabase()) {
            LocalDate localDate = localDateTime.toLocalDate();
            String dayCanChi = getDayCanChi(localDate);
            LocalDate localDate2 = localDateTime.toLocalDate();
            int lunarMonth = LunarCalendar.convertSolarToLunar(localDate2.getDayOfMonth(), localDate2.getMonthValue(), localDate2.getYear())[1];
            // Rows from cattinh or hungtinh match when their column for the lunar month equals the
            // full day Can Chi or only its second word, the branch.
            String query = "SELECT sao FROM " + (auspicious ? "cat" : "hung") + "tinh WHERE t" + lunarMonth + " LIKE '" + dayCanChi + "' OR t" + lunarMonth + " LIKE '" + ((String[]) new Regex(" ").split(dayCanChi, 0).toArray(new String[0]))[1] + '\'';
            try (Cursor cursor = readableDatabase.rawQuery(query, null)) {
                ArrayList<String> arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    arrayList.add(cursor.getString(0).toString());
                }
                return arrayList;
            }
        }
    }

    public final int[] getHourIndices(LocalDateTime localDateTime) {
        // From 23:00 on, the hour of Ty belongs to the next day
        if (localDateTime.getHour() >= 23) {
            localDateTime = localDateTime.plusHours(1L);
        }
        // Converting to epoch milliseconds and back with UTC on both sides keeps the same date,
        // and only that date is passed on.
        long epochMilli = localDateTime.with(LocalTime.MIDNIGHT).atOffset(ZoneOffset.UTC).toInstant().toEpochMilli();
        LocalDateTime midnight = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), ZoneOffset.UTC);
        int dayOfMonth = midnight.getDayOfMonth();
        int monthValue = midnight.getMonthValue();
        int year = midnight.getYear();
        int[] lunarDate = LunarCalendar.convertSolarToLunar(dayOfMonth, monthValue, year);
        // Element 3 is overwritten with the two-hour period: hours 23 and 0 give 0, 1 and 2 give
        // 1, and 11 and 12 give 6.
        lunarDate[3] = ((localDateTime.getHour() + 1) / 2) % 12;

        return lunarDate;
    }

    public final String getHourCanChi(LocalDateTime localDateTime) {
        int dayOfMonth = localDateTime.getDayOfMonth();
        int monthValue = localDateTime.getMonthValue();
        int year = localDateTime.getYear();
        int jd = LunarCalendar.jdFromDate(dayOfMonth, monthValue, year);
        // Unlike getHourIndices, 23:00 stays on its own day. Its branch wraps to 0 through % 12,
        // while the stem still adds 12.
        int stemIndex = ((localDateTime.getHour() + 1) / 2) + ((jd * 2) + 8);
        return CanChiNames.CAN[stemIndex % 10] + " " + CanChiNames.CHI[((localDateTime.getHour() + 1) / 2) % 12];
    }

    public final String getNapAm(int year) {
        int cyclePosition = (year - 4) % 60;
        DatabaseHelper databaseHelper = new DatabaseHelper(this.context);
        // Each pair of years shares a row: 1984 and 1985 give cyclePosition 0 and 1, so both map
        // to id 1, and 2043 gives id 30.
        String query = "SELECT * FROM NguHanhNapAm WHERE nhnaID=" + ((cyclePosition / 2) + 1) + ";";
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(query, null);
        cursor.moveToNext();
        Log.d("nhna", query + " " + year);
        int columnIndex = cursor.getColumnIndex("nhna");
        String string = cursor.getString(columnIndex);
        cursor.close();
        databaseHelper.close();
        return string;
    }

    public final String describeStars(String stars, boolean auspicious) {
        String[] starNames = (String[]) new Regex(",").split(stars.trim(), 0).toArray(new String[0]);
        StringBuilder sb = new StringBuilder();
        try (SQLiteDatabase readableDatabase = new DatabaseHelper(this.context).getReadableDatabase()) {
            int length = starNames.length;
            for (int i = 0; i < length; i++) {
                // Entries are trimmed in place, and blanks from doubled or trailing commas are
                // skipped.
                starNames[i] = starNames[i].trim();
                if (starNames[i].length() != 0) {
                    try (Cursor cursor = readableDatabase.rawQuery("select char from " + (auspicious ? "cattinh" : "hungtinh") + " where sao=?", new String[]{starNames[i]})) {
                        if (cursor.moveToNext()) {
                            // Only the entry at ArraysKt.getLastIndex(starNames) ends without a newline.
                            sb.append(starNames[i] + ": " + cursor.getString(0) + (i == ArraysKt.getLastIndex(starNames) ? "." : ".\n"));
                        }
                    }
                }
            }
        }
        // Removes every case-sensitive occurrence of a fixed phrase from the joined text.
        return StringsKt.replace(sb.toString(), " m\u1ecdi vi\u1ec7c", "", false);
    }

    public final String getAnimalInfo(String name) {
        String info;
        try (SQLiteDatabase readableDatabase = new DatabaseHelper(this.context).getReadableDatabase()) {
            try (Cursor cursor = readableDatabase.rawQuery("select * from ntbt where name=?", new String[]{String.valueOf(name)})) {
                if (cursor.moveToNext()) {
                    // select * is read by position, so the table's column order decides which
                    // value goes under each label; no row gives null.
                    info = name + ": " + cursor.getString(3) + "\nĐộng vật: " + cursor.getString(1) + "\nHành: " + cursor.getString(2);
                } else {
                    info = null;
                }
            }
            return info;
        }
    }

    public final String getTrucExplanation(String trucString) {
        String string;
        try (SQLiteDatabase readableDatabase = new DatabaseHelper(this.context).getReadableDatabase()) {
            Locale locale = Locale.getDefault();
            // The lookup key is lower-cased with the device's default locale.
            String lowerCase = trucString.toLowerCase(locale);
            try (Cursor cursor = readableDatabase.rawQuery("select exp from ngaytruc where truc=?", new String[]{lowerCase})) {
                if (cursor.moveToNext()) {
                    string = cursor.getString(0);
                } else {
                    string = null;
                }
            }
            return string;
        }
    }

    public final ArrayList<Integer> getGoodHours(LocalDateTime localDateTime, boolean auspicious) {
        int[] hourIndices = getHourIndices(localDateTime);
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The expression is a constant minus i, taken mod 12 and kept non-negative. So the
            // twelve i values hit each offset once, and the list always holds two hours. If the
            // constant is 5, auspicious picks i = 1 (offset 4) and i = 7 (offset 10).
            int offset = (((hourIndices[2] + 8) % 12 + 10 - hourIndices[1] + hourIndices[0] - i) % 12 + 12) % 12;
            boolean matches = false;
            if (auspicious) {
                if (offset == 4 || offset == 10) {
                    matches = true;
                }
            } else if (offset == 1 || offset == 7) {
                matches = true;
            }
            if (matches) {
                arrayList.add(Integer.valueOf(i));
            }
        }
        return arrayList;
    }

    public final String getNapAmFromCanChi(String canChi) {
        List<String> parts = new Regex("\\s+").split(canChi, 0);
        int stemIndex = ArraysKt.indexOf(CanChiNames.CAN, parts.get(0));
        int branchIndex = ArraysKt.indexOf(CanChiNames.CHI, parts.get(1));
        // Step through years with this branch until the stem matches too
        int nhnaId = 10 * 12 + branchIndex;
        // Adding 12 keeps the branch, and subtracting 8 then gives a year y with (y + 6) % 10
        // equal to the stem and (y + 8) % 12 equal to the branch, as getYearCanChi computes.
        while ((nhnaId - 2 - stemIndex) % 10 != 0) {
            nhnaId += 12;
        }
        // For stem 0 and branch 0 the loop stops at 132, giving year 124, which getNapAm maps to
        // row 1.
        nhnaId = nhnaId - 8;

        return getNapAm(nhnaId);
    }
}
