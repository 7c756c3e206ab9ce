/*
 * Holds one pad sound's file path, title, length and colour name, and can travel in a Parcel or be
 * copied. The parcel constructor reads the four fields in the same order that writeToParcel writes
 * them: path, title, duration, colour. Changing one of the two orders without the other would mix
 * up the fields.
 */
package com.prisario.cynelix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pad sound of a sampler group: its file, title, length in milliseconds and pad colour name.
 */
public class SamplerItem implements Parcelable {
    private String path;
    private String title;
    private int duration;
    private String color;

    public SamplerItem() {
    }

    /**
     * Protected, so parcels are turned back into items through CREATOR; a string written as null
     * reads back as null.
     */
    protected SamplerItem(Parcel in) {
        path = in.readString();
        title = in.readString();
        duration = in.readInt();
        color = in.readString();
    }

    /**
     * Used by the platform to rebuild items from a parcel and to allocate arrays of the right
     * type.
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
        // 0 means the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeString(color);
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Copies field by field; the strings are immutable, so sharing them between the two items is
     * harmless.
     */
    public SamplerItem copy() {
        SamplerItem item = new SamplerItem();
        item.path = path;
        item.title = title;
        item.duration = duration;
        item.color = color;
        return item;
    }
}
