package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 0: the month pages are made again around the selected day's month, the middle one shown. */
final class MonthRefreshHandler extends Handler {

    MonthRefreshHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && CalendarActivity2.monthPager != null) {
            CalendarActivity2.monthAdapter.notifyDataSetChanged();
            CalendarActivity2.monthPager.setCurrentItem(1, false);
        }
    }
}
