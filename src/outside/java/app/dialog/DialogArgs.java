/*
 * Parcelable set of dialog arguments made of a code, title, message, two button labels, a theme
 * and an extra int. The host and the Context derived from it are not parceled, so after
 * unparceling both stay null until setHost is called.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import c1.g0_2;

import parcel.IndexedCreator;

public final class DialogArgs implements Parcelable {
    public static final Parcelable.Creator<DialogArgs> CREATOR = new IndexedCreator(28);
    public Context context;
    public final int code;
    public Object host;
    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    public final int theme;
    public final int extra;

    /**
     * Reads fields in the order writeToParcel writes them, so any change to one side must be
     * mirrored in the other.
     */
    public DialogArgs(Parcel parcel) {
        this.code = parcel.readInt();
        this.title = parcel.readString();
        this.message = parcel.readString();
        this.positiveText = parcel.readString();
        this.negativeText = parcel.readString();
        this.theme = parcel.readInt();
        this.extra = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Built in code rather than from a parcel, so code is -1 and extra is 0; setHost runs first
     * and can throw.
     */
    public DialogArgs(Object host, String title, String message, String positiveText, String negativeText, int theme) {
        setHost(host);
        this.code = -1;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.theme = theme;
        this.extra = 0;
    }

    /**
     * Accepts an Activity, used directly as the context, or a g0_2, whose u() result becomes the
     * context; anything else, null included, throws IllegalStateException after host has already
     * been assigned.
     */
    public final void setHost(Object host) {
        this.host = host;
        Context activity;
        if (host instanceof Activity) {
            activity = (Activity) host;
        } else {
            if (!(host instanceof g0_2)) {
                throw new IllegalStateException("Unknown object: " + host);
            }
            activity = ((g0_2) host).u();
        }
        this.context = activity;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.positiveText);
        dest.writeString(this.negativeText);
        dest.writeInt(this.theme);
        dest.writeInt(this.extra);
    }
}
