/*
 * A pad sound with its path, title and length, made Parcelable so it can travel between Android
 * components in an Intent or Bundle.
 */
package com.prisario.zenmevia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pad sound of a beat sampler group: its file, title and length in milliseconds.
 */
public class SamplerItem implements Parcelable {
    private String path;
    private String title;
    private int duration;

    public SamplerItem() {
    }

    /**
     * Reads path, title and duration in the order writeToParcel writes them; changing the order on
     * only one side would put values into the wrong fields.
     */
    protected SamplerItem(Parcel in) {
        path = in.readString();
        title = in.readString();
        duration = in.readInt();
    }

    /**
     * Android finds this static field by its name CREATOR to rebuild items and arrays of items
     * from a Parcel.
     */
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
        // The order must match the Parcel constructor.
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(duration);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
