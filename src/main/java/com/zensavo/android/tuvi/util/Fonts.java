package com.zensavo.android.tuvi.util;

import android.graphics.Typeface;

/** The typeface the older input screen sets on its labels. */
public final class Fonts {
	public static Typeface typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);

	private Fonts() {
	}
}
