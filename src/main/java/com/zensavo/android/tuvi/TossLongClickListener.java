package com.zensavo.android.tuvi;

import android.view.View;

import com.zensavo.android.tuvi.util.AppUtils;

import java.util.Arrays;

/**
 * A long press on the hexagram button switches it between the primary hexagram and the changed one
 * (moving lines turned over); previousLines holds the lines it shows.
 */
final class TossLongClickListener implements View.OnLongClickListener {
    private final YiActivity activity;

    TossLongClickListener(YiActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        int[] next = Arrays.equals(activity.previousLines, activity.currentLines) ? activity.savedLines : activity.currentLines;
        activity.tossButton.setImageBitmap(AppUtils.hexagramBitmap(next));
        System.arraycopy(next, 0, activity.previousLines, 0, 6);
        return true;
    }
}
