package com.zensavo.android.tuvi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.Test;

import calendar.CalendarUtils;
import calendar.LunarCalendar;
import elements.ElementUtils;
import lunar.almanac.LunarAlmanac;

/** The lunar calendar and the almanac arithmetic that needs no database. */
public class LunarCalendarTest {

    private static int[] lunar(int d, int m, int y) {
        return Arrays.copyOf(LunarCalendar.convertSolarToLunar(d, m, y), 4);
    }

    @Test
    public void tetDaysConvertBothWays() {
        // {solar day, month, year} of lunar 1/1 of the year after it
        int[][] tet = {{31, 1, 1900}, {21, 1, 1985}, {17, 2, 2007}, {22, 1, 2023}, {10, 2, 2024}, {29, 1, 2025}};
        for (int[] t : tet) {
            assertArrayEquals(Arrays.toString(t), new int[]{1, 1, t[2], 0}, lunar(t[0], t[1], t[2]));
            assertArrayEquals(t, LunarCalendar.convertDate(1, 1, t[2], 0, 7));
        }
        // The day before Tết is the last day of month 12 of the year before.
        assertArrayEquals(new int[]{30, 12, 2023, 0}, lunar(9, 2, 2024));
    }

    @Test
    public void newMoonNearMidnightFallsOnVietnameseDay() {
        // The new moon of 17 February 2007 came at 23:14 in UTC+7 (00:14 on the 18th in UTC+8).
        assertArrayEquals(new int[]{1, 1, 2007, 0}, lunar(17, 2, 2007));
        assertArrayEquals(new int[]{30, 12, 2006, 0}, LunarCalendar.convertSolarToLunar(17, 2, 2007, 8.0));
        // In 1985 Vietnam's Tết came a month before China's, whose month 11 was later.
        assertArrayEquals(new int[]{1, 1, 1985, 0}, lunar(21, 1, 1985));
    }

    @Test
    public void leapMonths() {
        // 2023 has a leap month 2, 2020 a leap month 4.
        assertArrayEquals(new int[]{1, 2, 2023, 1}, lunar(22, 3, 2023));
        assertArrayEquals(new int[]{30, 2, 2023, 0}, lunar(21, 3, 2023));
        assertArrayEquals(new int[]{1, 3, 2023, 0}, lunar(20, 4, 2023));
        assertArrayEquals(new int[]{22, 3, 2023}, LunarCalendar.convertDate(1, 2, 2023, 1, 7));
        assertArrayEquals(new int[]{20, 2, 2023}, LunarCalendar.convertDate(1, 2, 2023, 0, 7));
        assertArrayEquals(new int[]{23, 5, 2020}, LunarCalendar.convertDate(1, 4, 2020, 1, 7));
        // A leap month the year does not have is no date.
        assertArrayEquals(new int[]{0, 0, 0}, LunarCalendar.convertDate(1, 5, 2023, 1, 7));
        assertArrayEquals(new int[]{0, 0, 0}, LunarCalendar.convertDate(1, 1, 2024, 1, 7));
    }

    @Test
    public void everyDayFrom1900To2100RoundTrips() {
        for (LocalDate d = LocalDate.of(1900, 2, 1); d.getYear() <= 2100; d = d.plusDays(1)) {
            int[] l = LunarCalendar.convertSolarToLunar(d.getDayOfMonth(), d.getMonthValue(), d.getYear());
            int[] s = LunarCalendar.convertDate(l[0], l[1], l[2], l[3], 7);
            assertArrayEquals(d.toString(), new int[]{d.getDayOfMonth(), d.getMonthValue(), d.getYear()}, s);
        }
    }

