package com.zensavo.android.tuvi;

import android.content.DialogInterface;

/** "Quẻ mới" in the reset dialog: starts a new hexagram. */
final class ResetConfirmListener implements DialogInterface.OnClickListener {
    private final YiActivity activity;

    ResetConfirmListener(YiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reset();
    }
}
