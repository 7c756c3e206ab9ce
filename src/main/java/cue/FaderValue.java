package cue;

/**
 * One loop length: the label shown for it and its length in beats (a beat counts 500 ms).
 */
public final class FaderValue {
    public final String name;
    public final float multiplier;

    public FaderValue(String name, float multiplier) {
        this.name = name;
        this.multiplier = multiplier;
    }
}