    @Test
    public void canChiOfYearMonthDayHour() {
        LunarAlmanac almanac = new LunarAlmanac(null, LocalDateTime.of(2024, 2, 10, 12, 0));
        assertEquals("Giáp Thìn", LunarAlmanac.getYearCanChi(2024));
        assertEquals("Quý Mão", CalendarUtils.yearName(2023));
        assertEquals("Bính Dần", LunarAlmanac.getMonthCanChi(2024, 1));
        assertEquals("Đinh Sửu", LunarAlmanac.getMonthCanChi(2024, 12));
        assertEquals("Mậu Ngọ", almanac.getDayCanChi(LocalDate.of(2000, 1, 1)));
        assertEquals("Giáp Thìn", almanac.getDayCanChi(LocalDate.of(2024, 2, 10)));
        // Giáp day: the Tý hour is Giáp Tý, the Ngọ hour Canh Ngọ.
        assertEquals("Giáp Tý", almanac.getHourCanChi(LocalDateTime.of(2024, 2, 10, 0, 30)));
        assertEquals("Canh Ngọ", almanac.getHourCanChi(LocalDateTime.of(2024, 2, 10, 12, 0)));
    }

    @Test
    public void hourIndicesTakeTheNextDayFrom23() {
        LunarAlmanac almanac = new LunarAlmanac(null);
        assertArrayEquals(new int[]{30, 12, 2023, 11}, almanac.getHourIndices(LocalDateTime.of(2024, 2, 9, 22, 59)));
        assertArrayEquals(new int[]{1, 1, 2024, 0}, almanac.getHourIndices(LocalDateTime.of(2024, 2, 9, 23, 0)));
    }

    @Test
    public void cucOfCanChi() {
        assertEquals("Kim tứ cục", LunarAlmanac.getCuc("Giáp Tý"));
        assertEquals("Thổ ngũ cục", LunarAlmanac.getCuc("Mậu Dần"));
        assertEquals("Hỏa lục cục", LunarAlmanac.getCuc("Bính Dần"));
        assertEquals("Mộc tam cục", LunarAlmanac.getCuc("Canh Dần"));
        assertEquals("Thủy nhị cục", LunarAlmanac.getCuc("Nhâm Tuất"));
    }

    @Test
    public void goodHoursAreTwoSlotsEvenWhenTheSumGoesNegative() {
        LunarAlmanac almanac = new LunarAlmanac(null);
        // 31 December 2024 is lunar 1/12 of Giáp Thìn.
        LocalDateTime day = LocalDateTime.of(2024, 12, 31, 10, 0);
        assertArrayEquals(new int[]{1, 12, 2024, 5}, almanac.getHourIndices(day));
        assertEquals(Arrays.asList(5, 11), almanac.getGoodHours(day, true));
        assertEquals(Arrays.asList(2, 8), almanac.getGoodHours(day, false));
    }

    @Test
    public void zodiacSignStartsOnTheCuspDay() {
        assertEquals(11, LunarAlmanac.getLunarMonthIndex(new LunarAlmanac(null, LocalDateTime.of(2024, 1, 19, 0, 0))));
        assertEquals(0, LunarAlmanac.getLunarMonthIndex(new LunarAlmanac(null, LocalDateTime.of(2024, 1, 20, 0, 0))));
        assertEquals("Bạch Dương", CalendarUtils.zodiacSign(LocalDate.of(2024, 4, 1)));
    }

    @Test
    public void elementRelations() {
        // 2 Thủy, 3 Mộc, 4 Kim, 5 Thổ, 6 Hỏa
        assertEquals("Kim", ElementUtils.elementName(4));
        assertEquals(0, ElementUtils.relation(3, 3));
        assertEquals(1, ElementUtils.relation(2, 3)); // Thủy sinh Mộc
        assertEquals(2, ElementUtils.relation(3, 2));
        assertEquals(3, ElementUtils.relation(4, 3)); // Kim khắc Mộc
        assertEquals(4, ElementUtils.relation(3, 4));
        assertEquals(3, LunarCalendar.getRelation(2, 6)); // Thủy khắc Hỏa
        assertEquals(4, LunarCalendar.getRelation(6, 2));
    }
}
