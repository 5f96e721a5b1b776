/*
 * Undo action of the swipe-to-delete snackbar. It clears the flag it shares with
 * ConfirmDeleteArgs, so the database delete is skipped when the snackbar goes. It puts the person
 * back in the adapter list at the position it was swiped from and scrolls there.
 */
package app.astrology.chart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

import java.util.List;

import kotlin.jvm.internal.Ref;

import person.HistoryEntry;

public final class DeletePersonClickListener implements View.OnClickListener {
    public final Ref.BooleanRef confirmDialog;
    public final HistoryEntry person;
    public final int position;
    public final HistoryActivity activity;
    public final HistoryAdapter adapter;

    public DeletePersonClickListener(Ref.BooleanRef confirmDelete, HistoryAdapter historyAdapter, HistoryEntry historyEntry, int n, HistoryActivity historyActivity) {
        this.confirmDialog = confirmDelete;
        this.adapter = historyAdapter;
        this.person = historyEntry;
        this.position = n;
        this.activity = historyActivity;
    }

    @Override
    public final void onClick(View view) {
        Ref.BooleanRef confirmDelete = this.confirmDialog;
        HistoryAdapter historyAdapter = this.adapter;
        HistoryEntry historyEntry = this.person;
        HistoryActivity historyActivity = this.activity;
        // Must be cleared before the snackbar is dismissed; ConfirmDeleteArgs reads this flag
        // then.
        confirmDelete.element = false;
        List list = historyAdapter.getItems();
        int n = this.position;
        list.add(n, historyEntry);
        // Tells the adapter that one row was inserted at n, so only that row is drawn.
        historyAdapter.notifyItemRangeInserted(n, 1);
        RecyclerView recyclerView = historyActivity.recyclerView;
        recyclerView.scrollToPosition(n);
    }
}
