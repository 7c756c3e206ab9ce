/*
 * Parcelable project record holding two ids, name, category and storage strings, two tempo values,
 * two timestamps and a sort order. Identity is the id alone, so equals and hashCode ignore every
 * other field, and a copy() result compares equal to its source. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR connects the two for Android.
 */
package com.prisario.zenmevia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工程
 */
public class Project implements Parcelable {
    /**
     * 默认工程id
     */
    public static final long DEFAULT_ID = 1;

    /**
     * The only field compared by equals and hashCode.
     */
    private long id;
    private long samplerId;
    private String name;
    private String category;
    private String folder;
    private String albumPath;
    private String data;
    private float baseBpm;
    private float bpm;
    private long addDate;
    private long playDate;
    private int sort;

    public Project() {

    }

    /**
     * Each read must line up one to one with writeToParcel. If one side gets a field added or
     * reordered, every later read on the other side shifts and takes the wrong value.
     */
    public Project(Parcel in) {
        id = in.readLong();
        samplerId = in.readLong();
        name = in.readString();
        category = in.readString();
        folder = in.readString();
        albumPath = in.readString();
        data = in.readString();
        baseBpm = in.readFloat();
        bpm = in.readFloat();
        addDate = in.readLong();
        playDate = in.readLong();
        sort = in.readInt();
    }

    public long getSamplerId() {
        return samplerId;
    }

    public void setSamplerId(long samplerId) {
        this.samplerId = samplerId;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public float getBaseBpm() {
        return baseBpm;
    }

    public void setBaseBpm(float baseBpm) {
        this.baseBpm = baseBpm;
    }

    public float getBpm() {
        return bpm;
    }

    public void setBpm(float bpm) {
        this.bpm = bpm;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public long getPlayDate() {
        return playDate;
    }

    public void setPlayDate(long playDate) {
        this.playDate = playDate;
    }

    /**
     * Builds a fresh instance and fills it through copy(Project), so the result is a separate
     * object with the same field values.
     */
    public Project copy() {
        return new Project().copy(this);
    }

    /**
     * Overwrites every field of this instance with the source's values and returns this for
     * chaining, so the source must not be null. The strings are shared references, which is
     * harmless because String is immutable.
     */
    public Project copy(Project history) {
        this.id = history.id;
        this.samplerId = history.samplerId;
        this.name = history.name;
        this.category = history.category;
        this.folder = history.folder;
        this.albumPath = history.albumPath;
        this.data = history.data;
        this.baseBpm = history.baseBpm;
        this.bpm = history.bpm;
        this.addDate = history.addDate;
        this.playDate = history.playDate;
        this.sort = history.sort;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Project project = (Project) o;
        // Two projects with id 5 but different names or tempos are equal.
        return id == project.id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, to stay consistent with equals; for id 5 this gives Long.hashCode,
        // which is 5.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public String toString() {
        return "Project{" +
                "id=" + id +
                ", samplerId=" + samplerId +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", folder='" + folder + '\'' +
                ", albumPath='" + albumPath + '\'' +
                ", data='" + data + '\'' +
                ", baseBpm=" + baseBpm +
                ", bpm=" + bpm +
                ", addDate=" + addDate +
                ", playDate=" + playDate +
                ", sort=" + sort +
                '}';
    }

    /**
     * Android uses this to rebuild projects and project arrays from a Parcel, delegating to the
     * Parcel constructor.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel source) {
            return new Project(source);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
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
        dest.writeLong(samplerId);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(folder);
        dest.writeString(albumPath);
        dest.writeString(data);
        dest.writeFloat(baseBpm);
        dest.writeFloat(bpm);
        dest.writeLong(addDate);
        dest.writeLong(playDate);
        // sort goes last as an int, matching the final readInt in the Parcel constructor.
        dest.writeInt(sort);
    }
}
