/*
 * A Parcelable theme with six channel colours, an id and a creation date. Colours can be read and
 * written through the named accessors or by channel index with getColor and setColor. Identity and
 * likeness are kept apart: equals and hashCode use the id only, and isSame uses the colours only.
 * So two themes can be equal yet have different colours, or have the same colours and not be
 * equal.
 */
package com.prisario.zenmevia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A beat maker colour theme: one colour for each of the six channels. Built-in themes have
 * negative ids; custom themes are rows of the theme table.
 */
public class Theme implements Parcelable {
    /**
     * Negative for built-in presets (see isPreset); it is 0 on a theme built with the no-argument
     * constructor until setId is called.
     */
    private long id;
    private int color0;
    private int color1;
    private int color2;
    private int color3;
    private int color4;
    private int color5;
    /**
     * Not set by the seven-argument constructor, so it stays 0 there.
     */
    private long createDate;

    public Theme() {
    }

    public Theme(long id, int color0, int color1, int color2, int color3, int color4, int color5) {
        this.id = id;
        this.color0 = color0;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
    }

    protected Theme(Parcel in) {
        // Reads id, the six colours and then createDate, which is the order writeToParcel writes
        // them.
        id = in.readLong();
        color0 = in.readInt();
        color1 = in.readInt();
        color2 = in.readInt();
        color3 = in.readInt();
        color4 = in.readInt();
        color5 = in.readInt();
        createDate = in.readLong();
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeInt(color0);
        dest.writeInt(color1);
        dest.writeInt(color2);
        dest.writeInt(color3);
        dest.writeInt(color4);
        dest.writeInt(color5);
        dest.writeLong(createDate);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getColor0() {
        return color0;
    }

    public void setColor0(int color0) {
        this.color0 = color0;
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public int getColor3() {
        return color3;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public int getColor4() {
        return color4;
    }

    public void setColor4(int color4) {
        this.color4 = color4;
    }

    public int getColor5() {
        return color5;
    }

    public void setColor5(int color5) {
        this.color5 = color5;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * The colour of channel index (0..5); any other index gives color0.
     */
    public int getColor(int index) {
        // An index outside 1..5, such as 7 or -1, falls to the default and returns color0.
        switch (index) {
            case 1:
                return color1;
            case 2:
                return color2;
            case 3:
                return color3;
            case 4:
                return color4;
            case 5:
                return color5;
            default:
                return color0;
        }
    }

    /**
     * Sets the colour of channel index (0..5); any other index sets color0.
     */
    public void setColor(int index, int color) {
        // An index outside 1..5 writes color0, so setColor(6, c) changes channel 0.
        switch (index) {
            case 1:
                color1 = color;
                break;
            case 2:
                color2 = color;
                break;
            case 3:
                color3 = color;
                break;
            case 4:
                color4 = color;
                break;
            case 5:
                color5 = color;
                break;
            default:
                color0 = color;
                break;
        }
    }

    /**
     * Identity is the id only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means an instance of a subclass is never equal to a plain Theme, even
        // with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Theme) o).id;
    }

    @Override
    public int hashCode() {
        // Uses the id alone, in line with equals, so themes that are equal always have the same
        // hash.
        return Long.valueOf(id).hashCode();
    }

    public boolean isPreset() {
        // Only negative ids are presets; an id of 0 is not one.
        return id < 0;
    }

    /**
     * True when both themes have the same six colours; ids and dates are not compared.
     */
    public boolean isSame(Theme theme) {
        // A null theme gives false.
        return theme != null
                && color0 == theme.color0
                && color1 == theme.color1
                && color2 == theme.color2
                && color3 == theme.color3
                && color4 == theme.color4
                && color5 == theme.color5;
    }

    /**
     * Overwrites every field of this theme with those of theme.
     */
    public void copy(Theme theme) {
        // theme must not be null; because the id is copied as well, this theme equals the source
        // afterwards.
        this.id = theme.id;
        this.color0 = theme.color0;
        this.color1 = theme.color1;
        this.color2 = theme.color2;
        this.color3 = theme.color3;
        this.color4 = theme.color4;
        this.color5 = theme.color5;
        this.createDate = theme.createDate;
    }

    public Theme copy() {
        // Every field is a primitive, so the new theme shares nothing with this one and can be
        // changed independently.
        Theme theme = new Theme();
        theme.copy(this);
        return theme;
    }
}
