package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Turns LstvActivity2's pager to the page the message names (what). */
final class LstvUiHandler extends Handler {
	LstvUiHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (LstvActivity2.viewPager != null)
			LstvActivity2.viewPager.setCurrentItem(msg.what, true);
	}
}
