/*
 * Handles a swipe on a history row. The row leaves the adapter list at once. One BooleanRef is
 * shared by the undo listener and the snackbar callback: it starts true, undo sets it false, and
 * on dismissal the callback deletes the person from the database only if it is still true.
 */
package app.astrology.chart;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

import kotlin.jvm.internal.Ref;

import person.HistoryEntry;

public final class HistoryTouchCallback
extends SwipeToDeleteCallback {
    public final HistoryActivity activity;

    public HistoryTouchCallback(HistoryActivity historyActivity) {
        super(historyActivity);
        this.activity = historyActivity;
    }

    /**
     * The swiped row leaves the list at once. Undo puts it back; otherwise the person is deleted
     * from the database when the snackbar goes.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The index is read before removal, so undo can reinsert the person at the same place.
        int position = viewHolder.getAdapterPosition();
        HistoryAdapter adapter = activity.adapter;
        HistoryEntry person = adapter.getItems().remove(position);
        adapter.notifyItemRemoved(position);
        Ref.BooleanRef confirmDelete = new Ref.BooleanRef();
        confirmDelete.element = true;
        // The message includes the removed person's name, and undo is offered for the snackbar's
        // long duration.
        Snackbar.make(activity.recyclerView, activity.getString(R.string.tuvi_deleted, person.name), Snackbar.LENGTH_LONG)
                .setAction(R.string.tuvi_undo, new DeletePersonClickListener(confirmDelete, adapter, person, position, activity))
                .addCallback(new ConfirmDeleteArgs(confirmDelete, activity, person))
                .show();
    }
}
