package app.astrology.chart;

import android.content.Context;

import com.google.android.material.snackbar.Snackbar;
import com.zensavo.android.tuvi.model.person.PersonDatabase;
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

import kotlin.jvm.internal.Ref;

import persondata.PersonDao;

import person.HistoryEntry;

/**
 * Carries the confirm object, the activity and the deleted person together, so they travel as one
 * value. When the undo snackbar goes and undo was not tapped, the person is deleted.
 */
public final class ConfirmDeleteArgs
extends Snackbar.Callback {
    public final Ref.BooleanRef confirmDialog;
    public final HistoryActivity activity;
    public final HistoryEntry person;

    public ConfirmDeleteArgs(Ref.BooleanRef confirmDelete, HistoryActivity historyActivity, HistoryEntry historyEntry) {
        this.confirmDialog = confirmDelete;
        this.activity = historyActivity;
        this.person = historyEntry;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        if (!confirmDialog.element) {
            return;
        }
        // Deletes the person via the DAO, off the main thread (Room refuses the main thread).
        new Thread(() -> {
            Context applicationContext = activity.getApplicationContext();
            PersonDao j = PersonDatabase.getInstance(applicationContext).personDao();
            j.delete(person);
        }).start();
    }
}
