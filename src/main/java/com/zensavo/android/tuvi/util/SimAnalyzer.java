package com.zensavo.android.tuvi.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zensavo.android.device.Device;

import java.util.Calendar;

import database.DatabaseHelper;
import elements.ElementUtils;
import lunar.almanac.LunarAlmanac;

/**
 * Reads a SIM (phone) number for its owner: the "nút" (the last digit of the sum of its digits,
 * 0 counting as 10), the balance of its even (âm) and odd (dương) digits, and the element of that
 * sum by the Hà Đồ numbers against the owner's nạp âm element, from the lunar year of the birth
 * date.
 */
public class SimAnalyzer {
	/** Hà Đồ: 1, 6 Thủy; 2, 7 Hỏa; 3, 8 Mộc; 4, 9 Kim; 5, 0 Thổ (as numbered in ElementUtils). */
	private static final int[] DIGIT_ELEMENTS = {5, 2, 6, 3, 4, 5, 2, 6, 3, 4};
	/** By ElementUtils.relation(number's element, owner's element). */
	private static final String[] RELATIONS = {
			"cùng hành với mệnh: bình hòa, khá tốt",
			"sinh cho mệnh: rất tốt",
			"được mệnh sinh: mệnh hao tổn, trung bình",
			"khắc mệnh: xấu",
			"bị mệnh khắc: trung bình"};

	public String analyze(Calendar birthday, String sim) {
		String digits = sim.replaceAll("[^0-9]", "");
		if (digits.isEmpty()) {
			return "<html><body><p>Nhập số SIM để xem.</p></body></html>";
		}
		int sum = 0;
		int odd = 0;
		for (int i = 0; i < digits.length(); i++) {
			int digit = digits.charAt(i) - '0';
			sum += digit;
			odd += digit % 2;
		}
		int even = digits.length() - odd;
		int year = AppUtils.lunarDate(birthday.getTime(), 7.0)[2];
		String napAm;
		int ownerElement;
		DatabaseHelper helper = new DatabaseHelper(Device.context);
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Each pair of years of the 60-year cycle shares a row, 1984 being row 1.
			try (Cursor cursor = db.rawQuery("SELECT nhna, nguhanh FROM NguHanhNapAm WHERE nhnaID = ?",
					new String[]{String.valueOf((year - 4) % 60 / 2 + 1)})) {
				cursor.moveToFirst();
				napAm = cursor.getString(0);
				ownerElement = cursor.getInt(1);
			}
		} finally {
			helper.close();
		}
		int numberElement = DIGIT_ELEMENTS[sum % 10];
		String balance = Math.abs(odd - even) <= 2 ? "cân bằng, tốt"
				: odd > even ? "nghiêng về dương" : "nghiêng về âm";
		return "<html><body><h3>SIM " + digits + "</h3>"
				+ "<p>Tổng các số: " + sum + ", <strong>" + (sum % 10 == 0 ? 10 : sum % 10) + " nút</strong></p>"
				+ "<p>Âm dương: " + even + " số chẵn, " + odd + " số lẻ: " + balance + "</p>"
				+ "<p>Năm sinh âm lịch " + LunarAlmanac.getYearCanChi(year) + ", mệnh " + napAm + " ("
				+ ElementUtils.elementName(ownerElement) + ")</p>"
				+ "<p>Số thuộc hành " + ElementUtils.elementName(numberElement) + ", "
				+ RELATIONS[ElementUtils.relation(numberElement, ownerElement)] + "</p></body></html>";
	}
}
