package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFolder implements Parcelable {
    public String path;
    public String name;
    public int audioCount;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(audioCount);
    }

    public AudioFolder() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: path, name, then
     * audioCount. Changing one side without the other shifts every later value.
     */
    protected AudioFolder(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.audioCount = in.readInt();
    }

    public static final Parcelable.Creator<AudioFolder> CREATOR = new Parcelable.Creator<AudioFolder>() {
        @Override
        public AudioFolder createFromParcel(Parcel source) {
            return new AudioFolder(source);
        }

        @Override
        public AudioFolder[] newArray(int size) {
            return new AudioFolder[size];
        }
    };
}
