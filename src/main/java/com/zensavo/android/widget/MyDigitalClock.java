package com.zensavo.android.widget;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class MyDigitalClock extends TextView {
	Calendar calendar;
	String format;
	private ClockSettingsObserver settingsObserver;
	Runnable ticker;
	Handler handler;
	boolean detached = false;

	public MyDigitalClock(Context context) {
		super(context);
		init();
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * This makes the observer of system settings, which is registered while attached, and then sets
	 * the display format.
	 */
	private void init() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		settingsObserver = new ClockSettingsObserver(this);

		updateFormat();
	}

	protected void updateFormat() {
		// The format is always the fixed string "k:mm".
		format = "k:mm";
	}

	@Override
	protected void onAttachedToWindow() {
		// The flag is cleared before a new Handler and ticker are created. The ticker runs once
		// immediately on each attach.
		detached = false;
		super.onAttachedToWindow();
		// Changes anywhere under system settings, including descendant URIs, are observed.
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, settingsObserver);
		handler = new Handler();

		ticker = new ClockTicker(this);
		ticker.run();

	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		getContext().getContentResolver().unregisterContentObserver(settingsObserver);
		// This is set after detaching, and the next attach clears it again.
		detached = true;

	}
}
