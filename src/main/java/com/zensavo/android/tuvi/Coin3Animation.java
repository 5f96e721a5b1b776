package com.zensavo.android.tuvi;

import android.graphics.drawable.AnimationDrawable;

import com.zensavo.android.widget.CoinDrawable;

/** Coin 3's turn; when it lands, the frame handler writes its face into result 3. */
final class Coin3Animation extends CoinDrawable {
    private final YiActivity activity;
    private final CoinState state;

    Coin3Animation(YiActivity activity, AnimationDrawable frames, CoinState state) {
        super(frames);
        this.activity = activity;
        this.state = state;
    }

    @Override
    protected void onLanded() {
        activity.frameHandler.obtainMessage(2, state).sendToTarget();
    }
}
