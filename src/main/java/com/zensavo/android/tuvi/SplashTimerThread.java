package com.zensavo.android.tuvi;

/**
 * Waits on itself for the splash time, or until a touch wakes it (SplashActivity.onTouchEvent calls
 * notifyAll), then asks the splash handler for the next screen. An interrupt from onPause (the
 * permission dialog, say) moves on at once; after back, which finishes the splash, it ends.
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
            if (activity.isFinishing()) {
                return;
            }
        }
        activity.handler.sendEmptyMessage(SplashHandler.NEXT_SCREEN);
    }
}
