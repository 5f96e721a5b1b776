package app.astrology.chart;

import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

import g6.p_2;

import person.HistoryEntry;

/**
 * Carries the confirm object, the activity and the deleted person together, so they travel as one
 * value.
 */
public final class ConfirmDeleteArgs
extends p_2 {
    public final l9.i_2 confirmDialog;
    public final HistoryActivity activity;
    public final HistoryEntry person;

    public ConfirmDeleteArgs(l9.i_2 confirmDelete, HistoryActivity historyActivity, HistoryEntry historyEntry) {
        this.confirmDialog = confirmDelete;
        this.activity = historyActivity;
        this.person = historyEntry;
    }
}
