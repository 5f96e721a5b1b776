package persondata;

import androidx.room.Entity;

/**
 * A note written on one page of a person's chart (0 = overall, 1..12 = the palaces).
 */
@Entity(tableName = "LSTVComment", primaryKeys = {"personId", "page"})
public class LSTVComment {
    public int personId;
    public int page;
    public String comment;
}
