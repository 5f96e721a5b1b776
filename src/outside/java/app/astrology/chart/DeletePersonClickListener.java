package app.astrology.chart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

import java.util.List;

import person.HistoryEntry;

/**
 * Click handler that puts a deleted person back into the history list at the position they were
 * removed from.
 */
public final class DeletePersonClickListener implements View.OnClickListener {
    public final l9.i_2 confirmDialog;
    public final HistoryEntry person;
    public final int position;
    public final HistoryActivity activity;
    public final HistoryAdapter adapter;

    public DeletePersonClickListener(l9.i_2 confirmDelete, HistoryAdapter historyAdapter, HistoryEntry historyEntry, int n, HistoryActivity historyActivity) {
        this.confirmDialog = confirmDelete;
        this.adapter = historyAdapter;
        this.person = historyEntry;
        this.position = n;
        this.activity = historyActivity;
    }

    @Override
    public final void onClick(View view) {
        l9.i_2 confirmDelete = this.confirmDialog;
        a9.k_2.g((String)"$confirmDelete", (Object)confirmDelete);
        HistoryAdapter historyAdapter = this.adapter;
        a9.k_2.g((String)"$mAdapter", (Object)historyAdapter);
        HistoryEntry historyEntry = this.person;
        a9.k_2.g((String)"$tbDeletedPerson", (Object)historyEntry);
        HistoryActivity historyActivity = this.activity;
        a9.k_2.g((String)"this$0", (Object)historyActivity);
        confirmDelete.C = false;
        List list = historyAdapter.items;
        int n = this.position;
        // position must lie between 0 and the current list size. Otherwise List.add throws
        // IndexOutOfBoundsException.
        list.add(n, historyEntry);
        // The backing list is changed before the adapter is told about the single inserted row.
        historyAdapter.a.d(n, 1);
        RecyclerView recyclerView = historyActivity.recyclerView;
        // recyclerView is only set once the list has been wired. Before that, this handler throws.
        if (recyclerView == null) {
            a9.k_2.K((String)"recyclerView");
            throw null;
        }
        recyclerView.h0(n);
    }
}
