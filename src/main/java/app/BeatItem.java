package app;

/**
 * One beat of the beat music page: the pad it fires (id, an index into the drum pads'
 * SamplerManager) and the icon it shows.
 */
public final class BeatItem {
    public final int id;
    public final int iconRes;

    public BeatItem(int id, int iconRes) {
        this.id = id;
        this.iconRes = iconRes;
    }
}
