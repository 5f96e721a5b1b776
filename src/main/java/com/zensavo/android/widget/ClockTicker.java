package com.zensavo.android.widget;

import android.os.SystemClock;
import android.text.format.DateFormat;

/** Shows a MyDigitalClock's time, then runs again at the next whole second until the clock is detached. */
public class ClockTicker implements Runnable {
	private final MyDigitalClock clock;

	public ClockTicker(MyDigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public void run() {
		if (clock.detached) {
			return;
		}
		clock.calendar.setTimeInMillis(System.currentTimeMillis());
		clock.setText(DateFormat.format(clock.format, clock.calendar));
		clock.invalidate();
		long now = SystemClock.uptimeMillis();
		clock.handler.postAtTime(this, now + (1000 - now % 1000));
	}
}
