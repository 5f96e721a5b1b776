/*
 * Rebuilds an Entry from a parcel by reading fields in exactly the order Entry.writeToParcel
 * writes them: title, number, text, image, type.
 */
package app.book;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class EntryCreator implements Parcelable.Creator<Entry> {
    @Override
    public final Entry createFromParcel(Parcel parcel) {
        Entry entry = new Entry(parcel.readString());
        entry.number = parcel.readInt();
        entry.text = parcel.readString();
        entry.image = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        // valueOf throws IllegalArgumentException if the stored string names no EntryType
        // constant.
        entry.type = EntryType.valueOf(parcel.readString());
        return entry;
    }

    @Override
    public final Entry[] newArray(int size) {
        return new Entry[size];
    }
}
