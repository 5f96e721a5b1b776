package model;

import java.util.ArrayList;

/**
 * The notes of one person's chart: entry i is the note of page i (0 = overall, 1..12 = palaces),
 * null where none was written.
 */
public final class NoteData {
    public final int personId;
    public final ArrayList notes;

    public NoteData(int personId, ArrayList notes) {
        this.personId = personId;
        this.notes = notes;
    }
}
