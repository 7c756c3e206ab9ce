/*
 * Holds a label and an enabled flag and makes them Parcelable, so they can be passed between
 * Android components. Writing and reading use the same field order, label then flag.
 */
package com.prisario.mix.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LibraryOptions implements Parcelable {
    /**
     * The creator rebuilds instances through the Parcel constructor and makes arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<LibraryOptions> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new LibraryOptions(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new LibraryOptions[i];
        }
    };
    public final String label;
    public final boolean enabled;

    public LibraryOptions(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.label);
        // Parcel has no boolean write here, so the flag is stored as 1 or 0.
        parcel.writeInt(this.enabled ? 1 : 0);
    }

    /**
     * Reads must follow the write order exactly, label first then flag; any nonzero int counts as
     * enabled.
     */
    public LibraryOptions(Parcel parcel) {
        this.label = parcel.readString();
        this.enabled = parcel.readInt() != 0;
    }
}
