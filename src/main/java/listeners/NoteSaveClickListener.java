package listeners;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zensavo.android.tuvi.model.person.PersonDatabase;

import holder.StateHolder;
import model.NoteData;
import persondata.LSTVComment;

/**
 * The save button of the note dialog: keeps the typed note for its page and stores it in table
 * LSTVComment.
 */
public final class NoteSaveClickListener implements View.OnClickListener {
    public final int noteIndex;
    public final Activity activity;
    public final EditText editText;
    public final StateHolder noteData;

    public NoteSaveClickListener(int noteIndex, Activity activity, EditText editText, StateHolder noteData) {
        this.noteIndex = noteIndex;
        this.activity = activity;
        this.editText = editText;
        this.noteData = noteData;
    }

    @Override
    public void onClick(View view) {
        NoteData data = (NoteData) noteData.value;
        String text = editText.getText().toString();
        data.notes.set(noteIndex, text);
        LSTVComment comment = new LSTVComment();
        comment.personId = data.personId;
        comment.page = noteIndex;
        comment.comment = text;
        // Room refuses the main thread.
        new Thread(() -> PersonDatabase.getInstance(activity).lstvDao().save(comment)).start();
    }
}
