package com.zensavo.android.tuvi;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zensavo.android.tuvi.util.AppUtils;

import hexagram.HexagramLines;

/**
 * Reads the toss once all its coins have landed. I Ching mode: the line from the coins goes into
 * the hexagram from the bottom up (index 0 is the bottom line, as the hexagram drawing has it);
 * three equal faces make a moving line, which the changed hexagram turns over. After six lines the
 * summary names the primary, nuclear and changed hexagrams. Yin/yang mode: the two coins' line
 * is the answer.
 */
final class TossTimerHandler extends Handler {
    private final YiActivity activity;

    TossTimerHandler(YiActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        YiActivity a = activity;
        if (a.tick < (a.yijingMode ? 3 : 2)) {
            return;
        }
        a.tick = 0;
        if (!a.yijingMode) {
            int line = a.lineFromResults(new String[] { a.resultLabels[0], a.resultLabels[1] });
            a.summary = a.getString(line == 1 ? R.string.yang_line : R.string.yin_line);
            a.summaryView.setText(a.summary);
        } else if (a.lineCount < 6) {
            int line = a.lineFromResults(a.resultLabels);
            boolean moving = a.resultLabels[0].equals(a.resultLabels[1]) && a.resultLabels[1].equals(a.resultLabels[2]);
            a.currentLines[a.lineCount] = line;
            a.savedLines[a.lineCount] = moving ? 1 - line : line;
            a.lineCount++;
            a.tossButton.setImageBitmap(AppUtils.hexagramBitmap(a.currentLines));
            System.arraycopy(a.currentLines, 0, a.previousLines, 0, 6);
            if (a.lineCount == 6) {
                int[] lines = a.currentLines;
                int[] nuclear = { lines[1], lines[2], lines[3], lines[2], lines[3], lines[4] };
                Resources res = a.getResources();
                a.summary = a.labels[0] + hexagramName(res, lines) + "\n" + a.labels[1] + hexagramName(res, nuclear)
                        + "\n" + a.labels[2] + hexagramName(res, a.savedLines);
                a.summaryView.setText(a.summary);
            }
        }
        a.updateAdVisibility(true);
    }

    /** The name of the hexagram whose lines (index 0 at the bottom) these are, from the program's table. */
    static String hexagramName(Resources res, int[] lines) {
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            pattern.append(lines[i] == 1 ? '|' : ':');
        }
        int index = java.util.Arrays.asList(HexagramLines.patterns).indexOf(pattern.toString());
        return res.getStringArray(R.array.hexagrams)[index];
    }
}
