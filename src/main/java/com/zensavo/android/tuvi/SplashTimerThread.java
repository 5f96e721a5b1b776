package com.zensavo.android.tuvi;

/**
 * Waits on itself for the splash time, or until a touch wakes it (SplashActivity.onTouchEvent calls
 * notifyAll), then asks the splash handler for the next screen. An interrupt (back, or the screen
 * going away) ends it without moving on.
 */
final class SplashTimerThread extends Thread {
    static final long SPLASH_TIME_MS = 3000;

    private final SplashActivity activity;

    SplashTimerThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                wait(SPLASH_TIME_MS);
            }
        } catch (InterruptedException e) {
            return;
        }
        activity.handler.sendEmptyMessage(SplashHandler.NEXT_SCREEN);
    }
}
