package com.zensavo.android.tuvi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The splash screen's main-thread handler. Message 0 (from loadBackground) puts the loaded
 * background on the splash layout; message 1 (from the timer thread) goes on to the next screen.
 */
final class SplashHandler extends Handler {
    static final int SHOW_BACKGROUND = 0;
    static final int NEXT_SCREEN = 1;

    private final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SHOW_BACKGROUND) {
            if (!activity.isFinishing()) {
                activity.findViewById(R.id.splash_layout).setBackgroundDrawable(activity.background);
            }
        } else if (msg.what == NEXT_SCREEN) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
