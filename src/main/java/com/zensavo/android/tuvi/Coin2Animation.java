package com.zensavo.android.tuvi;

import android.graphics.drawable.AnimationDrawable;

import com.zensavo.android.widget.CoinDrawable;

/** Coin 2's turn; when it lands, the frame handler writes its face into result 2. */
final class Coin2Animation extends CoinDrawable {
    private final YiActivity activity;
    private final CoinState state;

    Coin2Animation(YiActivity activity, AnimationDrawable frames, CoinState state) {
        super(frames);
        this.activity = activity;
        this.state = state;
    }

    @Override
    protected void onLanded() {
        activity.frameHandler.obtainMessage(1, state).sendToTarget();
    }
}
