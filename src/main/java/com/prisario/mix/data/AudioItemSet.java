package com.prisario.mix.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Equality and hashing use only type, title and modifiedTime. position is never written to the
 * parcel.
 */
public class AudioItemSet implements Parcelable {
    public static final Creator<AudioItemSet> CREATOR = new Creator() {
        @Override
        public AudioItemSet createFromParcel(Parcel parcel) {
            // The read order must match writeToParcel field for field: int, three strings, int,
            // two longs, string, then artist, albumPath, id. Any mismatch shifts every later value.
            AudioItemSet bean = new AudioItemSet(0);
            // The one-argument constructor leaves position at Java's default 0, so it is reset to
            // -1 here, matching the no-argument constructor.
            bean.position = -1;
            bean.type = parcel.readInt();
            bean.title = parcel.readString();
            bean.description = parcel.readString();
            bean.path = parcel.readString();
            bean.count = parcel.readInt();
            bean.createdTime = parcel.readLong();
            bean.modifiedTime = parcel.readLong();
            bean.coverPath = parcel.readString();
            bean.artist = parcel.readString();
            bean.albumPath = parcel.readString();
            bean.id = parcel.readLong();
            return bean;
        }

        @Override
        public AudioItemSet[] newArray(int size) {
            return new AudioItemSet[size];
        }
    };

    public long createdTime;
    public String description;
    public int position;
    public String coverPath;
    public int count;
    public String path;
    public String title;
    public int type;
    public long modifiedTime;
    // The artist and album art of an album set
    public String artist;
    public String albumPath;
    // Not read: a playlist set keeps its row id in modifiedTime, as do the queue sets (-8, -9, -10)
    public long id;

    public AudioItemSet() {
        position = -1;
    }

    // Leaves position unset; the caller assigns it
    public AudioItemSet(int ignored) {
    }

    @Override
    public final int hashCode() {
        // The long is folded by XORing its high and low 32 bits. For example, type 2, a null title
        // and modifiedTime 0 give (2*31+0)*31+0 = 1922.
        return ((((type * 31) + ((title != null) ? title.hashCode() : 0)) * 31) + ((int) (modifiedTime ^ (modifiedTime >>> 32))));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // An exact class match means an instance of a subclass never equals an AudioItemSet.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AudioItemSet bean = (AudioItemSet) object;
        if (type != bean.type) {
            return false;
        }
        if (modifiedTime != bean.modifiedTime) {
            return false;
        }
        return (title != null) ? title.equals(bean.title) : bean.title == null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.path);
        parcel.writeInt(this.count);
        parcel.writeLong(this.createdTime);
        parcel.writeLong(this.modifiedTime);
        parcel.writeString(this.coverPath);
        parcel.writeString(this.artist);
        parcel.writeString(this.albumPath);
        parcel.writeLong(this.id);
    }
}
