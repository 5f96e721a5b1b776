package com.zensavo.android.tuvi;

/** Loads the splash background off the main thread. */
final class SplashRunnable implements Runnable {
    private final SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity.loadBackground(activity);
    }
}
