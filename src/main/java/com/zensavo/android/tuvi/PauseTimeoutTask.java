package com.zensavo.android.tuvi;

import java.util.TimerTask;

/** Runs when CalendarActivity2 has stayed paused for its timeout: the screen is closed. */
final class PauseTimeoutTask extends TimerTask {
    private final CalendarActivity2 activity;

    PauseTimeoutTask(CalendarActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(activity::finish);
    }
}
