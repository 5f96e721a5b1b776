/*
 * Handler that, on any message, fills a NoteDialog and shows it. It puts the note at noteIndex
 * from the shared NoteData into the edit text and the title into the title view. It then wires the
 * save button to a NoteSaveClickListener built with the same index, activity, edit text and
 * StateHolder.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.zensavo.android.tuvi.R;

import java.util.ArrayList;

import holder.StateHolder;

import notes.NoteDialog;

import model.NoteData;

import listeners.NoteSaveClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class NoteDialogHandler extends Handler {
    public final Activity $activity;
    public final NoteDialog $dialog;
    public final StateHolder $noteData;
    public final int $noteIndex;
    public final String $title;
    public static final int MSG_SHOW_NOTE = 0;

    public NoteDialogHandler(NoteDialog noteDialog, StateHolder stateHolder, int noteIndex, String title, Activity activity, Looper looper) {
        // The looper decides which thread runs handleMessage, and Android requires the dialog's
        // views to be touched on the UI thread.
        super(looper);
        this.$dialog = noteDialog;
        this.$noteData = stateHolder;
        this.$noteIndex = noteIndex;
        this.$title = title;
        this.$activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        NoteDialog noteDialog = this.$dialog;
        TextInputEditText textInputEditText = (TextInputEditText) noteDialog.findViewById(R.id.note_edittext);
        StateHolder stateHolder = this.$noteData;
        if (textInputEditText != null) {
            NoteData noteData = (NoteData) stateHolder.value;
            ArrayList notes;
            String note;
            if (noteData != null && (notes = noteData.notes) != null) {
                // Throws IndexOutOfBoundsException when noteIndex is outside the list; a null
                // NoteData or a null notes list yields null instead.
                note = (String) notes.get(this.$noteIndex);
            } else {
                note = null;
            }
            // A null note leaves the field empty.
            textInputEditText.setText(note);
        }
        TextView textView = (TextView) noteDialog.findViewById(R.id.title_textview);
        if (textView != null) {
            textView.setText(this.$title);
        }
        ImageButton imageButton = (ImageButton) noteDialog.findViewById(R.id.save_button);
        if (imageButton != null) {
            // textInputEditText is passed even when it is null because the layout lacks it.
            imageButton.setOnClickListener(new NoteSaveClickListener(this.$noteIndex, this.$activity, textInputEditText, stateHolder));
        }
        noteDialog.show();
    }
}
