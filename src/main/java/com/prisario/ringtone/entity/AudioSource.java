/*
 * Describes one audio input as a file path, start position, duration, a pts length and a gain. The
 * shorter constructors chain into the four-argument one, which also sets pts equal to duration.
 * writeToParcel and the Parcel constructor handle the five fields in one fixed order.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音频源
 */
@SuppressWarnings({"unused"})
public class AudioSource implements Parcelable {
    public String path;
    public int startPos; // 开始位置
    public int duration; // 时长
    public int pts; // PTS长度
    public float gain; // 增益

    public AudioSource(String path, float gain) {
        // Starts at 0 with duration -1, so pts is -1 as well.
        this(path, 0, -1, gain);
    }

    public AudioSource(String path, int startPos, int duration) {
        // Gain defaults to 1.
        this(path, startPos, duration, 1);
    }

    public AudioSource(String path, int startPos, int duration, float gain) {
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;
        this.gain = gain;
        this.pts = duration;
    }

    @Override
    public final String toString() {
        return "AudioSource{" +
                "path='" + path + '\'' +
                ", startPos=" + startPos +
                ", duration=" + duration +
                ", pts=" + pts +
                ", gain=" + gain +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Order is path, startPos, duration, pts, gain. The Parcel constructor reads in this
        // order, and a change on one side only shifts every later value.
        dest.writeString(this.path);
        dest.writeInt(this.startPos);
        dest.writeInt(this.duration);
        dest.writeInt(this.pts);
        dest.writeFloat(this.gain);
    }

    // Leaves path null and all numbers, gain included, at 0.
    public AudioSource() {
    }

    protected AudioSource(Parcel in) {
        this.path = in.readString();
        this.startPos = in.readInt();
        this.duration = in.readInt();
        this.pts = in.readInt();
        this.gain = in.readFloat();
    }

    public static final Parcelable.Creator<AudioSource> CREATOR = new Parcelable.Creator<AudioSource>() {
        @Override
        public AudioSource createFromParcel(Parcel source) {
            return new AudioSource(source);
        }

        @Override
        public AudioSource[] newArray(int size) {
            return new AudioSource[size];
        }
    };
}
