/*
 * Loads the history screen in two steps. Kind 0 reads every person from the Room database and
 * sorts them by name with Vietnamese collation. It stores the sorted list, a new layout manager
 * and a new adapter on the activity, then posts kind 1 to the UI thread. Any other kind wires that
 * adapter and layout manager into the RecyclerView and may enable swipe-to-delete. The order
 * matters: kind 1 reads the fields kind 0 sets. Kind 0 queries the database, and Room rejects
 * main-thread queries by default.
 */
package app.astrology.chart;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.model.person.PersonDatabase;
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import person.HistoryEntry;

import persondata.PersonDao;

import prefs.Prefs;

public final class HistoryLoadTask implements Runnable {
    public final int kind;
    public final HistoryActivity activity;

    public HistoryLoadTask(HistoryActivity historyActivity, int n5) {
        this.kind = n5;
        this.activity = historyActivity;
    }

    @Override
    public final void run() {
        int n5 = this.kind;
        HistoryActivity historyActivity = this.activity;
        switch (n5) {
            default: {
                View view = historyActivity.findViewById(R.id.recycler);
                RecyclerView recyclerView = (RecyclerView)view;
                // The list size does not change the RecyclerView's own size, so the layout step
                // can be skipped on updates.
                recyclerView.setHasFixedSize(true);
                HistoryAdapter historyAdapter = historyActivity.adapter;
                recyclerView.setAdapter(historyAdapter);
                LinearLayoutManager linearLayoutManager = historyActivity.layoutManager;
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration(historyActivity, DividerItemDecoration.VERTICAL));
                // Kept on the activity for the swipe snackbar and for the undo scroll.
                historyActivity.recyclerView = (RecyclerView)view;
                // Swipe-to-delete is attached only when the preference allows it.
                if (Prefs.isSwipeEnabled()) {
                    ItemTouchHelper touchHelper = new ItemTouchHelper(new HistoryTouchCallback(historyActivity));
                    touchHelper.attachToRecyclerView(historyActivity.recyclerView);
                }
                return;
            }
            case 0: {
                PersonDao personDao = PersonDatabase.getInstance(historyActivity).personDao();
                // Reads every row of the person table.
                List<HistoryEntry> list = personDao.getAll();
                // Sorted by name in Vietnamese order; the sort is stable, so entries with the same
                // name keep their database order.
                Collator collator = Collator.getInstance(new Locale("vi"));
                // A null name compares as an empty string, which sorts first.
                Comparator<HistoryEntry> comparator = (a, b) -> collator.compare(a.name == null ? "" : a.name, b.name == null ? "" : b.name);
                List sorted = new ArrayList<>(list);
                sorted.sort(comparator);
                historyActivity.items = sorted;
                historyActivity.layoutManager = new LinearLayoutManager(historyActivity);
                List items = historyActivity.items;
                // The adapter gets its own copy, so swipe removals and undo inserts change that
                // copy and leave items as loaded.
                ArrayList arrayList = new ArrayList<>(items);
                historyActivity.adapter = new HistoryAdapter(historyActivity, arrayList);
                // The view setup touches views, so it runs on the UI thread after the data is
                // ready.
                historyActivity.runOnUiThread(new HistoryLoadTask(historyActivity, 1));
                return;
            }
        }
    }
}
