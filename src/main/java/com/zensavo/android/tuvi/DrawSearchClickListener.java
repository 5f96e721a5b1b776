package com.zensavo.android.tuvi;

import android.view.View;
import android.widget.TextView;

import com.zensavo.android.draw.DrawView;

import java.util.Arrays;

import hexagram.HexagramLines;

/**
 * Reads the six lines drawn on YiShuActivity's pad, top line first: a long stroke is a solid line,
 * a short one and the stroke after it a broken line (shorter than 3/5 of the longest stroke).
 * Shows the hexagram in the result view and searches the chapter list for its name.
 */
final class DrawSearchClickListener implements View.OnClickListener {
    private final YiShuActivity activity;
    private final TextView resultView;
    private final DrawView drawView;

    DrawSearchClickListener(YiShuActivity activity, TextView resultView, DrawView drawView) {
        this.activity = activity;
        this.resultView = resultView;
        this.drawView = drawView;
    }

    @Override
    public void onClick(View v) {
        int index = hexagramIndex(drawView.getGaps());
        if (index < 0) {
            resultView.setText(R.string.draw_pad_hint);
            return;
        }
        String name = activity.getResources().getStringArray(R.array.hexagrams)[index];
        resultView.setText(activity.getString(R.string.hexagram_found, String.valueOf(index + 1), name));
        activity.searchBox.setText(name);
    }

    /** The hexagram's index in HexagramLines, or -1 when fewer than six lines are drawn. */
    static int hexagramIndex(float[] gaps) {
        float max = 0;
        for (float gap : gaps) {
            max = Math.max(max, gap);
        }
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < gaps.length && gaps[i] > 0 && lines.length() < 6; i++) {
            if (gaps[i] < max * 3 / 5) {
                if (i + 1 >= gaps.length || gaps[i + 1] <= 0) {
                    return -1;
                }
                i++;
                // The patterns run from the bottom line up.
                lines.insert(0, '0');
            } else {
                lines.insert(0, '1');
            }
        }
        return lines.length() < 6 ? -1 : Arrays.asList(HexagramLines.HEX_CODE).indexOf(lines.toString());
    }
}
