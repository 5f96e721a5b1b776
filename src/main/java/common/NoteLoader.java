/*
 * Builds one slot per page, fills each slot with the person's comment for that page, stores the
 * result in state.value and only then sends the handler the message what, so the handler can read
 * the notes from the state.
 */
package common;

import android.app.Activity;
import android.os.Handler;

import com.zensavo.android.tuvi.model.person.PersonDatabase;

import java.util.ArrayList;

import holder.StateHolder;
import model.NoteData;
import person.HistoryEntry;
import persondata.LSTVComment;

/**
 * Loads the notes of a person's chart (table LSTVComment) into the state holder, then tells the
 * handler, which fills and shows the note dialog.
 */
public final class NoteLoader implements Runnable {
    public static final int PAGES = 13;
    public final StateHolder state;
    public final Activity activity;
    public final HistoryEntry person;
    public final Handler handler;
    public final int what;

    public NoteLoader(StateHolder state, Activity activity, HistoryEntry person, Handler handler, int what) {
        this.state = state;
        this.activity = activity;
        this.person = person;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        ArrayList<String> notes = new ArrayList<>();
        // The slots must exist before set can fill them by page index; a page with no comment
        // stays null.
        for (int i = 0; i < PAGES; i++) {
            notes.add(null);
        }
        for (LSTVComment comment : PersonDatabase.getInstance(activity).lstvDao().getComments(person.id)) {
            // If two comments share a page, the later one wins; a page outside 0 to 12 throws
            // IndexOutOfBoundsException.
            notes.set(comment.page, comment.comment);
        }
        state.value = new NoteData(person.id, notes);
        handler.sendEmptyMessage(what);
    }
}
