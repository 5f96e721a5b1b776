package notes;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that shows and saves the note of one chart page (layout take_note_layout).
 */
public final class NoteDialog extends Dialog {
    public NoteDialog(Context context) {
        super(context);
    }
}
