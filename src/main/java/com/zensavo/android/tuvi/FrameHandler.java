package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

/**
 * Hears a coin land (what = coin index 0..2, obj = its CoinState): writes the face into that
 * coin's result, counts the landed coins and restarts the toss timer, which reads the line once
 * every coin of the toss has landed.
 */
final class FrameHandler extends Handler {
    private final YiActivity activity;

    FrameHandler(YiActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String label = activity.dayLabel((CoinState) msg.obj);
        activity.resultLabels[msg.what] = label;
        TextView result = msg.what == 0 ? activity.coin1ResultView
                : msg.what == 1 ? activity.coin2ResultView : activity.coin3ResultView;
        result.setText(label);
        activity.tick++;
        activity.restartTossTimer();
    }
}
