package com.zensavo.android.tuvi;

import android.graphics.drawable.AnimationDrawable;

import com.zensavo.android.widget.CoinDrawable;

/** Coin 1's turn; when it lands, the frame handler writes its face into result 1. */
final class Coin1Animation extends CoinDrawable {
    private final YiActivity activity;
    private final CoinState state;

    Coin1Animation(YiActivity activity, AnimationDrawable frames, CoinState state) {
        super(frames);
        this.activity = activity;
        this.state = state;
    }

    /** Coin 1 turns in every toss: a new toss starts the landing count and the roll sound. */
    @Override
    public void start() {
        activity.tick = 0;
        activity.playRollSound();
        super.start();
    }

    @Override
    protected void onLanded() {
        activity.frameHandler.obtainMessage(0, state).sendToTarget();
    }
}
