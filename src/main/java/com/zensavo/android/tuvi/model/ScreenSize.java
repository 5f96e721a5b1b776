package com.zensavo.android.tuvi.model;

/** A screen's size in pixels; Device stores it as (short side, long side). */
public class ScreenSize {
	public final int width;
	public final int height;

	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
