/*
 * Builds a twelve-palace chart for one birth record. The constructor derives year, month, day and
 * hour indices from the birth date-time, reads an element value from the NguHanhNapAm table, sets
 * a direction from gender and year parity, then calls buildChart. buildChart opens the database
 * into the static field that the placement methods query, and runs them in a fixed order because
 * later steps read positions that earlier ones store (startIndex, menhIndex, cuc, tuViIndex,
 * locTonIndex). Each placement step finds a palace with modular arithmetic or a table row and adds
 * named stars to it. When the chart year differs from the birth year, a nested chart for that year
 * supplies yearly stars, and buildInfoLines then writes the summary text into infoLines.
 */
package app.melvaro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import calendar.LunarCalendar;

import com.zensavo.android.tuvi.R;

import config.Constants;

import database.DatabaseHelper;

import person.HistoryEntry;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import lunar.almanac.LunarAlmanac;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import support.NullChecks;

public final class TuViChart {

    /**
     * Summary text lines, cleared and refilled by buildInfoLines in a fixed order of sixteen
     * entries.
     */
    public final ArrayList infoLines = new ArrayList();
    /**
     * Derived from canChiYear as (canChiYear + 6) % 10, so it runs 0..9; for canChiYear 1990 it is
     * 6.
     */
    public final int yearStem;

    /**
     * Derived as (canChiYear + 8) % 12, range 0..11; for canChiYear 1990 it is 6. Most placement
     * formulas start from this value.
     */
    public final int yearBranch;
    /**
     * Second element of getHourIndices; buildInfoLines shows it as the lunar month.
     */
    public final int monthBranch;
    /**
     * First element of getHourIndices; buildInfoLines shows it as the lunar day.
     */
    public final int dayBranch;
    /**
     * Fourth element of getHourIndices; the hour-based placements add or subtract it modulo 12.
     */
    public final int hourBranch;
    /**
     * Value of the nguhanh column for this year's row, later used as the hanhID key in
     * placeTwelveStages and in the relation line.
     */
    public final int naYinElement;
    /**
     * Twelve slots indexed by position 0..11; buildChart reuses the array but replaces every slot
     * with a new Palace, so a rebuild drops all earlier stars.
     */
    public Palace[] palaces;
    /**
     * The year the chart is drawn for; it may differ from birth.dateTime's year, which is what
     * triggers addYearlyStars.
     */
    public final int birthYear;
    /**
     * Filled from the namXung column by placeClashStars, and left as it was when that column is
     * null or empty.
     */
    public int[] harmYears;

    /**
     * Filled from the namHan column by placeClashStars, under the same empty-column rule as
     * harmYears.
     */
    public int[] clashYears;
    public final int canChiYear;
    /**
     * Written by assignPalaceBranches as the position where the branch walk begins.
     */
    public int startOffset;
    /**
     * Set by buildChart to (13 + month - hour) % 12; that palace gets index 0, and computeCuc,
     * ages and several stars read it.
     */
    public int startIndex;
    public final Context context;
    /**
     * Position of the palace buildChart marks with isBody; buildInfoLines reads that palace's
     * index for the destiny name.
     */
    public int menhIndex;
    public final HistoryEntry birth;
    /**
     * Palace position of Lộc Tồn returned by placeLocTon; placeFamilyNames and placeTrungStars
     * count from it.
     */
    public int locTonIndex;
    /**
     * Kept one-based modulo 12: the Tử Vi palace is at (tuViIndex - 1 + 12) % 12, so a value of 0
     * means palace 11.
     */
    public int tuViIndex;
    /**
     * Read from the LapCuc table by computeCuc; placeTuViStar divides by it, and its column switch
     * handles 2 to 6.
     */
    public int cuc;
    /**
     * 0 or 1; even values make the age, stage and family-name walks go forward, odd values go
     * backward.
     */
    public final int direction;
    public String element;
    /**
     * Shared by every instance: each buildChart call replaces it with its own readable database,
     * and the query methods only work while that build holds it open.
     */
    public static SQLiteDatabase database;
    /**
     * Shared flag that makes buildChart skip the noble and auxiliary stars; set before the nested
     * yearly chart is built and reset at the end of each build.
     */
    public static boolean updating;
    /**
     * Holds the cursor of the latest query method; each one reassigns it, so it never outlives the
     * call that opened it.
     */
    public Cursor cursor;

    /**
     * Order matters here: the four indices must be read before the stem, branch, element and
     * direction, and buildChart runs last because it reads all of them. Construction therefore
     * already touches the database.
     */
    public TuViChart(Context context, HistoryEntry birth, int birthYear) {
        NullChecks.checkNotNullParameter("context", context);
        this.context = context;
        this.birth = birth;
        this.birthYear = birthYear;
        // getHourIndices returns day, month, canChiYear and hour in that order, as the assignments
        // below take them.
        int[] indices = createCalculator().getHourIndices(birth.dateTime);
        this.dayBranch = indices[0];
        this.monthBranch = indices[1];
        this.canChiYear = indices[2];
        this.hourBranch = indices[3];
        createCalculator();
        this.yearStem = (this.canChiYear + 6) % 10;
        createCalculator();
        this.yearBranch = (this.canChiYear + 8) % 12;
        LunarAlmanac calculator = createCalculator();
        DatabaseHelper helper = new DatabaseHelper(calculator.context);
        // The row id folds the year into 30 pairs: for canChiYear 1990, (1986 % 60) / 2 + 1 = 4.
        // Two consecutive years share one row.
        String sql = "SELECT * FROM NguHanhNapAm WHERE nhnaID=" + ((this.canChiYear - 4) % 60 / 2 + 1);
        Cursor query = null;
        int naYin;
        // On failure the cursor is closed and the exception rethrown; on success both the cursor
        // and the helper are closed after the read.
        try {
            query = helper.getReadableDatabase().rawQuery(sql, null);
            query.moveToNext();
            naYin = query.getInt(query.getColumnIndex("nguhanh"));
        } catch (Throwable e) {
            if (query != null) {
                query.close();
            }
            throw e;
        }
        query.close();
        helper.close();
        this.naYinElement = naYin;
        // For canChiYear 1990 parity is 1, so a male gets direction 1 ^ 1 = 0 and a female 0 ^ 1 =
        // 1.
        int parity = (this.canChiYear + 1) % 2;
        Boolean male = birth.isMale;
        // birth.isMale must be set before construction; the direction, the branch walk and the
        // info lines all read it.
        NullChecks.checkNotNull(male);
        this.direction = (male ? 1 : 0) ^ parity;
        buildChart();
    }

