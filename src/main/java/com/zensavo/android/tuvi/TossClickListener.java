package com.zensavo.android.tuvi;

import android.view.View;

/** A tap on the hexagram button tosses the coins, like a touch on a coin. */
final class TossClickListener implements View.OnClickListener {
    private final YiActivity activity;

    TossClickListener(YiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toss();
    }
}
