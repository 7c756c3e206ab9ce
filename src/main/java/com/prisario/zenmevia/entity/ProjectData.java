package com.prisario.zenmevia.entity;

/**
 * The mixer settings of a beat project, saved as JSON in the project's "data" column: the six
 * channels, the eight FX pad effects and the selected effect.
 */
public class ProjectData {
    private int fxEffectType;
    private ChannelData[] channelData;
    private FXEffectData[] fxEffectData;

    public ProjectData() {
    }

    /**
     * With init true every channel and effect slot holds its default values.
     */
    public ProjectData(boolean init) {
        if (init) {
            channelData = new ChannelData[6];
            for (int i = 0; i < channelData.length; i++) {
                channelData[i] = new ChannelData();
            }
            fxEffectData = new FXEffectData[8];
            for (int i = 0; i < fxEffectData.length; i++) {
                fxEffectData[i] = new FXEffectData();
            }
        }
    }

    public int getFxEffectType() {
        return fxEffectType;
    }

    public void setFxEffectType(int fxEffectType) {
        this.fxEffectType = fxEffectType;
    }

    public ChannelData[] getChannelData() {
        return channelData;
    }

    public FXEffectData[] getFxEffectData() {
        return fxEffectData;
    }

    /**
     * Copies the values of data into this object's own slots; slots missing on either side are
     * left as they are.
     */
    public void copy(ProjectData data) {
        this.fxEffectType = data.fxEffectType;
        if (channelData != null && data.channelData != null) {
            for (int i = 0; i < channelData.length && i < data.channelData.length; i++) {
                if (channelData[i] != null && data.channelData[i] != null) {
                    channelData[i].copy(data.channelData[i]);
                }
            }
        }
        if (fxEffectData != null && data.fxEffectData != null) {
            for (int i = 0; i < fxEffectData.length && i < data.fxEffectData.length; i++) {
                if (fxEffectData[i] != null && data.fxEffectData[i] != null) {
                    fxEffectData[i].copy(data.fxEffectData[i]);
                }
            }
        }
    }

    public ProjectData copy() {
        ProjectData data = new ProjectData(true);
        data.copy(this);
        return data;
    }
}
