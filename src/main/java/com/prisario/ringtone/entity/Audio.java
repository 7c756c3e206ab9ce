/*
 * Holds one audio file on top of AudioItem, adding folder, extension, MIME type, volume and source
 * type. Equality and hash use only the path. copy and the parcel code handle exactly those five
 * extra fields beside the base ones, and initials, flag, selected and letter are neither copied
 * nor parceled. writeToParcel puts the base fields first, and CREATOR reads the extras back in the
 * same order.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mix.data.AudioItem;

import java.util.Objects;

/**
 * 音频信息bean类
 */
public class Audio extends AudioItem {

    public String folderName;
    public String extension; // 后缀名
    public String mimeType; // 媒体类型
    public float volume;
    public int sourceType;
    public String initials; // initials of the name, for sorting
    public int flag;
    public int selected;
    public String letter;

    /**
     * Placeholder with id -1, empty path, and zero size and duration; volume stays at the
     * constructor's 1.0.
     */
    public static Audio createDefault() {
        Audio audio = new Audio();
        audio.id = -1;
        audio.title = "Unknown";
        audio.path = "";
        audio.size = 0;
        audio.duration = 0;
        audio.folderName = "";
        audio.genre = "";
        audio.artist = "artist";
        audio.album = "album";
        audio.audioType = 1;
        audio.outputType = 4;
        audio.state = 0;
        return audio;
    }

    /**
     * For title "song" and extension "mp3" this gives "song.mp3"; with a null extension it is just
     * "song".
     */
    public String getFullName() {
        return (extension != null) ?
                (title + "." + extension) : title;
    }

    /**
     * One file is one audio: a copy read again from the database equals the one a task or player
     * holds, as the output lists, the task queue and the cancel dialog take it.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Audio && Objects.equals(path, ((Audio) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the path alone so equal audios hash alike; a null path hashes to 0 and equals
        // another null-path audio.
        return Objects.hashCode(path);
    }

    @Override
    public final String toString() {
        return "Audio{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", extension=" + extension +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", audioType=" + audioType +
                ", state=" + state +
                '}';
    }

    @Override
    public final Audio copy() {
        Audio audio = new Audio();
        audio.copyFrom(this);
        audio.folderName = folderName;
        audio.extension = extension;
        audio.mimeType = mimeType;
        audio.volume = this.volume;
        audio.sourceType = this.sourceType;
        return audio;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, and the five writes below must stay in the order CREATOR reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(folderName);
        dest.writeString(extension);
        dest.writeString(mimeType);
        dest.writeFloat(volume);
        dest.writeInt(sourceType);
    }

    public Audio() {
        volume = 1.0f;
    }

    /**
     * Reads only the base fields, so the caller must read the extras straight after, as CREATOR
     * does.
     */
    public Audio(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel source) {
            Audio audio = new Audio(source);
            audio.volume = 1.0f;
            audio.folderName = source.readString();
            audio.extension = source.readString();
            audio.mimeType = source.readString();
            audio.volume = source.readFloat();
            audio.sourceType = source.readInt();
            return audio;
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
