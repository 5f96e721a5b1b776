package com.zensavo.android.tuvi;

import com.zensavo.android.widget.ShakeDetector;

/** A shake of the phone tosses the coins. */
final class ShakeCallback implements ShakeDetector.OnShakeListener {
    private final YiActivity activity;

    ShakeCallback(YiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        activity.toss();
    }
}
