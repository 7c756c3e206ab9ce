/*
 * Holds one track's data in public fields and moves it between components by Parcel or by field
 * copy. The Parcel constructor reads the fields in the exact order writeToParcel writes them, and
 * copyFrom assigns the same set. A new field therefore has to be added to all three, at the same
 * position in the two parcel methods. copy builds a fresh item through copyFrom, so the new item's
 * fields can be changed without touching the source, while its strings refer to the same String
 * objects. The static queue-id counters and EMPTY are shared by every item.
 */
package com.prisario.mix.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track: a row of the audio table, a MediaStore scan result, or an
 * online catalogue entry. Callers of the shrunk build read the columns under one-letter names;
 * they are: a id, b title, c path, d size, e duration, f date, g folder, h artist, i album,
 * j albumPath, k albumId, l initialBpm, m bpm, n cuesData, o pinDate, p sort, x audioType,
 * y outputType, z state, A viewed, B queueId, G maxQueueId.
 */
public class AudioItem implements Parcelable {

    /** Queue ids handed out below and above every earlier one. */
    public static int minQueueId;
    /**
     * Both counters are static, so every AudioItem in the process shares one pair.
     */
    public static int maxQueueId;

    /** Stands for "no track" where a caller must not get null. */
    public static final AudioItem EMPTY = new AudioItem();

    /**
     * Android calls this to rebuild items from a Parcel. Each item is read by the Parcel
     * constructor, which must stay in step with writeToParcel.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source);
        }

        @Override
        public AudioItem[] newArray(int size) {
            // Returns an array of nulls of the requested length, as the Creator contract expects.
            return new AudioItem[size];
        }
    };

    public long id;
    public String title;
    public String path;
    public long size;
    public int duration;
    public long date;
    public String folder;
    public String artist;
    public String album;
    public String albumPath;
    public long albumId;
    public float initialBpm;
    public float bpm;
    public String cuesData;
    public long pinDate;
    public int sort;
    public int audioType;
    public int outputType;
    public int state;
    public int viewed;
    public int queueId;
    public int type;
    public String genre;
    public int category;
    public boolean locked;
    public int sourceType;
    public int online;
    public int favorite;
    public String downloadUrl;
    public float progress;
    public float latestProgress;
    public float scale;
    public float volume;
    public float gain;
    public float pitch;
    public int cuePoint;
    public int loopStart;
    public int loopEnd;
    public int playCount;
    public float rating;
    public String sectionName;

    /**
     * Leaves every number at 0, every string at null and locked false. EMPTY is built this way.
     */
    public AudioItem() {
    }

    /**
     * Reads the values strictly in writeToParcel's order, because a Parcel carries no field names.
     * A single skipped or reordered read shifts every later field and can fail on a type mismatch.
     * readString returns null where null was written.
     */
    public AudioItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        path = in.readString();
        size = in.readLong();
        duration = in.readInt();
        date = in.readLong();
        folder = in.readString();
        artist = in.readString();
        album = in.readString();
        albumPath = in.readString();
        albumId = in.readLong();
        initialBpm = in.readFloat();
        bpm = in.readFloat();
        cuesData = in.readString();
        pinDate = in.readLong();
        sort = in.readInt();
        audioType = in.readInt();
        outputType = in.readInt();
        state = in.readInt();
        viewed = in.readInt();
        queueId = in.readInt();
        type = in.readInt();
        genre = in.readString();
        category = in.readInt();
        // The boolean travels as an int: writeToParcel writes 1 or 0, and any nonzero value reads
        // back as true.
        locked = in.readInt() != 0;
        sourceType = in.readInt();
        online = in.readInt();
        favorite = in.readInt();
        downloadUrl = in.readString();
        progress = in.readFloat();
        latestProgress = in.readFloat();
        scale = in.readFloat();
        volume = in.readFloat();
        gain = in.readFloat();
        pitch = in.readFloat();
        cuePoint = in.readInt();
        loopStart = in.readInt();
        loopEnd = in.readInt();
        playCount = in.readInt();
        rating = in.readFloat();
        // Last value read, matching the last one written. New fields go after it in both methods.
        sectionName = in.readString();
    }

    /** Takes over every field of other. */
    public void copyFrom(AudioItem other) {
        // other must not be null, since reading its first field would throw NullPointerException.
        // Strings are copied as references, which is harmless because String is immutable.
        id = other.id;
        title = other.title;
        path = other.path;
        size = other.size;
        duration = other.duration;
        date = other.date;
        folder = other.folder;
        artist = other.artist;
        album = other.album;
        albumPath = other.albumPath;
        albumId = other.albumId;
        initialBpm = other.initialBpm;
        bpm = other.bpm;
        cuesData = other.cuesData;
        pinDate = other.pinDate;
        sort = other.sort;
        audioType = other.audioType;
        outputType = other.outputType;
        state = other.state;
        viewed = other.viewed;
        queueId = other.queueId;
        type = other.type;
        genre = other.genre;
        category = other.category;
        locked = other.locked;
        sourceType = other.sourceType;
        online = other.online;
        favorite = other.favorite;
        downloadUrl = other.downloadUrl;
        progress = other.progress;
        latestProgress = other.latestProgress;
        scale = other.scale;
        volume = other.volume;
        gain = other.gain;
        pitch = other.pitch;
        cuePoint = other.cuePoint;
        loopStart = other.loopStart;
        loopEnd = other.loopEnd;
        playCount = other.playCount;
        rating = other.rating;
        sectionName = other.sectionName;
    }

    /**
     * Returns an independent item with the same values, built through copyFrom so both stay in
     * step.
     */
    public AudioItem copy() {
        AudioItem item = new AudioItem();
        item.copyFrom(this);
        return item;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads. writeString accepts null and it reads
        // back as null.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(duration);
        dest.writeLong(date);
        dest.writeString(folder);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(albumPath);
        dest.writeLong(albumId);
        dest.writeFloat(initialBpm);
        dest.writeFloat(bpm);
        dest.writeString(cuesData);
        dest.writeLong(pinDate);
        dest.writeInt(sort);
        dest.writeInt(audioType);
        dest.writeInt(outputType);
        dest.writeInt(state);
        dest.writeInt(viewed);
        dest.writeInt(queueId);
        dest.writeInt(type);
        dest.writeString(genre);
        dest.writeInt(category);
        // Written as 1 or 0 because Parcel is written here with ints only, and read back by
        // comparing with 0.
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(sourceType);
        dest.writeInt(online);
        dest.writeInt(favorite);
        dest.writeString(downloadUrl);
        dest.writeFloat(progress);
        dest.writeFloat(latestProgress);
        dest.writeFloat(scale);
        dest.writeFloat(volume);
        dest.writeFloat(gain);
        dest.writeFloat(pitch);
        dest.writeInt(cuePoint);
        dest.writeInt(loopStart);
        dest.writeInt(loopEnd);
        dest.writeInt(playCount);
        dest.writeFloat(rating);
        dest.writeString(sectionName);
    }
}
