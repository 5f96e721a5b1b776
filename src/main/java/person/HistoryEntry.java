package person;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.zensavo.android.tuvi.model.person.PersonDatabase;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import db.Converters;
import persondata.PersonDao;

/**
 * A person whose chart was made: the Tử Vi form fills it, the history list reads it back.
 * Saved in the Room table person (dob in epoch ms UTC, gender 1 male / 0 female, photo PNG).
 */
@Entity(tableName = "person")
public class HistoryEntry implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    @ColumnInfo(name = "dob")
    public LocalDateTime dateTime;
    @ColumnInfo(name = "gender")
    public Boolean isMale;
    public Bitmap photo;

    public HistoryEntry() {
        this.dateTime = LocalDateTime.now().withSecond(0).withNano(0);
    }

    @Ignore
    public HistoryEntry(String name, LocalDateTime dateTime, Boolean isMale, Bitmap photo) {
        this.name = name;
        this.dateTime = dateTime;
        this.isMale = isMale;
        this.photo = photo;
    }

    /**
     * Saves this person: a new one is inserted and takes its row id, a saved one is updated.
     * Runs on a worker thread (Room refuses the main thread).
     */
    public void updateDB(Context context) {
        PersonDao dao = PersonDatabase.getInstance(context).personDao();
        if (id == 0) {
            id = (int) dao.insert(this);
        } else {
            dao.update(this);
        }
    }

    @Override
    public String toString() {
        return name + " " + (dateTime == null ? "" : dateTime.format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")))
                + (isMale == null ? "" : isMale ? " nam" : " nữ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeValue(Converters.fromDateTime(dateTime));
        out.writeValue(isMale);
        out.writeParcelable(photo, flags);
    }

    public static final Creator<HistoryEntry> CREATOR = new Creator<HistoryEntry>() {
        @Override
        public HistoryEntry createFromParcel(Parcel in) {
            ClassLoader loader = HistoryEntry.class.getClassLoader();
            int id = in.readInt();
            HistoryEntry entry = new HistoryEntry(in.readString(), Converters.toDateTime((Long) in.readValue(loader)),
                    (Boolean) in.readValue(loader), in.readParcelable(Bitmap.class.getClassLoader()));
            entry.id = id;
            return entry;
        }

        @Override
        public HistoryEntry[] newArray(int size) {
            return new HistoryEntry[size];
        }
    };
}
