/*
 * Parcelable model of a sampler group: its id, display and download fields, flags and list of
 * SamplerItem. Equality and hashing use only the id, so two objects with the same id are equal
 * whatever their other fields hold. isPreset relies on this to match NightGrooveGroup.nightGroove.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them. copy
 * builds a new group whose item list is separate but holds the same SamplerItem objects.
 */
package com.prisario.cynelix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.cynelix.sampler.NightGrooveGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SamplerGroup implements Parcelable {
    private long id;
    // 名称
    private String name;
    // 作者
    private String author;
    // 收藏
    private boolean favorite;
    // 是否锁住
    private boolean locked;
    // 排序
    private int sort;
    // 文件夹名称
    private String folder;

    private int previewDuration;

    // 封面图片地址
    private String iconUrl;
    // 试听地址
    private String previewUrl;
    // 资源包地址
    private String dataUrl;
    // 包含的音效素材
    private List<SamplerItem> items;

    public SamplerGroup() {
        // The list starts empty, with room for 24 items, so that addSamplerItem and copy(origin)
        // can write to it right away.
        items = new ArrayList<>(24);
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, name, author, locked, sort,
     * folder, the three URLs, items, previewDuration, favorite. Reordering one side breaks the
     * other.
     */
    public SamplerGroup(Parcel in) {
        id = in.readLong();
        name = in.readString();
        author = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        locked = in.readByte() != 0;
        sort = in.readInt();
        folder = in.readString();
        iconUrl = in.readString();
        previewUrl = in.readString();
        dataUrl = in.readString();
        items = in.createTypedArrayList(SamplerItem.CREATOR);
        previewDuration = in.readInt();
        favorite = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild groups and arrays of groups from a Parcel.
     */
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

    public long getId() {
        return id;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Returns the group's own list, so changes made by the caller change this group.
     */
    public List<SamplerItem> getSamplerItems() {
        return items;
    }

    public void addSamplerItem(SamplerItem item) {
        items.add(item);
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, which keeps hashCode consistent with equals.
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, so an instance of a subclass never equals a plain SamplerGroup.
        if (o == null || getClass() != o.getClass()) return false;
        SamplerGroup that = (SamplerGroup) o;
        return id == that.id;
    }

    @Override
    public String toString() {
        return "SamplerGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", dataUrl='" + dataUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeInt(sort);
        dest.writeString(folder);
        dest.writeString(iconUrl);
        dest.writeString(previewUrl);
        dest.writeString(dataUrl);
        // Items are written with writeTypedList and read back with SamplerItem.CREATOR.
        dest.writeTypedList(items);
        dest.writeInt(previewDuration);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    public boolean isPreset() {
        // A group is a preset when its id is negative or equals nightGroove's id. For example, id
        // -3 gives true.
        return getId() < 0 || this.equals(NightGrooveGroup.nightGroove);
    }

    public int getPreviewDuration() {
        return previewDuration;
    }

    public void setPreviewDuration(int previewDuration) {
        this.previewDuration = previewDuration;
    }

    /**
     * All fields are overwritten from origin. The item list is cleared and refilled, so this group
     * keeps its own list object but shares the SamplerItem objects with origin.
     */
    public SamplerGroup copy(SamplerGroup origin) {
        this.id = origin.id;
        this.name = origin.name;
        this.author = origin.author;
        this.locked = origin.locked;
        this.sort = origin.sort;
        this.folder = origin.folder;
        this.iconUrl = origin.iconUrl;
        this.previewUrl = origin.previewUrl;
        this.dataUrl = origin.dataUrl;
        this.items.clear();
        this.items.addAll(origin.items);
        this.previewDuration = origin.previewDuration;
        this.favorite = origin.favorite;
        return this;
    }

    /**
     * Returns a new group equal by id to this one, with its own item list.
     */
    public SamplerGroup copy() {
        return new SamplerGroup().copy(this);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