    /**
     * Needs tuViIndex from placeTuViStar. The first five stars sit at fixed offsets after Tử Vi;
     * the other seven count backward from 17..23 and 15. Example: tuViIndex 3 puts Liêm Trinh at
     * 6, Thiên Phủ at 14 % 12 = 2 and Phá Quân at 12 % 12 = 0. Every offset is positive, so no
     * index goes below 0 for tuViIndex 0..11.
     */
    public final void placeMainStars() {
        Palace[] palaceArr = this.palaces;
        NullChecks.checkNotNull(palaceArr);
        // tuViIndex is one-based, so subtracting 1 yields the Tử Vi palace position; a tuViIndex
        // of 0 gives -1, which the +4 and larger offsets lift back into range.
        int i1 = this.tuViIndex - 1;
        int offset = 4;
        Palace liemTrinhPalace = palaceArr[(offset + i1) % 12];
        NullChecks.checkNotNull(liemTrinhPalace);
        Context context = this.context;
        liemTrinhPalace.addStar(new Star(context, "Liêm Trinh"));
        Palace[] palaceArr1 = this.palaces;
        NullChecks.checkNotNull(palaceArr1);
        Palace thienDongPalace = palaceArr1[(i1 + 7) % 12];
        NullChecks.checkNotNull(thienDongPalace);
        thienDongPalace.addStar(new Star(context, "Thiên Đồng"));
        Palace[] palaceArr2 = this.palaces;
        NullChecks.checkNotNull(palaceArr2);
        Palace vuKhucPalace = palaceArr2[(i1 + 8) % 12];
        NullChecks.checkNotNull(vuKhucPalace);
        vuKhucPalace.addStar(new Star(context, "Vũ Khúc"));
        Palace[] palaceArr3 = this.palaces;
        NullChecks.checkNotNull(palaceArr3);
        Palace thaiDuongPalace = palaceArr3[(i1 + 9) % 12];
        NullChecks.checkNotNull(thaiDuongPalace);
        thaiDuongPalace.addStar(new Star(context, "Thái Dương"));
        Palace[] palaceArr4 = this.palaces;
        NullChecks.checkNotNull(palaceArr4);
        Palace thienCoPalace = palaceArr4[(i1 + 11) % 12];
        NullChecks.checkNotNull(thienCoPalace);
        thienCoPalace.addStar(new Star(context, "Thiên Cơ"));
        Palace[] palaceArr5 = this.palaces;
        NullChecks.checkNotNull(palaceArr5);
        Palace thienPhuPalace = palaceArr5[(17 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(thienPhuPalace);
        thienPhuPalace.addStar(new Star(context, "Thiên Phủ"));
        Palace[] palaceArr6 = this.palaces;
        NullChecks.checkNotNull(palaceArr6);
        Palace thaiAmPalace = palaceArr6[(18 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(thaiAmPalace);
        thaiAmPalace.addStar(new Star(context, "Thái Âm"));
        Palace[] palaceArr7 = this.palaces;
        NullChecks.checkNotNull(palaceArr7);
        Palace thamLangPalace = palaceArr7[(19 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(thamLangPalace);
        thamLangPalace.addStar(new Star(context, "Tham Lang"));
        Palace[] palaceArr8 = this.palaces;
        NullChecks.checkNotNull(palaceArr8);
        Palace cuMonPalace = palaceArr8[(20 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(cuMonPalace);
        cuMonPalace.addStar(new Star(context, "Cự Môn"));
        Palace[] palaceArr9 = this.palaces;
        NullChecks.checkNotNull(palaceArr9);
        Palace thienTuongPalace = palaceArr9[(21 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(thienTuongPalace);
        thienTuongPalace.addStar(new Star(context, "Thiên Tướng"));
        Palace[] palaceArr10 = this.palaces;
        NullChecks.checkNotNull(palaceArr10);
        Palace thienLuongPalace = palaceArr10[(22 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(thienLuongPalace);
        thienLuongPalace.addStar(new Star(context, "Thiên Lương"));
        Palace[] palaceArr11 = this.palaces;
        NullChecks.checkNotNull(palaceArr11);
        Palace thatSatPalace = palaceArr11[(23 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(thatSatPalace);
        thatSatPalace.addStar(new Star(context, "Thất Sát"));
        Palace[] palaceArr12 = this.palaces;
        NullChecks.checkNotNull(palaceArr12);
        Palace phaQuanPalace = palaceArr12[(15 - this.tuViIndex) % 12];
        NullChecks.checkNotNull(phaQuanPalace);
        phaQuanPalace.addStar(new Star(context, "Phá Quân"));
    }

    /**
     * Needs cuc and startIndex, which is why buildChart calls it after computeCuc. The palace at
     * startIndex gets age cuc, and each step away in the walk direction adds 10.
     */
    public final void assignPalaceAges() {
        Palace palace;
        Palace[] palaceArr = this.palaces;
        NullChecks.checkNotNull(palaceArr);
        int i1 = 0;
        int i4 = palaceArr.length;
        while (i1 < i4) {
            if(this.direction % 2 == 0){
                Palace[] palaceArr1 = this.palaces;
                NullChecks.checkNotNull(palaceArr1);
                palace = palaceArr1[i1];
                NullChecks.checkNotNull(palace);
                // Forward walk: with cuc 4 and startIndex 3, palace 3 gets 4 and palace 4 gets 4 +
                // 1 * 10 = 14.
                palace.age = (this.cuc + ((12 - this.startIndex + i1) % 12 * 10));
            }else{
                Palace[] palaceArr2 = this.palaces;
                NullChecks.checkNotNull(palaceArr2);
                palace = palaceArr2[i1];
                NullChecks.checkNotNull(palace);
                // Backward walk: with the same values, palace 2 gets 4 + ((12 + 3 - 2) % 12) * 10
                // = 14.
                palace.age = (this.cuc + ((12 + this.startIndex - i1) % 12 * 10));
            }

            ++i1;
        }

    }

    /**
     * Both lookup tables are indexed by yearBranch % 4, then the hour is added for one star and
     * subtracted for the other, with the roles swapped by direction. Example: yearBranch 6 gives
     * hoa 1 and ling 3; with even direction and hour 5, Hỏa Tinh goes to 6 and Linh Tinh to (3 +
     * 12 - 5) % 12 = 10.
     */
    public final void placeFireBellStars() {
        Palace palace;
        int[] hoaArr = new int[]{2, 3, 1, 9};
        int[] lingArr = new int[]{10, 10, 3, 10};
        int parity = this.direction % 2;
        Palace[] palaceArr = null;
        Context context = this.context;
        int size = 12;
        if(parity == 0){
            Palace[] palaceArr1 = this.palaces;
            NullChecks.checkNotNull(palaceArr1);
            palace = palaceArr1[(hoaArr[this.yearBranch % 4] + this.hourBranch) % 12];
            if (palace != null)  palace.addStar(new Star(context, "Hỏa Tinh"));

            Palace[] palaceArr3 = this.palaces;
            NullChecks.checkNotNull(palaceArr3);
            palaceArr = palaceArr3;
            // Adding size before subtracting the hour keeps the sum at or above 0 for hours 0..11.
            palace = palaceArr[(lingArr[this.yearBranch % 4] + size - this.hourBranch) % 12];
            if (palace == null) return;

            palace.addStar(new Star(context, "Linh Tinh"));
        }else{
            Palace[] palaceArr2 = this.palaces;
            NullChecks.checkNotNull(palaceArr2);
            palace = palaceArr2[(hoaArr[this.yearBranch % 4] + (size - this.hourBranch)) % size];
            if (palace != null) palace.addStar(new Star(context, "Hỏa Tinh"));

            Palace[] palaceArr4 = this.palaces;
            NullChecks.checkNotNull(palaceArr4);
            palaceArr = palaceArr4;
            palace = palaceArr[(lingArr[this.yearBranch % 4] + this.hourBranch) % size];
            if (palace == null) return;

            palace.addStar(new Star(context, "Linh Tinh"));
        }

    }

    /**
     * The XungHan row key is yearBranch + 1, so the table is one-based over 1..12.
     */
    public final void placeClashStars() {

        String chalo = "SELECT * FROM XungHan WHERE tuoiID="+ (yearBranch+ 1);

        SQLiteDatabase db = database;
        NullChecks.checkNotNull(db);
        Cursor query = db.rawQuery(chalo, null);
        NullChecks.checkNotNullExpressionValue("rawQuery(...)", query);
        cursor = query;

        try {
            query.moveToNext();
            int col = cursor.getColumnIndex("namXung");
            // A null or empty column leaves the matching field untouched, so the loop below skips
            // that list.
            String str = cursor.isNull(col) ? null : cursor.getString(col);

            int col2 = cursor.getColumnIndex("namHan");
            String str2 = cursor.isNull(col2) ? null : cursor.getString(col2);


            if (str != null && !NullChecks.areEqual("", str)) {
                // Each comma-separated item goes through Integer.parseInt, so an item with spaces
                // or other characters throws NumberFormatException; the catch block then closes
                // the cursor and rethrows.
                Iterable listStr = Arrays.asList(str.split(","));
                ArrayList listInt = new ArrayList();

                for(Object obj : listStr){
                    String str3 = (String) obj;
                    int i1 = Integer.parseInt(str3);
                    listInt.add(Integer.valueOf(i1));
                }

                this.harmYears = CollectionsKt.toIntArray(listInt);
            }

            if (str2 != null && !NullChecks.areEqual("", str2)) {
                Iterable strList = Arrays.asList(str2.split(","));
                ArrayList listInt = new ArrayList();

                for(Object obj : strList){
                    String str3 = (String) obj;
                    int i1 = Integer.parseInt(str3);
                    listInt.add(Integer.valueOf(i1));
                }

                this.clashYears = CollectionsKt.toIntArray(listInt);
            }

            Palace[] palaces = this.palaces;
            NullChecks.checkNotNull(palaces);
            int i4 = palaces.length;

            // Palaces matching a clash or harm year are only null-checked; no star is placed
            for(int i5 = 0; i5 < i4; ++i5) {
                int[] clash = this.clashYears;
                if (clash != null) {
                    Palace palace = this.palaces[i5];
                    NullChecks.checkNotNull(palace);
                    // Lists hold one-based values, so the zero-based palace branch is compared
                    // after adding 1.
                    if (ArraysKt.indexOf(clash, palace.branch + 1) != -1) {
                        NullChecks.checkNotNull(this.palaces[i5]);
                        continue;
                    }
                }
                int[] harm = this.harmYears;
                if (harm == null) continue;
                Palace palace = this.palaces[i5];
                NullChecks.checkNotNull(palace);
                if (ArraysKt.indexOf(harm, palace.branch + 1) == -1) continue;
                NullChecks.checkNotNull(this.palaces[i5]);
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                query.close();
            }
        }
        query.close();
    }

    /**
     * Needs branches from assignPalaceBranches. It finds the palace whose branch equals (birthYear
     * + 8) % 12 and numbers twelve palaces 1..12 from an offset shifted by hour minus month. If no
     * palace has that branch, no decades are set.
     */
    public final void assignDecades() {
        Palace[] palaces = this.palaces;
        NullChecks.checkNotNull(palaces);
        int i4 = palaces.length;
        int i1;
        for( i1 = 0; i1 < i4; ++i1) {
            Palace[] palaces1 = this.palaces;
            NullChecks.checkNotNull(palaces1);
            Palace palace = palaces1[i1];
            NullChecks.checkNotNull(palace);
            if(palace.branch == (this.birthYear + 8) % 12) {
                break;
            }
        }
        if (i1 == i4) {
            return;
        }
        for(int i2 = 0; i2 < 12; ++i2) {
            Palace[] palaces2 = this.palaces;
            NullChecks.checkNotNull(palaces2);
            // Example: match at position 2, month 3, hour 5: (2 + 12 + 0 + 1 - 3 + 5) % 12 = 5, so
            // palace 5 gets decade 1 and palace 6 gets decade 2.
            Palace palace = palaces2[(i1 + 12 + i2 + 1 - this.monthBranch + this.hourBranch) % 12];
            if(palace != null) {
                palace.decade = i2 + 1;
            }
        }

    }

    /**
     * Builds a second chart for the chart year, then copies each name in Star.YEARLY_NAMES onto
     * this chart's palace at the same array position where the second chart holds it, marked
     * yearly.
     */
    public final void addYearlyStars() {
        HistoryEntry yearly = new HistoryEntry();
        // Keeps today's day and time but moves to June of the chart year; withMonth clamps a day
        // of 31 to 30.
        LocalDateTime time = LocalDateTime.now().withYear(this.birthYear).withMonth(6);
        NullChecks.checkNotNullExpressionValue("withMonth(...)", time);
        yearly.dateTime = time;
        // The nested chart needs a gender too (its direction and branch walks read it).
        yearly.isMale = this.birth.isMale;

        // The constructor already builds this chart once; that build ends by setting the static
        // updating back to false, so the explicit second build runs with updating false and starts
        // with fresh palaces.
        TuViChart chart = new TuViChart(this.context, yearly, yearly.dateTime.getYear());
        chart.buildChart();
        String[] yearlyArr = Star.YEARLY_NAMES;
        // A name found nowhere yields position 0, so that star lands on palace 0.
        int[] indices = chart.findPalaceIndices(yearlyArr);
        int i1 = 0;
        int i3 = indices.length;
        while (i1 < i3) {
            String name = yearlyArr[i1];
            NullChecks.checkNotNull(name);
            Star star = new Star(this.context, name);
            star.yearly = true;
            Palace[] palaceArr = this.palaces;
            NullChecks.checkNotNull(palaceArr);
            Palace palace = palaceArr[indices[i1]];
            NullChecks.checkNotNull(palace);
            palace.addStar(star);

            ++i1;
        }
    }

    /**
     * Only runs when updating is false. Each star is placed from year, month, hour, startIndex or
     * menhIndex, except Thiên La and Địa Võng, which always go to palaces 4 and 10.
     */
    public final void placeAuxiliaryStars() {

        Palace[] palaces = this.palaces;
        NullChecks.checkNotNull(palaces);
        // Example: yearBranch 6, month 3, hour 5 gives (6 + 13 - 3 + 5) % 12 = 9.
        int index = (this.yearBranch + 12 + 1 - this.monthBranch + this.hourBranch) % 12;
        Palace palace = palaces[index];
        if(palace != null) palace.addStar(new Star(this.context, "Đẩu Quân"));

        Palace[] palaces1 = this.palaces;
        NullChecks.checkNotNull(palaces1);
        Palace thienTaiPalace = palaces1[(this.startIndex + this.yearBranch) % 12];
        NullChecks.checkNotNull(thienTaiPalace);
        thienTaiPalace.addStar(new Star(this.context, "Thiên Tài"));

        Palace[] palaces2 = this.palaces;
        NullChecks.checkNotNull(palaces2);
        Palace thienThoPalace = palaces2[(this.menhIndex + this.yearBranch) % 12];
        NullChecks.checkNotNull(thienThoPalace);
        thienThoPalace.addStar(new Star(this.context, "Thiên Thọ"));

        Palace[] palaces3 = this.palaces;
        NullChecks.checkNotNull(palaces3);
        Palace thienLaPalace = palaces3[4];
        NullChecks.checkNotNull(thienLaPalace);
        thienLaPalace.addStar(new Star(this.context, "Thiên La"));

        Palace[] palaces4 = this.palaces;
        NullChecks.checkNotNull(palaces4);
        Palace diaVongPalace = palaces4[10];
        NullChecks.checkNotNull(diaVongPalace);
        diaVongPalace.addStar(new Star(this.context, "Địa Võng"));

        Palace[] palaces5 = this.palaces;
        NullChecks.checkNotNull(palaces5);
        Palace thienThuongPalace = palaces5[(this.startIndex + 5) % 12];
        if(thienThuongPalace != null) thienThuongPalace.addStar(new Star(this.context, "Thiên Thương"));

        Palace[] palaces6 = this.palaces;
        NullChecks.checkNotNull(palaces6);
        Palace thienSuPalace = palaces6[(this.startIndex + 7) % 12];
        NullChecks.checkNotNull(thienSuPalace);
        thienSuPalace.addStar(new Star(this.context, "Thiên Sứ"));

        Palace[] palaces7 = this.palaces;
        NullChecks.checkNotNull(palaces7);
        // Two adjacent palaces receive Triệt Không; with yearStem 6, 6 % 5 = 1 gives 31 % 12 = 7
        // and 30 % 12 = 6.
        Palace trietPalace = palaces7[(33 - this.yearStem % 5 * 2) % 12];
        NullChecks.checkNotNull(trietPalace);
        trietPalace.addStar(new Star(this.context, "Triệt Không"));

        Palace[] palaces8 = this.palaces;
        NullChecks.checkNotNull(palaces8);
        Palace trietPalace2 = palaces8[(32 - this.yearStem % 5 * 2) % 12];
        NullChecks.checkNotNull(trietPalace2);
        trietPalace2.addStar(new Star(this.context, "Triệt Không"));

        Palace[] palaces9 = this.palaces;
        NullChecks.checkNotNull(palaces9);
        // The inner term is ((yearBranch + 12 - yearStem) % 12) / 2 % 6. With yearBranch 8 and
        // stem 6: 14 % 12 = 2, /2 = 1, 6 - 1 = 5, times 2 is 10, so Tuần Không goes to 13 % 12 = 1
        // and then 12 % 12 = 0.
        Palace tuanPalace = palaces9[(23 - (6 - (this.yearBranch + 12 - this.yearStem) % 12 / 2 % 6) * 2) % 12];
        if(tuanPalace != null) tuanPalace.addStar(new Star(this.context, "Tuần Không"));

        Palace[] palaces10 = this.palaces;
        NullChecks.checkNotNull(palaces10);
        Palace tuanPalace2 = palaces10[(22 - (6 - (this.yearBranch + 12 - this.yearStem) % 12 / 2 % 6) * 2) % 12];
        if(tuanPalace2 != null) tuanPalace2.addStar(new Star(this.context, "Tuần Không"));

    }

    /**
     * Returns the zero-based palace where Lộc Tồn was placed; buildChart stores it in locTonIndex
     * before placeFamilyNames and placeTrungStars read it.
     */
    public final int placeLocTon() {
        // Both arms give yearStem + 1, so CanID runs 1..10.
        String sql = "SELECT * FROM SaoTheoCanNamSinh WHERE CanID="+(this.yearStem == 9 ? 10 : this.yearStem + 1);
        SQLiteDatabase db = database;
        NullChecks.checkNotNull(db);
        Cursor query = db.rawQuery(sql, null);
        NullChecks.checkNotNullExpressionValue("rawQuery(...)", query);
        cursor = query;

        int i2;
        try {
            query.moveToNext();
            // The column holds a one-based palace number, hence the - 1.
            i2 = cursor.getInt(cursor.getColumnIndex("Lộc Tồn")) - 1;
            Palace[] palaceArr = this.palaces;
            NullChecks.checkNotNull(palaceArr);
            Palace palace = palaceArr[i2];
            NullChecks.checkNotNull(palace);
            palace.addStar(new Star(this.context, "Lộc Tồn"));
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                query.close();
            }
        }
        query.close();

        return i2;
    }

    /**
     * Only runs when updating is false. Example: hour 5 and day 10 give (5 + 24 - 10 + 6) % 12 = 1
     * for Thiên Quý and (20 - 5 + 10) % 12 = 1 for Ân Quang. The + 24 + 6 keeps the first sum
     * non-negative for days up to 30.
     */
    public final void placeNobleStars() {
        Palace[] palaceArr = this.palaces;
        NullChecks.checkNotNull(palaceArr);
        Palace thienQuyPalace = palaceArr[(this.hourBranch + 24 - this.dayBranch + 6) % 12];
        NullChecks.checkNotNull(thienQuyPalace);
        Context context = this.context;
        thienQuyPalace.addStar(new Star(context, "Thiên Quý"));

        Palace[] palaces = this.palaces;
        NullChecks.checkNotNull(palaces);
        Palace anQuangPalace = palaces[(20 - this.hourBranch + this.dayBranch) % 12];
        NullChecks.checkNotNull(anQuangPalace);
        anQuangPalace.addStar(new Star(context, "Ân Quang"));
    }

    /**
     * Needs locTonIndex and the stars the Hóa columns name, so buildChart calls it after the main,
     * helper and support stars. The first five Star.NAMES entries are placed at Star.OFFSETS from
     * Lộc Tồn; both arrays need at least five entries.
     */
    public final void placeTrungStars(){
        String[] star = Star.NAMES;
        Palace[] palaceArr = this.palaces;
        NullChecks.checkNotNull(palaceArr);
        Palace palace;
        for(int i1 = 0; i1 < 5; ++i1) {

            palace = palaceArr[(this.locTonIndex + Star.OFFSETS[i1]) % 12];
            if(palace != null) palace.addStar(new Star(this.context, star[i1]));
        }

        String sql = "SELECT * FROM SaoTheoCanNamSinh WHERE CanID="+(this.yearStem == 9 ? 10 : this.yearStem + 1);

        SQLiteDatabase db = database;
        NullChecks.checkNotNull(db);
        Cursor query = db.rawQuery(sql, null);
        NullChecks.checkNotNullExpressionValue("rawQuery(...)", query);
        cursor = query;


        cursor.moveToNext();
        // One-based column value; Thiên Việt below mirrors it as (20 - i2) % 12, so Thiên Khôi at
        // 1 puts Thiên Việt at 7.
        int i2 = cursor.getInt(cursor.getColumnIndex("Thiên Khôi")) - 1;
        int i3 = (4 - i2 + 4 + 12) % 12;
        palace = palaceArr[i2];
        NullChecks.checkNotNull(palace);
        palace.addStar(new Star(this.context, "Thiên Khôi"));

        Palace thienVietPalace = palaceArr[i3];
        NullChecks.checkNotNull(thienVietPalace);
        thienVietPalace.addStar(new Star(this.context, "Thiên Việt"));
        String[] guanArr = new String[]{"Thiên Quan", "Thiên Phúc", "Lưu Hà", "Thiên Trù"};

        for(int i4 = 0; i4 < 4; ++i4) {
            // Each of the four columns holds a one-based palace number for the star of the same
            // name.
            palace = palaceArr[cursor.getInt(cursor.getColumnIndex(guanArr[i4])) - 1];
            if(palace != null) palace.addStar(new Star(this.context, guanArr[i4]));
        }

        String[] ArrStr = new String[]{"Hóa Quyền", "Hóa Khoa", "Hóa Lộc", "Hóa Kỵ"};
        String[] targetStars = new String[4];

        for(int i5 = 0; i5 < 4; ++i5) {
            // These columns hold star names rather than positions; findPalaceIndices then finds
            // where those stars already sit, and each Hóa star joins that palace.
            targetStars[i5] = cursor.getString(cursor.getColumnIndex(ArrStr[i5]));
        }

        int[] palaceIndices = this.findPalaceIndices(targetStars);
        int i9 = 0;
        int i10 = palaceIndices.length;
        Palace palace2;
        while (i9 < i10) {
            palace2 = palaceArr[palaceIndices[i9]];
            NullChecks.checkNotNull(palace2);
            palace2.addStar(new Star(this.context, ArrStr[i9]));

            ++i9;
        }

        Cursor current = this.cursor;
        if (current != null) {
            current.close();
        } else {
            NullChecks.throwUninitializedPropertyAccessException("cursor");
            throw null;
        }
    }

    /**
     * Positive offsets count forward from yearBranch; the rest count from 23 - yearBranch, which
     * stays at or above 4 for the most negative offset -8. Example yearBranch 6: Long Trì at 10
     * and Phượng Các at (23 - 6 - 1) % 12 = 4.
     */
    public final void placeFlowerStars(){
        String[] names = new String[]{"Long Trì", "Phượng Các", "Giải Thần", "Thiên Khốc", "Thiên Hư", "Thiên Đức", "Nguyệt Đức", "Hồng Loan", "Thiên Hỷ", "Thiên Không"};
        int[] offsets = new int[]{4, -1, -1, -5, 6, 9, 5, -8, -2, 1};
        int i = 0;

        Palace palace;
        while (i < 10) {
            if (offsets[i] > 0) {
                palace = this.palaces[(this.yearBranch + offsets[i]) % 12];
                if (palace == null) {
                    // throw null raises a NullPointerException, which stops chart building at this
                    // point.
                    throw null;
                }

                palace.addStar(new Star(this.context, names[i]));
            } else {
                palace = this.palaces[(23 - this.yearBranch + offsets[i]) % 12];
                if (palace != null) {
                    palace.addStar(new Star(this.context, names[i]));
                }
            }

            ++i;
        }

        // Without % 12 this stays in range: (yearBranch + 1) / 3 is 0..4, % 4 makes it 0..3, so
        // the index is 2..11. yearBranch 6 gives 7 / 3 = 2, index 8, and Quả Tú at (6 + 10) % 12 =
        // 4.
        palace = this.palaces[(this.yearBranch + 1) / 3 % 4 * 3 + 2];
        if (palace == null) {
            throw null;
        } else {
            palace.addStar(new Star(this.context, "Cô Thần"));
            palace = this.palaces[((this.yearBranch + 1) / 3 % 4 * 3 + 10) % 12];
            if (palace != null) {
                palace.addStar(new Star(this.context, "Quả Tú"));
            }

            // yearBranch % 4 * 3 is at most 9, so this index is 0..9 without a modulo. yearBranch
            // 6 gives 3, then Thiên Mã 8, Kiếp Sát 11 and Hoa Cái 10.
            palace = this.palaces[9 - this.yearBranch % 4 * 3];
            if (palace == null) {
                throw null;
            } else {
                palace.addStar(new Star(this.context, "Đào Hoa"));
                palace = this.palaces[(14 - this.yearBranch % 4 * 3) % 12];
                if (palace == null) {
                    throw null;
                } else {
                    palace.addStar(new Star(this.context, "Thiên Mã"));
                    palace = this.palaces[(17 - this.yearBranch % 4 * 3) % 12];
                    if (palace == null) {
                        throw null;
                    } else {
                        palace.addStar(new Star(this.context, "Kiếp Sát"));
                        palace = this.palaces[(16 - this.yearBranch % 4 * 3) % 12];
                        if (palace == null) {
                            throw null;
                        } else {
                            palace.addStar(new Star(this.context, "Hoa Cái"));
                            // Uses yearBranch % 3 instead of % 4; yearBranch 6 gives 17 % 12 = 5.
                            palace = this.palaces[(17 - this.yearBranch % 3 * 4) % 12];
                            if (palace == null) {
                                throw null;
                            } else {
                                palace.addStar(new Star(this.context, "Phá Toái"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * All six stars follow the hour. Example hour 5: Phong Cáo 7, Văn Khúc 9, Văn Xương 5, Thai
     * Phụ 11, Địa Không 6, Địa Kiếp 4. A null palace stops the chain with a NullPointerException.
     */
    public final void placeHelperStars(){
        Palace palace = this.palaces[(this.hourBranch + 2) % 12];
        if (palace == null) {
            throw null;
        } else {
            palace.addStar(new Star(this.context, "Phong Cáo"));
            palace = this.palaces[(this.hourBranch + 4) % 12];
            if (palace == null) {
                throw null;
            } else {
                palace.addStar(new Star(this.context, "Văn Khúc"));
                // 17 + 5 is 22, so Văn Xương mirrors Văn Khúc: the two positions always sum to 26,
                // which is 2 modulo 12.
                palace = this.palaces[(17 - this.hourBranch + 5) % 12];
                if (palace == null) {
                    throw null;
                } else {
                    palace.addStar(new Star(this.context, "Văn Xương"));
                    palace = this.palaces[(this.hourBranch + 6) % 12];
                    if (palace == null) {
                        throw null;
                    } else {
                        palace.addStar(new Star(this.context, "Thai Phụ"));
                        palace = this.palaces[(23 - this.hourBranch) % 12];
                        if (palace == null) {
                            throw null;
                        } else {
                            palace.addStar(new Star(this.context, "Địa Không"));
                            palace = this.palaces[(this.hourBranch + 11) % 12];
                            if (palace == null) {
                                throw null;
                            } else {
                                palace.addStar(new Star(this.context, "Địa Kiếp"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * All seven stars follow monthBranch. Example month 3: Tả Phù 6, Hữu Bật 8, Thiên Hình 11,
     * Thiên Riêu and Thiên Y both 3, Thiên Giải 10, Địa Giải 9. Only Hữu Bật is skipped when its
     * palace is null; the others raise NullPointerException.
     */
    public final void placeSupportStars(){

        Palace palace = this.palaces[(this.monthBranch + 3) % 12];
        if (palace == null) {
            throw null;
        } else {
            palace.addStar(new Star(this.context, "Tả Phù"));

            palace = this.palaces[(11 - this.monthBranch + 12) % 12];
            if (palace != null) {
                palace.addStar(new Star(this.context, "Hữu Bật"));

            }
            palace = this.palaces[(this.monthBranch + 8) % 12];
            if (palace == null) {
                throw null;
            } else {
                palace.addStar(new Star(this.context, "Thiên Hình"));
                palace = this.palaces[this.monthBranch % 12];
                if (palace == null) {
                    throw null;
                } else {
                    palace.addStar(new Star(this.context, "Thiên Riêu"));
                    palace = this.palaces[this.monthBranch % 12];
                    if (palace == null) {
                        throw null;
                    } else {
                        palace.addStar(new Star(this.context, "Thiên Y"));
                        palace = this.palaces[(this.monthBranch + 7) % 12];
                        if (palace == null) {
                            throw null;
                        } else {
                            palace.addStar(new Star(this.context, "Thiên Giải"));
                            palace = this.palaces[(this.monthBranch + 6) % 12];
                            if (palace == null) {
                                throw null;
                            } else {
                                palace.addStar(new Star(this.context, "Địa Giải"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs cuc. The row key is day % cuc, or cuc itself when the remainder is 0, so it runs
     * 1..cuc. The column named for cuc gives a base position, and steps adds one place for each
     * full cuc in the day.
     */
    public final void placeTuViStar() {
        StringBuilder builder = new StringBuilder("SELECT * FROM AnSaoTuVi WHERE DayOfBirthModCuc=");
        int cuc = this.cuc;
        int day = this.dayBranch;
        int remainder = day % cuc;
        String sql = builder.append(remainder != 0 ? remainder : cuc).toString();
        SQLiteDatabase db = database;
        NullChecks.checkNotNull(db);
        Cursor query = db.rawQuery(sql, null);
        NullChecks.checkNotNullExpressionValue("rawQuery(...)", query);
        cursor = query;
        cursor.moveToNext();

        // Number of extra steps from the looked-up palace
        int steps = day / cuc;
        // An exact multiple already used the key cuc, so one step is taken back. Example day 12,
        // cuc 4: key 4 and steps 3 - 1 = 2; day 10, cuc 4: key 2 and steps 2.
        if (day % cuc == 0 && steps > 0) {
            steps--;
        }

        String column;
        switch (cuc) {
            case 2:
                column = "ThuyNhiCuc";
                break;
            case 3:
                column = "MocTamCuc";
                break;
            case 4:
                column = "KimTuCuc";
                break;
            case 5:
                column = "ThoNguCuc";
                break;
            case 6:
                column = "HoaLucCuc";
                break;
            default:
                column = "";
                break;
        }

        this.tuViIndex = (cursor.getInt(cursor.getColumnIndex(column)) + steps) % 12;
        Palace[] palaceArr = this.palaces;
        NullChecks.checkNotNull(palaceArr);
        Palace palace = palaceArr[(this.tuViIndex - 1 + 12) % 12];
        if (palace != null) {
            palace.addStar(new Star(this.context, "Tử Vi"));
        }
        cursor.close();
    }

    /**
     * Looks up the NguHanh row keyed by naYinElement, the same table computeCuc reads by cuc; each
     * column is a one-based palace number.
     */
    public final void placeTwelveStages(){
        String sql = "SELECT * FROM NguHanh WHERE hanhID=" + this.naYinElement;

        SQLiteDatabase db = database;
        NullChecks.checkNotNull(db);
        Cursor query = db.rawQuery(sql, null);
        NullChecks.checkNotNullExpressionValue("rawQuery(...)", query);
        cursor = query;

        try {
            query.moveToNext();
            // The palaces are looked up but no star is placed on them
            Palace sinhPalace = this.palaces[cursor.getInt(cursor.getColumnIndex("sinhDia")) - 1];
            Palace vuongPalace = this.palaces[cursor.getInt(cursor.getColumnIndex("vuongDia")) - 1];
            Palace baiPalace = this.palaces[cursor.getInt(cursor.getColumnIndex("baiDia")) - 1];
            Palace tuyetPalace = this.palaces[cursor.getInt(cursor.getColumnIndex("tuyetDia")) - 1];
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                query.close();
            }
        }
        query.close();
    }

    /**
     * Example month 3, day 10: Tam Thai at 15 % 12 = 3 and Bát Tọa at 35 % 12 = 11. The 48 keeps
     * the second index non-negative while month plus day is at most 48.
     */
    public final void placeTamThaiBatToa(){
        Palace palace = this.palaces[(this.monthBranch + this.dayBranch + 2) % 12];
        NullChecks.checkNotNull(palace);
        palace.addStar(new Star(this.context, "Tam Thai"));

        palace = this.palaces[(48 - this.dayBranch - this.monthBranch) % 12];
        NullChecks.checkNotNull(palace);
        palace.addStar(new Star(this.context, "Bát Tọa"));
    }

    /**
     * Gives the start palace branch yearBranch, and each later step in the walk the next branch.
     * The walk goes forward for males and backward for females, from isMale rather than direction.
     * Example yearBranch 6: start (22 - 6) % 12 = 4, so palace 4 gets branch 6, and a male's
     * palace 5 gets branch 7.
     */
    public final void assignPalaceBranches(){
        int i = (22 - this.yearBranch % 4 * 3) % 12;
        this.startOffset = i;

        Palace[] palaceArr = this.palaces;
        NullChecks.checkNotNull(palaceArr);
        int length = palaceArr.length;
        Palace palace;
        int palaceIndex;
        for (palaceIndex = 0; palaceIndex < length; ++palaceIndex) {
            Boolean male = this.birth.isMale;
            NullChecks.checkNotNull(male);
            if (male) {
                palace = this.palaces[(i + palaceIndex) % 12];
            } else {
                palace = this.palaces[(i + 12 - palaceIndex) % 12];
            }

            NullChecks.checkNotNull(palace);
            palace.branch = (palaceIndex + this.yearBranch) % 12;
        }
    }

    public final void placeTrangSinhStages(){
        // The start position depends on cuc: 3 gives 11, 4 gives 5, 6 gives 2, and any other value
        // gives 8. The walk follows direction, and Star.TRANG_SINH_STAGES needs at least 12 entries.
        int i = 8;
        switch (this.cuc) {
            case 3:
                i = 11;
                break;
            case 4:
                i = 5;
                break;
            case 6:
                i = 2;
                break;
        }

        for (int i2 = 0; i2 < 12; ++i2) {
            Palace palace = null;
            // Forward walk: with cuc 4 and i2 3, stage 3 lands on 8; backward it lands on (5 + 12
            // - 3) % 12 = 2.
            if ((this.direction % 2) == 0) {
                palace = this.palaces[(i + i2) % 12];
                NullChecks.checkNotNull(palace);
                palace.addStar(new Star(this.context, Star.TRANG_SINH_STAGES[i2]));
            } else {
                palace = this.palaces[(i + 12 - i2) % 12];
                NullChecks.checkNotNull(palace);
                palace.addStar(new Star(this.context, Star.TRANG_SINH_STAGES[i2]));
            }

        }

    }

    /**
     * Needs locTonIndex from placeLocTon, so FAMILY_NAMES[0] always shares Lộc Tồn's palace; the
     * array needs twelve entries. Example locTonIndex 2, odd direction, i2 3: palace 11.
     */
    public final void placeFamilyNames(){
        for (int i2 = 0; i2 < 12; ++i2) {
            Palace palace = null;
            if ((this.direction % 2) == 0) {
                palace = this.palaces[(locTonIndex + i2) % 12];
                NullChecks.checkNotNull(palace);
                palace.addStar(new Star(this.context, Star.FAMILY_NAMES[i2]));
            } else {
                palace = this.palaces[(this.locTonIndex + 12 - i2) % 12];
                NullChecks.checkNotNull(palace);
                palace.addStar(new Star(this.context, Star.FAMILY_NAMES[i2]));
            }

        }

    }

    /**
     * Needs startIndex. Row keys are (stem + 1) % 5 and a palace term folded to 0..4; stem 6 gives
     * CanMod5 2. startIndex 10 becomes 2 + 2 = 4, then 4 / 2 % 5 = 2, and startIndex 3 gives 5 / 2
     * = 2.
     */
    public final void computeCuc(){
        this.createCalculator();
        int stem = (this.canChiYear + 6) % 10;
        int offset = 2 + (this.startIndex > 9 ? this.startIndex - 8 : this.startIndex);
        int palaceMod = offset / 2 % 5;
        String sql = "SELECT * FROM LapCuc WHERE CanMod5=" + ((stem + 1) % 5) + " and CungAnMenhDiv2Mod5=" + palaceMod % 5;

        SQLiteDatabase db = database;
        NullChecks.checkNotNull(db);
        Cursor query = db.rawQuery(sql, null);
        NullChecks.checkNotNullExpressionValue("rawQuery(...)", query);
        cursor = query;

        try {
            query.moveToNext();
            this.cuc = cursor.getInt(cursor.getColumnIndex("Cuc"));
            // The cuc value then keys a second NguHanh lookup whose Hanh column becomes element,
            // shown in the cuc info line.
            String elementSql = "SELECT * FROM NguHanh WHERE hanhID=" + this.cuc;

            SQLiteDatabase elementDb = database;
            NullChecks.checkNotNull(elementDb);
            Cursor elementQuery = elementDb.rawQuery(elementSql, null);
            NullChecks.checkNotNullExpressionValue("rawQuery(...)", elementQuery);
            cursor = elementQuery;

            elementQuery.moveToNext();
            this.element = cursor.getString(cursor.getColumnIndex("Hanh"));
            // The inner cursor is closed here, and the outer one below, so the cursor field ends
            // up referencing a closed cursor.
            elementQuery.close();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                query.close();
            }
        }
        query.close();

    }


    @Override
    public final String toString() {
        return this.birth + " \n " + Arrays.toString(this.palaces);
    }


    /**
     * Opens the database into the static field before any placement step and closes it afterward,
     * or on failure before rethrowing. Palace slots are recreated first, so calling this again
     * starts from empty palaces.
     */
    public final void buildChart() {
        int hour = this.hourBranch;
        int month = this.monthBranch;
        Context context = this.context;
        DatabaseHelper datahelper = new DatabaseHelper(context);
        SQLiteDatabase readableDatabase = datahelper.getReadableDatabase();
        database = readableDatabase;

        try {
            if(this.palaces == null) {
                this.palaces = new Palace[12];
            }

            Palace[] palaceArr = this.palaces;
            NullChecks.checkNotNull(palaceArr);
            int i3 = palaceArr.length;

            for (int i4 = 0; i4 < i3; ++i4) {
                Palace[] palaceArr1 = this.palaces;
                NullChecks.checkNotNull(palaceArr1);
                palaceArr1[i4] = new Palace(i4);
            }

            // Example month 3, hour 5: (2 + 3 - 1 - 5 + 12) % 12 = 11; the + 12 keeps the result
            // non-negative for hours up to month + 13.
            int i = (2 + month - 1 - hour + 12) % 12;

            for (int i4 = 0; i4 < 12; ++i4) {

                palaceArr = this.palaces;
                NullChecks.checkNotNull(palaceArr);
                Palace palace = palaceArr[(i4 + i) % 12];
                NullChecks.checkNotNull(palace);
                // The palace at startIndex gets index 0 and the following positions get 1..11,
                // wrapping past 11.
                palace.index = i4;
            }

            this.startIndex = i;
            palaceArr = this.palaces;
            NullChecks.checkNotNull(palaceArr);
            // Same month but hour added: month 3, hour 5 gives 9.
            int i5 = (2 + month - 1 + hour) % 12;
            Palace palace = palaceArr[i5];

            NullChecks.checkNotNull(palace);
            palace.isBody = true;
            this.menhIndex = i5;

            // Placement order: cuc before ages and Tử Vi, branches before decades, Tử Vi before
            // the main stars, Lộc Tồn before family names and the Trung stars, and the named stars
            // before the Hóa lookup in placeTrungStars.
            computeCuc();
            assignPalaceAges();
            assignPalaceBranches();
            placeClashStars();
            placeTwelveStages();
            assignDecades();
            placeTuViStar();
            placeMainStars();

            this.locTonIndex = placeLocTon();
            placeFamilyNames();
            placeTrangSinhStages();
            int i6 = this.yearBranch;

            // Places STAGE_NAMES forward from the palace at position yearBranch, so STAGE_NAMES
            // needs twelve entries.
            for (int i7 = 0; i7 < 12; ++i7) {
                palaceArr = this.palaces;
                NullChecks.checkNotNull(palaceArr);
                palace = palaceArr[(i6 + i7) % 12];
                NullChecks.checkNotNull(palace);
                palace.addStar(new Star(context, Star.STAGE_NAMES[i7]));
            }

            placeHelperStars();
            placeSupportStars();
            placeTrungStars();
            placeTamThaiBatToa();
            if(!updating){
                placeNobleStars();
            }

            placeFlowerStars();
            placeFireBellStars();
            if(!updating){
                placeAuxiliaryStars();
            }

            // Only the outer chart enters this branch; the nested chart uses its own year, so it
            // does not recurse.
            if(this.birth.dateTime.getYear() != this.birthYear) {
                updating = true;
                addYearlyStars();
            }

            buildInfoLines();
            updating = false;
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                readableDatabase.close();
            }
        }
        readableDatabase.close();
    }

    /**
     * Returns a new LunarAlmanac on every call, built from the birth date-time and context.
     */
    public final LunarAlmanac createCalculator() {
        LocalDateTime dateTime = this.birth.dateTime;
        Context context = this.context;
        return new LunarAlmanac(context, dateTime);
    }

    /**
     * For each name, returns the first palace position in array order that holds it; a name found
     * nowhere leaves position 0. The result lines up with names by index.
     */
    public final int[] findPalaceIndices(String[] names) {
        int[] indices = new int[names.length];

        for (int i1 = 0; i1 < indices.length; ++i1) {
            Palace[] palaceArr = this.palaces;
            NullChecks.checkNotNull(palaceArr);
            int i3 = palaceArr.length;

            for (int i4 = 0; i4 < i3; ++i4) {
                palaceArr = this.palaces;
                NullChecks.checkNotNull(palaceArr);
                Palace palace = palaceArr[i4];
                NullChecks.checkNotNull(palace);
                if (palace.hasStar(names[i1])) {
                    indices[i1] = i4;
                    break;
                }
            }
        }

        return indices;
    }

    /**
     * Synchronized and rebuilt from scratch each call; it reads menhIndex, startIndex, cuc,
     * element and naYinElement, so it runs after the placement steps.
     */
    public final synchronized void buildInfoLines() {
        this.infoLines.clear();
        Context context = this.context;

        String nameLine = context.getString(R.string.h_name) + ":  " + this.birth.name;

        String yearLabel = context.getString(R.string.birth_year);
        int year = this.birth.dateTime.getYear();
        createCalculator();
        // The year line pairs the Gregorian year with the year name from canChiYear; the month and
        // day lines add the lunar values from monthBranch and dayBranch.
        String yearLine = yearLabel + ": " + year + " (" + LunarAlmanac.getYearCanChi(this.canChiYear) + ")";

        String monthLabel = context.getString(R.string.birth_month);
        int month = this.birth.dateTime.getMonthValue();
        int lunarMonth = this.monthBranch;
        createCalculator();
        String monthLine = monthLabel + ":  " + month + " (" + lunarMonth + " : " + LunarAlmanac.getMonthCanChi(this.canChiYear, this.monthBranch) + ")";

        String dayLabel = context.getString(R.string.birth_date);
        int day = this.birth.dateTime.getDayOfMonth();
        int lunarDay = this.dayBranch;
        LunarAlmanac dayCalculator = this.createCalculator();
        LocalDate date = this.birth.dateTime.toLocalDate();
        NullChecks.checkNotNullExpressionValue("toLocalDate(...)", date);
        String dayLine = dayLabel + ": " + day + " (" + lunarDay + " : " + dayCalculator.getDayCanChi(date) + ")";

        String timeLine = context.getString(R.string.birth_time) + ": " + DateTimeFormatter.ofPattern("HH:mm").format(this.birth.dateTime)
                + " (" + this.createCalculator().getHourCanChi(this.birth.dateTime) + ")";

        String dynamicLabel = context.getString(R.string.h_dynamic_stars);
        int chartYear = this.birthYear;
        createCalculator();
        // Names the chart year, which differs from the birth year when yearly stars were added.
        String dynamicLine = dynamicLabel + ": " + chartYear + " (" + LunarAlmanac.getYearCanChi(this.birthYear) + ")";

        Calendar calendar = Calendar.getInstance();
        NullChecks.checkNotNullExpressionValue("getInstance(...)", calendar);
        calendar.set(Calendar.YEAR, this.birthYear);

        // Age is the Period from the birth date to today, shown as whole years and leftover
        // months.
        Period age = Period.between(this.birth.dateTime.toLocalDate(), LocalDate.now());
        String ageLine = context.getString(R.string.age) + ": " + age.getYears() + " " + context.getString(R.string.year) + " " + age.getMonths() + " " + context.getString(R.string.month);

        // The lunar age measures to 280 days after today, so it runs about nine months ahead of
        // the plain age, hence the ~ in its line.
        LocalDate lunarAgeDate = LocalDate.now().plusDays(280L);
        Period lunarAge = Period.between(this.birth.dateTime.toLocalDate(), lunarAgeDate);

        StringBuilder yinYangBuilder = (new StringBuilder()).append(context.getString(R.string.yin_yang)).append(": ");
        LunarAlmanac yinYangCalculator = this.createCalculator();
        // An even canChiYear reads as yang, an odd one as yin; the compat text depends on whether
        // canChiYear + startIndex is even.
        String yinYang = yinYangCalculator.context.getString(this.canChiYear % 2 == 0 ? R.string.yang : R.string.yin);
        NullChecks.checkNotNullExpressionValue("getString(...)", yinYang);
        StringBuilder genderBuilder = yinYangBuilder.append(yinYang).append(' ');
        Boolean isMale = this.birth.isMale;
        NullChecks.checkNotNull(isMale);
        String yinYangLine = genderBuilder.append(context.getString(isMale ? R.string.male : R.string.female)).append(' ')
                .append(context.getString((this.canChiYear + this.startIndex) % 2 == 0 ? R.string.yinyang_compat
                : R.string.yinyang_incompat)).toString();

        String lunarAgeLine = context.getString(R.string.lunar_age) + ": ~" + lunarAge.getYears() + " " + context.getString(R.string.year) + " " + lunarAge.getMonths() + " " + context.getString(R.string.month);

        String menhLabel = context.getString(R.string.menh);
        String napAm = this.createCalculator().getNapAm(this.canChiYear);
        String destinyLabel = context.getString(R.string.destiny);
        Palace[] palaceArr = this.palaces;
        NullChecks.checkNotNull(palaceArr);
        Palace menhPalace = palaceArr[this.menhIndex];
        NullChecks.checkNotNull(menhPalace);
        // Uses the index that buildChart gave the palace at menhIndex to pick an entry of
        // destinyNames.
        String menhLine = menhLabel + ":  " + napAm + "- " + destinyLabel + " " + NullChecks.destinyNames[menhPalace.index];
        String cucLine = context.getString(R.string.cuc) + ":  " + this.element;
        // getRelation between the year element and cuc picks an entry of CUC_MENH_RELATIONS.
        String relationLine = " " + Constants.CUC_MENH_RELATIONS[LunarCalendar.getRelation(this.naYinElement, this.cuc)];
        StringBuilder violateBuilder = (new StringBuilder()).append(context.getString(R.string.violate)).append(":  ");

        LunarAlmanac violateCalculator = this.createCalculator();
        LocalDateTime dateTime = this.birth.dateTime;
        Boolean maleValue = this.birth.isMale;
        NullChecks.checkNotNull(maleValue);
        boolean male = maleValue;
        NullChecks.checkNotNullParameter("d", dateTime);
        int[] indices = violateCalculator.getHourIndices(dateTime);
        // This recomputes yearBranch as (indices[2] + 8) % 12. With yearBranch 4, month 3, day 10
        // and hour 5: (4 + 10 - 3 + 10 - 5 + 12) % 12 = 4, which marks KS for a male. The added 12
        // keeps the sum from going below 0 (lowest: 0 + 10 - 12 + 1 - 11).
        int ksIndex = ((indices[2] + 8) % 12 + 10 - indices[1] + indices[0] - indices[3] + 12) % 12;
        boolean ks = male && (ksIndex == 4 || ksIndex == 10) || !male && (ksIndex == 1 || ksIndex == 7);
        StringBuilder ksBuilder = violateBuilder.append(ks ? " KS" : "");

        LunarAlmanac qsCalculator = this.createCalculator();
        LocalDateTime qsDateTime = this.birth.dateTime;
        NullChecks.checkNotNullParameter("d", qsDateTime);
        int[] qsIndices = qsCalculator.getHourIndices(qsDateTime);
        // QS shows when (18 - month) % 12 equals the hour index; month 3 gives 3, so hour index 3
        // marks QS.
        String violateLine = ksBuilder.append((12 - qsIndices[1] + 6) % 12 == qsIndices[3] ? " QS" : "").toString();

        int currentYear = LocalDate.now().getYear();
        String copyrightLine = "版权所有-李明华-" + currentYear + "年-L\u1ecbch T\u1eed Vi";

        this.infoLines.add(nameLine);
        this.infoLines.add(yearLine);
        this.infoLines.add(monthLine);
        this.infoLines.add(dayLine);
        this.infoLines.add(timeLine);
        this.infoLines.add(dynamicLine);
        this.infoLines.add(ageLine);
        this.infoLines.add(lunarAgeLine);
        this.infoLines.add("");
        this.infoLines.add(yinYangLine);
        this.infoLines.add(menhLine);
        this.infoLines.add(cucLine);
        this.infoLines.add(relationLine);
        this.infoLines.add(violateLine);
        this.infoLines.add(copyrightLine);
        this.infoLines.add("按照王建平老前辈的编写材料与赵志强叔叔的向导");
    }
}
