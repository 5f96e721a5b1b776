package persondata;

import androidx.room.Dao;

/** Declared by PersonDatabase; no caller queries through it. */
@Dao
public interface AstroDao {
}
