package com.zensavo.android.widget;

import android.graphics.drawable.AnimationDrawable;

/**
 * A coin's turning animation: plays the frames of the animation it is given and reports, once,
 * when it shows its last frame (the face the coin lands on).
 */
public abstract class CoinDrawable extends AnimationDrawable {
    private boolean landed;

    protected CoinDrawable(AnimationDrawable frames) {
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            addFrame(frames.getFrame(i), frames.getDuration(i));
        }
    }

    @Override
    public boolean selectDrawable(int index) {
        boolean changed = super.selectDrawable(index);
        if (!landed && index > 0 && index == getNumberOfFrames() - 1) {
            landed = true;
            onLanded();
        }
        return changed;
    }

    /** Called on the main thread when the last frame shows. */
    protected abstract void onLanded();
}
