package app.preset;

/**
 * One equalizer preset: the band values, its position in the preset list (0 is the custom preset,
 * 1 is flat) and the string resource of its name.
 */
public final class EffectItem {
    public final float[] values;
    public final int index;
    public final int titleResId;

    public EffectItem(float[] values, int index, int titleResId) {
        this.values = values;
        this.index = index;
        this.titleResId = titleResId;
    }
}
