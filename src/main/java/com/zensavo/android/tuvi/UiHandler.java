package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Puts YiShuActivity's loaded background behind its chapter list, on the main thread. */
final class UiHandler extends Handler {
    private final YiShuActivity activity;

    UiHandler(YiShuActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.chapterLayout.setBackground(activity.background);
    }
}
