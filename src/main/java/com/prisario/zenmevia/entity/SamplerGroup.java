/*
 * Parcelable group of sampler items with identity, name, category and tempo fields, a lock flag,
 * sort order, folder and URL strings, a preview duration, and the item list itself. Equality and
 * hashing go by id alone. A group counts as a preset when its id is negative or it equals
 * ProjectPresets.defaultGroup, which by equals means it shares that group's id. Parceling writes
 * and reads the fields in one fixed order, with the items sent as a typed list of SamplerItem.
 */
package com.prisario.zenmevia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.preset.ProjectPresets;

import java.util.ArrayList;
import java.util.List;

public class SamplerGroup implements Parcelable {
    private long id;
    private String name;
    private String category;
    private float bpm;
    private boolean locked;
    private int sort;
    private String folder;
    private String iconUrl;
    private String backgroundUrl;
    private String previewUrl;
    private String dataUrl;
    /**
     * The list is filled through addSamplerItem and returned directly by getSamplerItems, so a
     * caller's changes to it change the group.
     */
    private List<SamplerItem> items;
    private int previewDuration;

    public SamplerGroup() {
        // 48 is only the starting capacity, and the list grows past it as needed.
        items = new ArrayList<>(48);
    }

    public SamplerGroup(Parcel in) {
        id = in.readLong();
        name = in.readString();
        category = in.readString();
        bpm = in.readFloat();
        locked = in.readByte() != 0;
        sort = in.readInt();
        folder = in.readString();
        iconUrl = in.readString();
        backgroundUrl = in.readString();
        previewUrl = in.readString();
        dataUrl = in.readString();
        // Rebuilds the items with SamplerItem.CREATOR. This read must stay between dataUrl and
        // previewDuration to mirror writeToParcel.
        items = in.createTypedArrayList(SamplerItem.CREATOR);
        previewDuration = in.readInt();
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        // Leaves out the items and previewDuration.
        return "SamplerGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", bpm=" + bpm +
                ", locked=" + locked +
                ", sort=" + sort +
                ", folder='" + folder + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", backgroundUrl='" + backgroundUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", dataUrl='" + dataUrl + '\'' +
                '}';
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // Only ids are compared, so two groups with id 7 are equal even when their items differ.
        return id == ((SamplerGroup) obj).id;
    }

    public int hashCode() {
        // Hashes the id alone, to stay consistent with equals.
        return Long.valueOf(id).hashCode();
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void addSamplerItem(SamplerItem item) {
        // Appends with no duplicate check, so adding the same item twice lists it twice.
        items.add(item);
    }

    public List<SamplerItem> getSamplerItems() {
        return items;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public float getBpm() {
        return bpm;
    }

    public void setBpm(float bpm) {
        this.bpm = bpm;
    }

    public int getPreviewDuration() {
        return previewDuration;
    }

    public void setPreviewDuration(int previewDuration) {
        this.previewDuration = previewDuration;
    }

    public SamplerGroup copy() {
        // The new group owns its own list from the no-arg constructor, so later adds to the copy
        // do not reach the source's list.
        return new SamplerGroup().copy(this);
    }

    public SamplerGroup copy(SamplerGroup group) {
        this.id = group.id;
        this.name = group.name;
        this.category = group.category;
        this.bpm = group.bpm;
        this.locked = group.locked;
        this.sort = group.sort;
        this.folder = group.folder;
        this.iconUrl = group.iconUrl;
        this.backgroundUrl = group.backgroundUrl;
        this.previewUrl = group.previewUrl;
        this.dataUrl = group.dataUrl;
        // The existing list is cleared and refilled instead of replaced, so this group keeps its
        // own list object while the SamplerItem objects are shared with the source.
        this.items.clear();
        this.items.addAll(group.items);
        this.previewDuration = group.previewDuration;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isPreset() {
        // For example, id -3 is always a preset, while id 7 is a preset only when defaultGroup's
        // id is also 7.
        return getId() < 0 || equals(ProjectPresets.defaultGroup);
    }

    public static final Creator<SamplerGroup> CREATOR = new Creator<SamplerGroup>() {
        @Override
        public SamplerGroup createFromParcel(Parcel source) {
            return new SamplerGroup(source);
        }

        @Override
        public SamplerGroup[] newArray(int size) {
            return new SamplerGroup[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeFloat(bpm);
        // The flag goes out as one byte, 1 or 0, and the constructor reads any nonzero byte back
        // as true.
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeInt(sort);
        dest.writeString(folder);
        dest.writeString(iconUrl);
        dest.writeString(backgroundUrl);
        dest.writeString(previewUrl);
        dest.writeString(dataUrl);
        // Written as a typed list so that createTypedArrayList with SamplerItem.CREATOR can
        // rebuild it in the same position.
        dest.writeTypedList(items);
        dest.writeInt(previewDuration);
    }
}
