package app.astrology.chart;

import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

/**
 * Swipe callback for the history list. The activity goes to the superclass and is also kept in a
 * field.
 */
public final class HistoryTouchCallback
extends SwipeToDeleteCallback {
    public final HistoryActivity activity;

    public HistoryTouchCallback(HistoryActivity historyActivity) {
        super(historyActivity);
        this.activity = historyActivity;
    }
}
