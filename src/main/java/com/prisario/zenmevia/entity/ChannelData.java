/*
 * A mutable holder of one channel's mixer values, with getters, setters and a copy that moves them
 * field by field. A new object starts at mode 0, full volume, filter and the three EQ bands at
 * 0.5, and the FX pad on.
 */
package com.prisario.zenmevia.entity;

/**
 * The saved mixer settings of one beat channel: play mode, volume, filter, the three EQ bands
 * (0..1, 0.5 is flat) and whether the FX pad acts on it.
 */
public class ChannelData {
    /**
     * A single shared instance; the setters and copy can change it, and every holder of DEFAULT
     * then sees that change.
     */
    public static final ChannelData DEFAULT = new ChannelData();

    private int mode;
    /**
     * Starts at 1.0, full volume.
     */
    private float volume = 1.0f;
    private float filter = 0.5f;
    private float eqLow = 0.5f;
    private float eqMiddle = 0.5f;
    private float eqHigh = 0.5f;
    /**
     * A channel starts with the FX pad acting on it.
     */
    private boolean fxEnable = true;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getFilter() {
        return filter;
    }

    public void setFilter(float filter) {
        this.filter = filter;
    }

    public float getEqLow() {
        return eqLow;
    }

    public void setEqLow(float eqLow) {
        this.eqLow = eqLow;
    }

    public float getEqMiddle() {
        return eqMiddle;
    }

    public void setEqMiddle(float eqMiddle) {
        this.eqMiddle = eqMiddle;
    }

    public float getEqHigh() {
        return eqHigh;
    }

    public void setEqHigh(float eqHigh) {
        this.eqHigh = eqHigh;
    }

    public boolean isFxEnable() {
        return fxEnable;
    }

    public void setFxEnable(boolean fxEnable) {
        this.fxEnable = fxEnable;
    }

    /**
     * Overwrites all seven fields with those of data, which must not be null.
     */
    public void copy(ChannelData data) {
        this.mode = data.mode;
        this.volume = data.volume;
        this.filter = data.filter;
        this.eqLow = data.eqLow;
        this.eqMiddle = data.eqMiddle;
        this.eqHigh = data.eqHigh;
        this.fxEnable = data.fxEnable;
    }
}
