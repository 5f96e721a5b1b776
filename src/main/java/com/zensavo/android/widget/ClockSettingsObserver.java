package com.zensavo.android.widget;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/** Sets a MyDigitalClock's format again when a system setting changes. */
public class ClockSettingsObserver extends ContentObserver {
	private final MyDigitalClock clock;

	public ClockSettingsObserver(MyDigitalClock clock) {
		super(new Handler(Looper.getMainLooper()));
		this.clock = clock;
	}

	@Override
	public void onChange(boolean selfChange) {
		clock.updateFormat();
	}
}
