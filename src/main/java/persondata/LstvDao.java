/*
 * Room access to chart notes, read per person and saved per page.
 */
package persondata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The chart notes of the table LSTVComment. */
@Dao
public interface LstvDao {
    @Query("SELECT * FROM LSTVComment WHERE personId = :personId ORDER BY page")
    List<LSTVComment> getComments(int personId);

    /**
     * REPLACE overwrites the note with the same personId and page, the table's key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(LSTVComment comment);
}
