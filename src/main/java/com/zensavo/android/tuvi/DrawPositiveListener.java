package com.zensavo.android.tuvi;

import android.view.View;

import com.zensavo.android.draw.DrawView;

/** Closes YiShuActivity's draw dialog with an empty pad for the next drawing. */
final class DrawPositiveListener implements View.OnClickListener {
    private final YiShuActivity activity;
    private final DrawView drawView;

    DrawPositiveListener(YiShuActivity activity, DrawView drawView) {
        this.activity = activity;
        this.drawView = drawView;
    }

    @Override
    public void onClick(View v) {
        drawView.clear();
        activity.drawDialog.dismiss();
    }
}
