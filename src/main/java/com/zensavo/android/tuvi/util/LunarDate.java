package com.zensavo.android.tuvi.util;

import java.util.Calendar;
import java.util.Date;

import calendar.LunarCalendar;
import lunar.almanac.LunarAlmanac;

/** The lunar date as the older screens ask for it (Vietnam's time zone, UTC+7). */
public final class LunarDate {
	private static final String[] SEASONS = { "spring", "summer", "autumn", "winter" };

	private LunarDate() {
	}

	/** [day, month, year, leap (1 or 0)] of the lunar date that date falls on. */
	public static int[] toLunar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return LunarCalendar.convertSolarToLunar(calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
	}

	/** Today's season by its lunar month: months 1-3 spring, 4-6 summer, 7-9 autumn, 10-12 winter. */
	public static String getCurrentSeason() {
		return SEASONS[(toLunar(new Date())[1] - 1) / 3];
	}

	/**
	 * The lunar date of date as an HTML line, "Âm lịch: d/m/year<br/>"; withYearName adds the
	 * year's can-chi name.
	 */
	public static String formatLunarDate(Date date, boolean withYearName) {
		int[] lunar = toLunar(date);
		return "<b>\u00c2m l\u1ecbch:</b> " + lunar[0] + "/" + lunar[1] + (lunar[3] == 1 ? " (nhu\u1eadn)" : "")
				+ "/" + lunar[2] + (withYearName ? " " + getCanChi(lunar[2]) : "") + "<br/>";
	}

	public static String getCanChi(int lunarYear) {
		return LunarAlmanac.getYearCanChi(lunarYear);
	}

	/** Midnight of the date whose day, month and year are today's lunar ones, in milliseconds. */
	public static long toMillis() {
		int[] lunar = toLunar(new Date());
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(lunar[2], lunar[1] - 1, lunar[0]);
		return calendar.getTimeInMillis();
	}
}
