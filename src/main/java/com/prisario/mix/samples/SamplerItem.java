/*
 * Carries a sample's id, title and url across a Parcel as three strings, read back in the order
 * they are written.
 */
package com.prisario.mix.samples;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sample of a sampler store pack: its id, title and file address.
 */
public class SamplerItem implements Parcelable {
    public String id;
    public String title;
    public String url;

    public SamplerItem() {
    }

    /**
     * Reads id, title and url in writeToParcel's order. A null string reads back as null.
     */
    protected SamplerItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
    }

    public static final Creator<SamplerItem> CREATOR = new Creator<SamplerItem>() {
        @Override
        public SamplerItem createFromParcel(Parcel in) {
            return new SamplerItem(in);
        }

        @Override
        public SamplerItem[] newArray(int size) {
            return new SamplerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
    }
}
