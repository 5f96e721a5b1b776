package app.book;

import a9.k_2;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class EntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        k_2.g("parcel", parcel);
        // Fields are read in the order Entry.writeToParcel writes them, so changing one side alone
        // misreads every later field.
        Entry entry = new Entry(parcel.readString());
        entry.number = parcel.readInt();
        entry.text = parcel.readString();
        entry.image = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        String name = parcel.readString();
        k_2.d(name);
        entry.type = EntryType.valueOf(name);
        return entry;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Entry[size];
    }
}
