package calendar;

import java.time.LocalDate;

import lunar.almanac.LunarAlmanac;

/** Names of a year and of a solar date's zodiac sign. */
public final class CalendarUtils {

    /** Signs in the order of LunarAlmanac.getLunarMonthIndex: 0 starts on 20 January. */
    private static final String[] ZODIAC_SIGNS = {
            "Bảo Bình", "Song Ngư", "Bạch Dương", "Kim Ngưu", "Song Tử", "Cự Giải",
            "Sư Tử", "Xử Nữ", "Thiên Bình", "Bọ Cạp", "Nhân Mã", "Ma Kết"
    };

    private CalendarUtils() {
    }

    /** Can-chi name of a lunar year, e.g. 2024 → "Giáp Thìn". */
    public static String yearName(int year) {
        return LunarAlmanac.getYearCanChi(year);
    }

    public static String zodiacSign(LocalDate date) {
        return ZODIAC_SIGNS[LunarAlmanac.getLunarMonthIndex(new LunarAlmanac(null, date.atStartOfDay()))];
    }
}
