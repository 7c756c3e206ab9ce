package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFolder implements Parcelable {
    public String folderPath;
    public String folderName;
    public int audioCount;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folderPath);
        dest.writeString(folderName);
        dest.writeInt(audioCount);
    }

    public AudioFolder() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: folderPath, folderName, then
     * audioCount. Changing one side without the other shifts every later value.
     */
    protected AudioFolder(Parcel in) {
        this.folderPath = in.readString();
        this.folderName = in.readString();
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
