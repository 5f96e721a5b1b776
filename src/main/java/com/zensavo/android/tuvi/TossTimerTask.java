package com.zensavo.android.tuvi;

import java.util.TimerTask;

/** Fires on the timer thread 400 ms after the last coin landed; the handler does the work. */
final class TossTimerTask extends TimerTask {
    private final YiActivity activity;

    TossTimerTask(YiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timerHandler.sendEmptyMessage(0);
    }
}
