/*
 * Room access to the person table behind the chart history.
 */
package persondata;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import person.HistoryEntry;

@Dao
public interface PersonDao {
    @Query("SELECT * From person")
    List<HistoryEntry> getAll();

    /**
     * Returns the new row id, which HistoryEntry.updateDB stores back as the entry's id.
     */
    @Insert
    long insert(HistoryEntry person);

    @Update
    void update(HistoryEntry person);

    @Delete
    void delete(HistoryEntry person);
}
