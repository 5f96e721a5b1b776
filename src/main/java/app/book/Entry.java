/*
 * Parcelable chapter record made of a title, number, text, optional bitmap and an EntryType.
 * Equality rests on the title alone, and the parcel layout written here must match the read order
 * in EntryCreator.
 */
package app.book;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Entry implements Parcelable {
    public static final EntryCreator CREATOR = new EntryCreator();
    public Bitmap image;
    public String title;
    public int number;
    public String text;
    public EntryType type;

    public Entry(String title) {
        this.title = title;
        this.number = -1;
        this.text = "";
        this.type = EntryType.PLAIN;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public Entry() {
        this("Title");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Entry)) {
            return false;
        }
        // Two entries with the same title are equal whatever their number, text or image; hashCode
        // likewise uses only the title, giving 0 for a null title.
        return Objects.equals(this.title, ((Entry) other).title);
    }

    @Override
    public final int hashCode() {
        String str = this.title;
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public final String toString() {
        // Returns the text itself, so a null text makes toString throw NullPointerException.
        return Objects.requireNonNull(this.text);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeInt(this.number);
        parcel.writeString(this.text);
        parcel.writeParcelable(this.image, flags);
        // The type goes in as its string form, and EntryCreator turns it back with valueOf.
        parcel.writeString(this.type.toString());
    }
}
