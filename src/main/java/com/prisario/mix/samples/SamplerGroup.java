/*
 * Carries one pack's string fields and its list of SamplerItem objects across a Parcel. The Parcel
 * constructor reads the five strings and then the item list in the same order writeToParcel writes
 * them. The list is read through SamplerItem.CREATOR, so each item's own parcel format nests
 * inside the pack's.
 */
package com.prisario.mix.samples;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A sample pack of the mixer's sampler store (djplayer_sampler_data.json): its id, title,
 * description, preview and icon addresses and its samples.
 */
public class SamplerGroup implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String previewUrl;
    public String iconUrl;
    /**
     * Final and never replaced. The Parcel constructor fills it in place, and callers add to it
     * instead of assigning a new list.
     */
    public final ArrayList<SamplerItem> items = new ArrayList<>();

    public SamplerGroup() {
    }

    protected SamplerGroup(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        previewUrl = in.readString();
        iconUrl = in.readString();
        // Must come after the five strings, as in writeToParcel. Each entry is rebuilt by
        // SamplerItem.CREATOR.
        in.readTypedList(items, SamplerItem.CREATOR);
    }

    public static final Creator<SamplerGroup> CREATOR = new Creator<SamplerGroup>() {
        @Override
        public SamplerGroup createFromParcel(Parcel in) {
            return new SamplerGroup(in);
        }

        @Override
        public SamplerGroup[] newArray(int size) {
            return new SamplerGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(previewUrl);
        dest.writeString(iconUrl);
        // Writes the item count followed by each item's own writeToParcel output.
        dest.writeTypedList(items);
    }
}
